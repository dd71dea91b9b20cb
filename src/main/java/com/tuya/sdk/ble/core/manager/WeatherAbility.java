/*
 * Serves weather lookups for a node, one by current location and one by home, from a single shared
 * enum instance. Each lookup first checks the node id and callback; if either is missing it logs
 * and returns without ever invoking the callback. If a provider has been installed through the
 * matching setter or public field, the whole request is handed to it. Otherwise a WeatherBusiness
 * request is made, and its JSON string result is parsed into a WatchWeatherBean and reported
 * through the callback's onSuccess or onError.
 */
package com.tuya.sdk.ble.core.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.bluetooth.WeatherBusiness;
import com.tuya.smart.android.ble.api.IGetHomeWeather;
import com.tuya.smart.android.ble.api.IGetLocationWeather;
import com.tuya.smart.android.ble.api.WatchWeatherBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

public enum WeatherAbility {
    /**
     * The one constant makes the provider fields global, so a provider set once applies to every
     * caller.
     */
    INSTANCE;
    public static final String TAG = "WeatherAbility";

    /**
     * When non-null, getWeatherByHome hands the request to this provider and makes no request of
     * its own.
     */
    public IGetHomeWeather iGetHomeWeather;
    /**
     * When non-null, getCurrentLocationWeathers hands the request to this provider instead of
     * WeatherBusiness.
     */
    public IGetLocationWeather iGetLocationWeather;


    /**
     * The dpIds value is passed through unchanged to whichever source answers; it is never checked
     * here.
     */
    public void getCurrentLocationWeathers(String nodeId, String dpIds, final ITuyaResultCallback<WatchWeatherBean> callback) {
        if (TextUtils.isEmpty(nodeId)) {
            L.e(TAG, "[getWeatherByLocation] the devId is empty");
            return;
        }
        if (null == callback) {
            L.e(TAG, "[getWeatherByLocation] callback is null");
            return;
        }
        // An installed provider takes precedence and becomes responsible for calling the callback.
        if (iGetLocationWeather != null) {
            L.i(TAG, "[getCurrentLocationWeathers] get weather from Business layer");
            iGetLocationWeather.getLocationWeather(nodeId, dpIds, callback);
            return;
        }
        // Fallback path: a new WeatherBusiness is created for each call, and its string result
        // comes back through this listener.
        new WeatherBusiness().getLocationWeather(nodeId, dpIds, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String bizResult, String bizGwApi) {
                L.e(TAG, "[getCurrentLocationWeathers] getCurrentLocationWeathers error, api:" + bizGwApi + ",ErrorMsg:" + businessResponse.getErrorMsg());
                // The server's error code and message reach the callback unchanged.
                callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bizResult, String bizGwApi) {
                L.d(TAG, "[getCurrentLocationWeathers] bizResult:" + bizResult);
                // A parse exception, or a null result that throws at toString, is logged and
                // reported through onError.
                try {
                    WatchWeatherBean watchWeatherBean = JSON.parseObject(bizResult, WatchWeatherBean.class);
                    L.i(TAG, "[getCurrentLocationWeathers] weatherBean:" + watchWeatherBean.toString());
                    callback.onSuccess(watchWeatherBean);
                } catch (Exception e) {
                    L.e(TAG, "[getCurrentLocationWeathers] weatherBean error:");
                    e.printStackTrace();
                    // The code "-1" marks a local parse failure, as opposed to an error code
                    // returned by the server.
                    callback.onError("-1", "weatherBean error: " + e);
                }
            }
        });
    }

    /**
     * Follows the same steps as getCurrentLocationWeathers, but uses iGetHomeWeather and
     * WeatherBusiness.getHomeWeather.
     */
    public void getWeatherByHome(String nodeId, String dpIds, final ITuyaResultCallback<WatchWeatherBean> callback) {
        if (TextUtils.isEmpty(nodeId)) {
            L.e(TAG, "[getWeatherByHome] the devId is empty");
            return;
        }
        if (null == callback) {
            L.e(TAG, "[getWeatherByHome] callback is null");
            return;
        }
        // An installed provider takes precedence and becomes responsible for calling the callback.
        if (iGetHomeWeather != null) {
            L.i(TAG, "[getWeatherByHome] get weather from Business layer");
            iGetHomeWeather.getHomeWeather(nodeId, dpIds, callback);
            return;
        }
        // Fallback path through WeatherBusiness, with the same parse-and-report handling as the
        // location lookup.
        new WeatherBusiness().getHomeWeather(nodeId, dpIds, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String bizResult, String bizGwApi) {
                L.e(TAG, "[getWeatherByHome] getActivatorLocationWeathers error, api:" + bizGwApi + ",ErrorMsg:" + businessResponse.getErrorMsg());
                callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bizResult, String bizGwApi) {
                L.d(TAG, "[getWeatherByHome] bizResult:" + bizResult);
                // A parse exception, or a null result that throws at toString, is logged and
                // reported through onError.
                try {
                    WatchWeatherBean watchWeatherBean = JSON.parseObject(bizResult, WatchWeatherBean.class);
                    L.i(TAG, "[getWeatherByHome] weatherBean:" + watchWeatherBean.toString());
                    callback.onSuccess(watchWeatherBean);
                } catch (Exception e) {
                    L.e(TAG, "[getWeatherByHome] weatherBean error:");
                    e.printStackTrace();
                    callback.onError("-1", "weatherBean error: " + e);
                }
            }
        });
    }

    /**
     * Passing null restores the built-in WeatherBusiness path for home lookups.
     */
    public void setHomeWeather(IGetHomeWeather iGetHomeWeather) {
        this.iGetHomeWeather = iGetHomeWeather;
    }

    /**
     * Passing null restores the built-in WeatherBusiness path for location lookups.
     */
    public void setLocationWeather(IGetLocationWeather iGetLocationWeather) {
        this.iGetLocationWeather = iGetLocationWeather;
    }
}
