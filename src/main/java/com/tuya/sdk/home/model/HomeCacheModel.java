/*
 * Keeps two concurrent maps keyed by homeId, one for list data and one for secondary data, and
 * builds HomeBeans from them in toHomeBean. The two save methods fill the maps, and
 * parseDeviceListData patches a saved home's devices and products in place. parseHomeDataCompat
 * builds a bean from the data passed in, and getHomeBean builds one from the cache. toHomeBean
 * pairs each device with its product by product id, then orders the devices by a relation list.
 */
package com.tuya.sdk.home.model;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The homes on the phone: each home's data and secondary data as the cloud last gave them, and the
 * HomeBeans built from them, whose devices follow the home's relation (its device order).
 */
public class HomeCacheModel {

    private final Map<Long, TuyaListDataBean> mHomeData = new ConcurrentHashMap<>();
    private final Map<Long, TuyaSecondaryListDataBean> mSecondaryData = new ConcurrentHashMap<>();

    public void saveHomeDataToLocalCompat(long homeId, TuyaListDataBean data, TuyaSecondaryListDataBean secondary) {
        // A null data throws NullPointerException, as ConcurrentHashMap takes no null values. A
        // save for a known homeId replaces the earlier one.
        mHomeData.put(homeId, data);
        saveSecondaryHomeData(homeId, secondary);
    }

    /** Missing secondary data leaves what was saved before. */
    public void saveSecondaryHomeData(long homeId, TuyaSecondaryListDataBean secondary) {
        if (secondary != null) {
            mSecondaryData.put(homeId, secondary);
        }
    }

    public void parseHomeDataCompat(TuyaListDataBean data, TuyaSecondaryListDataBean secondary,
                                    TuyaGetHomeListComposeCallback<HomeBean> callback) {
        HomeBean home = toHomeBean(data, secondary);
        if (callback != null) {
            callback.onSuccess(home);
        }
    }

    /** The saved home, if any, takes the new devices and their products. */
    public void parseDeviceListData(TuyaListDataBean data, TuyaSecondaryListDataBean secondary,
                                    TuyaGetHomeListComposeCallback<Boolean> callback) {
        // For a homeId that was never saved, the new devices are dropped, yet the callback still
        // gets TRUE.
        TuyaListDataBean home = mHomeData.get(data.homeId);
        if (home != null) {
            home.deviceRespBeen = data.getDeviceRespBeen();
            home.productBeen = data.getProductBeen();
        }
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    /** The saved home, or null when none is. */
    public HomeBean getHomeBean(long homeId) {
        TuyaListDataBean data = mHomeData.get(homeId);
        // No secondary is passed, so toHomeBean falls back to the saved one.
        return data == null ? null : toHomeBean(data, null);
    }

    private HomeBean toHomeBean(TuyaListDataBean data, TuyaSecondaryListDataBean secondary) {
        HomeBean home = new HomeBean();
        home.homeId = data.homeId;
        home.name = data.name;
        home.geoName = data.geoName;
        home.lon = data.lon;
        home.lat = data.lat;
        // The map is keyed by product id, so of two products with one id the later wins. A device
        // whose product is absent gets null.
        Map<String, ProductBean> products = new HashMap<>();
        if (data.getProductBeen() != null) {
            for (ProductBean product : data.getProductBeen()) {
                products.put(product.getId(), product);
            }
        }
        home.deviceList = new ArrayList<>();
        if (data.getDeviceRespBeen() != null) {
            for (DeviceRespBean resp : data.getDeviceRespBeen()) {
                home.deviceList.add(DeviceBean.from(resp, products.get(resp.getProductId())));
            }
        }
        if (secondary == null) {
            secondary = mSecondaryData.get(data.homeId);
        }
        // The secondary data's relation wins. When secondary data exists with no relation, no sort
        // happens, even if the list data has one.
        final List<String> order = secondary != null ? secondary.getRelation() : data.getRelation();
        if (order != null) {
            // Devices the relation does not name go last.
            home.deviceList.sort(Comparator.comparingInt(device -> order.contains(device.devId) ? order.indexOf(device.devId) : order.size()));
        }
        return home;
    }
}
