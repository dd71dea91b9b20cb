// Stand-in for the Tuya SDK's home manager (TuyaHomeSdk.getHomeManagerInstance()): creates the
// user's homes in the stand-in cloud and lists them.
package com.tuya.smart.home.sdk;

import static com.tuya.smart.android.network.Business.params;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;
import java.util.stream.Collectors;

public class StandInHomeManager {
    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                           ITuyaHomeResultCallback callback) {
        TuyaHomeSdk.request("home.create", params("name", name, "lon", lon, "lat", lat, "geoName", geoName,
                "rooms", rooms), TuyaListDataBean.class, home -> callback.onSuccess(TuyaHomeSdk.homeBean(home)),
                callback::onError);
    }

    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        TuyaHomeSdk.requestList("home.list", params(), TuyaListDataBean.class,
                homes -> callback.onSuccess(homes.stream().map(TuyaHomeSdk::homeBean).collect(Collectors.toList())),
                callback::onError);
    }
}
