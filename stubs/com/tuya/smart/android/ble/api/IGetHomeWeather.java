// Stand-in for the Tuya SDK's IGetHomeWeather: a provider of the weather at a device's home that the
// app may hand to WeatherAbility.
package com.tuya.smart.android.ble.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

public interface IGetHomeWeather {
    void getHomeWeather(String nodeId, String dpIds, ITuyaResultCallback<WatchWeatherBean> callback);
}
