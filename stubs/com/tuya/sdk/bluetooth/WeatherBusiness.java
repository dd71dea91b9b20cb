// Stand-in for the Tuya SDK's WeatherBusiness: asks the stand-in cloud for the weather codes dpIds
// (comma-separated) at the home of the device nodeId, or where the phone is; the answer comes as
// JSON text.
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.network.Business;

public class WeatherBusiness extends Business {

    public void getHomeWeather(String nodeId, String dpIds, ResultListener<String> listener) {
        asyncRequest("weather.home", params("devId", nodeId, "dpIds", dpIds), String.class, listener);
    }

    public void getLocationWeather(String nodeId, String dpIds, ResultListener<String> listener) {
        asyncRequest("weather.location", params("devId", nodeId, "dpIds", dpIds), String.class, listener);
    }
}
