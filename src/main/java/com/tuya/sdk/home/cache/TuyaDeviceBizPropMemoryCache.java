/*
 * Keeps an in-memory cache of DeviceBizPropBean objects per home id, held twice: as a list per
 * home and as a devId-keyed map per home. putDeviceBizPropList fills both together, and clear
 * removes from both. Lookups that are given a home id read the map, while devId-only lookups,
 * removal and OTA status updates scan the lists of every home. A single lazily created instance is
 * shared through getInstance, and both backing maps are concurrent maps.
 */
package com.tuya.sdk.home.cache;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class TuyaDeviceBizPropMemoryCache {

    private static final String TAG = "TuyaDeviceBizPropMemoryCache";

    /**
     * Built by putDeviceBizPropList from the same bean objects as the list cache; with duplicate
     * devIds in one put, the map keeps only the last bean for that devId while the list keeps them
     * all.
     */
    private final ConcurrentHashMap<Long, Map<String, DeviceBizPropBean>> mDeviceBizPropListMapCache = new ConcurrentHashMap<>();
    /**
     * Each value is a CopyOnWriteArrayList copy made in putDeviceBizPropList, so later changes to
     * the caller's list do not reach the cache.
     */
    private final ConcurrentHashMap<Long, List<DeviceBizPropBean>> mDeviceBizPropListCache = new ConcurrentHashMap<>();

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private volatile static TuyaDeviceBizPropMemoryCache sInstance;

    private TuyaDeviceBizPropMemoryCache() {
    }

    /**
     * Returns the first non-null bean whose devId equals the given one; null input or no match
     * yields null.
     */
    private DeviceBizPropBean findBean(String devId, List<DeviceBizPropBean> deviceBizPropBeans) {
        if (devId == null || deviceBizPropBeans == null) {
            L.w(TAG, "illegal params devId or deviceBizPropBeans.");
            return null;
        }

        for (DeviceBizPropBean bean : deviceBizPropBeans) {
            if (bean != null && devId.equals(bean.getDevId())) {
                L.i(TAG, "find devId: " + devId + ", with bean: " + bean);
                return bean;
            }
        }
        return null;
    }

    /**
     * Unlike findBean this does not stop at the first match: each list bean with the devId gets
     * the new status, and the map entry for that devId in the same home is set too, so both views
     * agree even if the map holds a different object. Returns true if at least one bean matched.
     */
    private boolean findBeanAndUpdate(String devId, int otaUpgradeStatus, Long homeId, List<DeviceBizPropBean> deviceBizPropBeans) {
        if (devId == null || homeId == null || deviceBizPropBeans == null) {
            L.w(TAG, "illegal params devId or homeId or deviceBizPropBeans.");
            return false;
        }
        L.d(TAG, "findBeanAndUpdate, traverse homeId: " + homeId);
        // every bean with a matching devId in the list is updated
        boolean updated = false;
        for (DeviceBizPropBean bean : deviceBizPropBeans) {
            if (bean != null && devId.equals(bean.getDevId())) {
                L.i(TAG, "find devId: " + devId + ", with bean: " + bean);
                bean.setOtaUpgradeStatus(otaUpgradeStatus);
                Map<String, DeviceBizPropBean> homeMap = mDeviceBizPropListMapCache.get(homeId);
                if (homeMap != null) {
                    DeviceBizPropBean mappedBean = homeMap.get(devId);
                    if (mappedBean != null) {
                        mappedBean.setOtaUpgradeStatus(otaUpgradeStatus);
                    }
                }
                L.d(TAG, "updated devId: " + devId + " with new ota status: " + otaUpgradeStatus + " successfully");
                updated = true;
            }
        }
        return updated;
    }

    public static TuyaDeviceBizPropMemoryCache getInstance() {
        if (sInstance == null) {
            synchronized (TuyaDeviceBizPropMemoryCache.class) {
                // The second check stops two threads that both saw null outside the lock from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new TuyaDeviceBizPropMemoryCache();
                }
            }
        }
        return sInstance;
    }


    public void clear() {
        mDeviceBizPropListCache.clear();
        mDeviceBizPropListMapCache.clear();
    }


    public void clear(Long homeId) {
        // A null homeId is ignored; list and map are removed together so the two views stay
        // paired.
        if (homeId != null) {
            mDeviceBizPropListCache.remove(homeId);
            mDeviceBizPropListMapCache.remove(homeId);
        }
    }


    public DeviceBizPropBean getDeviceBizPropBean(Long homeId, String devId) {
        final Map<String, DeviceBizPropBean> deviceBizPropBeanMap = getDeviceBizPropBeanMap(homeId);
        // Guarding devId here also keeps a null key away from the ConcurrentHashMap, whose get
        // throws on null.
        if (deviceBizPropBeanMap == null || TextUtils.isEmpty(devId)) return null;
        return deviceBizPropBeanMap.get(devId);
    }


    public DeviceBizPropBean getDeviceBizPropBean(String devId) {
        if (devId == null) {
            L.w(TAG, "illegal params devId.");
            return null;
        }

        // Homes are scanned in the map's unspecified iteration order, so if one devId is cached
        // under two homes either bean may be returned.
        for (Map.Entry<Long, List<DeviceBizPropBean>> entry : mDeviceBizPropListCache.entrySet()) {
            final DeviceBizPropBean bean = findBean(devId, entry.getValue());
            if (bean != null) {
                L.d(TAG, String.format(Locale.ENGLISH, "found deviceBizPropBean{devId=%s} in homeId: %d)", bean.getDevId(), entry.getKey()));
                return bean;
            }
        }
        return null;
    }


    public Map<String, DeviceBizPropBean> getDeviceBizPropBeanMap(Long homeId) {
        if (homeId == null) {
            return null;
        }
        return mDeviceBizPropListMapCache.get(homeId);
    }


    public List<DeviceBizPropBean> getDeviceBizPropList(Long homeId) {
        if (homeId == null) {
            return null;
        }
        return mDeviceBizPropListCache.get(homeId);
    }

    public void putDeviceBizPropList(Long homeId, List<DeviceBizPropBean> deviceBizPropBeans) {
        // An empty list is rejected, so it never replaces an existing entry for that home;
        // clear(homeId) is the way to drop one.
        if (homeId == null || deviceBizPropBeans == null || deviceBizPropBeans.isEmpty()) {
            L.d(TAG, String.format(Locale.ENGLISH, "illegalParams, homeId: %d, beans == null || beans.isEmpty(): %b", homeId, deviceBizPropBeans == null || deviceBizPropBeans.isEmpty()));
            return;
        }

        final Map<String, DeviceBizPropBean> localMap = new ConcurrentHashMap<>();
        deviceBizPropBeans.forEach(item -> {
            // Null beans and beans with an empty devId are left out of the map, which cannot take
            // null keys, yet they are still copied into the list below, so the list can be longer
            // than the map.
            if (item == null || TextUtils.isEmpty(item.getDevId())) {
                L.e(TAG, "illegal deviceBizPropBean.");
                return;
            }
            localMap.put(item.getDevId(), item);
        });
        mDeviceBizPropListCache.put(homeId, new CopyOnWriteArrayList<>(deviceBizPropBeans));
        // put returns the previous map, so null means this home was cached for the first time and
        // anything else means it was replaced.
        L.i(TAG, (mDeviceBizPropListMapCache.put(homeId, localMap) == null) ? "put -> NEW." : "put -> UPDATE.");
    }


    public void remove(Long homeId, String devId) {
        if (devId == null) {
            L.w(TAG, "illegal params devId.");
            return;
        }

        // With no homeId every home's list is searched, but only the first home found to contain
        // the devId is changed before returning.
        if (homeId == null) {
            for (Map.Entry<Long, List<DeviceBizPropBean>> entry : mDeviceBizPropListCache.entrySet()) {

                final List<DeviceBizPropBean> deviceBizPropBeans = entry.getValue();
                final DeviceBizPropBean deviceBizPropBean = findBean(devId, deviceBizPropBeans);
                if (deviceBizPropBean != null) {
                    L.d(TAG, String.format(Locale.ENGLISH, "found deviceBizPropBean{devId=%s} in homeId: %d)", deviceBizPropBean.getDevId(), entry.getKey()));
                    // The list removes the first element equal to the found bean, and the map
                    // entry is then dropped by that bean's devId.
                    deviceBizPropBeans.remove(deviceBizPropBean);

                    final Map<String, DeviceBizPropBean> map = mDeviceBizPropListMapCache.get(entry.getKey());
                    if (map == null) {
                        return;
                    }
                    map.remove(deviceBizPropBean.getDevId());
                    return;
                }
            }
        } else {
            // With a homeId only that home is consulted; an uncached home is a no-op.
            final List<DeviceBizPropBean> deviceBizPropBeans = mDeviceBizPropListCache.get(homeId);
            if (deviceBizPropBeans == null) {
                return;
            }
            final DeviceBizPropBean deviceBizPropBean = findBean(devId, deviceBizPropBeans);
            if (deviceBizPropBean != null) {
                L.d(TAG, String.format(Locale.ENGLISH, "found deviceBizPropBean{devId=%s} in homeId: %d)", deviceBizPropBean.getDevId(), homeId));
                deviceBizPropBeans.remove(deviceBizPropBean);

                final Map<String, DeviceBizPropBean> map = mDeviceBizPropListMapCache.get(homeId);
                if (map == null) {
                    return;
                }
                map.remove(deviceBizPropBean.getDevId());
            }
        }
    }

    public void update(String devId, int newOtaUpgradeStatus) {
        if (devId == null) {
            L.w(TAG, "illegal params devId.");
            return;
        }

        // Stops at the first home where findBeanAndUpdate matched, so a devId cached under several
        // homes is updated only in whichever home the iteration reaches first.
        for (Map.Entry<Long, List<DeviceBizPropBean>> entry : mDeviceBizPropListCache.entrySet()) {
            if (findBeanAndUpdate(devId, newOtaUpgradeStatus, entry.getKey(), entry.getValue())) {
                return;
            }
        }
    }

}
