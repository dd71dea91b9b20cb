// Stand-in for the Tuya SDK's WatchWeatherBean: the weather a watch shows, for a place (longitude,
// latitude), one value a weather code asked for.
package com.tuya.smart.android.ble.api;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class WatchWeatherBean {
    public double lon;
    public double lat;
    public Map<String, Object> weather;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
