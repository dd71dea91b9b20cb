// Stand-in for the Tuya SDK's IGetLocationWeather: a provider of the weather where the phone is that
// the app may hand to WeatherAbility.
package com.tuya.smart.android.ble.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

public interface IGetLocationWeather {
    void getLocationWeather(String nodeId, String dpIds, ITuyaResultCallback<WatchWeatherBean> callback);
}
