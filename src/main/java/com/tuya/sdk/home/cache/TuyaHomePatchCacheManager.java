/*
 * Implements IHomePatchCacheManager by delegating to the device plugin's
 * ITuyaDeviceBizPropBeanListManager, whose calls here take devIds without a home id. Home ids only
 * serve to look up a home's devices through TuyaHomeRelationCacheManager, whose devIds then drive
 * the manager calls; parameters marked deprecated are ignored. The manager is fetched once in the
 * private constructor of the shared instance, and when it is null each cache method does nothing
 * or returns null or an empty list.
 */
package com.tuya.sdk.home.cache;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.api.IHomePatchCacheManager;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.ITuyaDeviceBizPropBeanListManager;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TuyaHomePatchCacheManager implements IHomePatchCacheManager {
    private static final String TAG = "TuyaHomePatchCacheManager";
    private volatile static TuyaHomePatchCacheManager sInstance;
    /**
     * Stays null if the device plugin or its list manager was unavailable when the singleton was
     * built; the constructor is the only place it is assigned.
     */
    private ITuyaDeviceBizPropBeanListManager mManager;

    private TuyaHomePatchCacheManager() {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin != null) {
            ITuyaDeviceListManager deviceListManager = devicePlugin.getTuyaSmartDeviceInstance();
            if (deviceListManager != null) {
                mManager = deviceListManager.getTuyaDeviceBizPropBeanListManager();
            }
        }
    }


    public static IHomePatchCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (TuyaHomePatchCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new TuyaHomePatchCacheManager();
                }
            }
        }
        return sInstance;
    }


    @Override
    public void clear() {
        if (mManager != null) {
            mManager.clear();
        }

    }

    @Override
    public void clear(Long homeId) {
        // Only devices the relation cache currently lists for this home are cleared; beans of
        // devices no longer listed there stay in the manager.
        final List<DeviceBean> devList = TuyaHomeRelationCacheManager.getInstance().getDevList(homeId);
        L.d(TAG, String.format(Locale.ENGLISH, "clear, dev list：%d in home %d: ", devList == null ? 0 : devList.size(), homeId));
        if (devList == null || mManager == null) {
            return;
        }

        for (DeviceBean devBean : devList) {
            mManager.clearByDevId(devBean.getDevId());
        }

    }

    @Override
    public DeviceBizPropBean getDeviceBizPropBean(@Deprecated Long homeId, String devId) {
        return getDeviceBizPropBean(devId);
    }


    @Override
    public DeviceBizPropBean getDeviceBizPropBean(String devId) {
        // A null devId short-circuits to null before reaching the manager.
        return mManager != null && devId != null ? mManager.getDeviceBizPropBean(devId) : null;
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropBeanList(Long homeId) {
        final List<DeviceBean> devList = TuyaHomeRelationCacheManager.getInstance().getDevList(homeId);
        L.d(TAG, String.format(Locale.ENGLISH, "getDeviceBizPropBeanList, dev list：%d in home %d: ", devList == null ? 0 : devList.size(), homeId));
        if (devList == null || mManager == null) {
            return new ArrayList<>();
        }

        // Devices without a cached bean are skipped, so the result can be shorter than the device
        // list: three devices with beans cached for two yield two entries.
        List<DeviceBizPropBean> list = new ArrayList<>();
        for (DeviceBean devBean : devList) {
            final DeviceBizPropBean bean = mManager.getDeviceBizPropBean(devBean.getDevId());
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal(@Deprecated Long homeId) {
        if (mManager != null) {
            return mManager.getDeviceBizPropBeanListFromLocal();
        }
        return new ArrayList<>();
    }

    @Override
    public void putDeviceBizPropList(@Deprecated Long homeId, List<DeviceBizPropBean> deviceBizPropBeans) {
        if (mManager != null) {
            mManager.putDeviceBizPropList(deviceBizPropBeans);
        }
    }

    @Override
    public void remove(@Deprecated Long homeId, String devId) {
        if (mManager != null) {
            mManager.remove(devId);
        }
    }

    @Override
    public void removeDevBizPropBeanInHome(Long homeId) {
        final List<DeviceBean> devList = TuyaHomeRelationCacheManager.getInstance().getDevList(homeId);
        L.d(TAG, String.format(Locale.ENGLISH, "removeDevBizPropBeanInHome, dev list：%d in home %d: ", devList == null ? 0 : devList.size(), homeId));
        if (devList == null || mManager == null) {
            return;
        }
        // All devIds of the home are collected so the manager receives them in a single remove
        // call.
        List<String> list = new ArrayList<>();
        for (DeviceBean devBean : devList) {
            list.add(devBean.getDevId());
        }
        mManager.remove(list);
    }

    @Override
    public void update(String devId, int newOtaUpgradeStatus) {
        if (mManager == null || devId == null) {
            return;
        }

        final DeviceBizPropBean deviceBizPropBean = mManager.getDeviceBizPropBean(devId);
        if (deviceBizPropBean == null) {
            return;
        }
        // The status is set on the fetched bean, and the bean is then handed back through update
        // under its own devId, so the change reaches the manager even if getDeviceBizPropBean
        // returned a copy.
        deviceBizPropBean.setOtaUpgradeStatus(newOtaUpgradeStatus);
        mManager.update(deviceBizPropBean.getDevId(), deviceBizPropBean);
    }
}
