// Stand-in for the Tuya SDK's home instance (TuyaHomeSdk.newHomeInstance(homeId)): one home of the
// stand-in cloud. Its detail is composed by the SDK's own HomeDetailInfoComposeRequest, off the main
// thread, into the phone's home cache; every answer comes on the main thread.
package com.tuya.smart.home.sdk;

import static com.tuya.smart.android.network.Business.params;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.model.compose.HomeDetailInfoComposeRequest;
import com.tuya.sdk.home.model.compose.HomeDetailInfoRequest;
import com.tuya.sdk.home.model.compose.SecondaryHomeDetailInfoRequest;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.home.sdk.bean.DashBoardBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.WeatherBean;
import com.tuya.smart.home.sdk.callback.IGetHomeWetherCallBack;
import com.tuya.smart.home.sdk.callback.IIGetHomeWetherSketchCallBack;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class StandInHome {
    private final long homeId;

    StandInHome(long homeId) {
        this.homeId = homeId;
    }

    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        HomeListBusiness business = new HomeListBusiness();
        HomeDetailInfoComposeRequest request = new HomeDetailInfoComposeRequest.Builder(new CountDownLatch(2))
                .add(new HomeDetailInfoRequest(business, homeId))
                .add(new SecondaryHomeDetailInfoRequest(business, homeId))
                .build(homeId);
        request.setHomeCacheModel(TuyaHomeSdk.HOME_CACHE);
        Handler main = new Handler(Looper.getMainLooper());
        request.setComposeMissionCallback(new TuyaGetHomeListComposeCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean bean) {
                main.post(() -> callback.onSuccess(bean));
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                main.post(() -> callback.onError(errCode, errMsg));
            }
        });
        new Thread(request, "home-detail-" + homeId).start();
    }

    /** cover: the rooms given replace the home's; else those it lacks are added. */
    public void updateHome(String name, double lon, double lat, String geoName, List<String> rooms, boolean cover,
                           IResultCallback callback) {
        TuyaHomeSdk.request("home.update", params("homeId", homeId, "name", name, "lon", lon, "lat", lat,
                "geoName", geoName, "rooms", rooms, "cover", cover), callback);
    }

    public void getHomeWeatherSketch(double lon, double lat, IIGetHomeWetherSketchCallBack callback) {
        TuyaHomeSdk.request("home.weather", params("homeId", homeId, "lon", lon, "lat", lat), WeatherBean.class,
                callback::onSuccess, callback::onFailure);
    }

    /** The first limit measures of the weather at the home; extraParams' tempUnit 2 asks for Fahrenheit. */
    public void getHomeWeatherDetail(int limit, Map<String, Object> extraParams, IGetHomeWetherCallBack callback) {
        TuyaHomeSdk.requestList("home.weather.detail", params("homeId", homeId, "limit", limit,
                "tempUnit", extraParams.get("tempUnit")), DashBoardBean.class, callback::onSuccess, callback::onFailure);
    }
}
