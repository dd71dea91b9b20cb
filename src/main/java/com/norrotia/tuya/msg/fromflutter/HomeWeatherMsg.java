/*
 * Carries a home id with latitude and longitude, read by fromJson from a decoded map.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;
import java.util.Objects;

public class HomeWeatherMsg extends HomeMsg {
    double lat;
    double lon;

    public static HomeWeatherMsg fromJson(Map<String, Object> json) {
        HomeWeatherMsg res = new HomeWeatherMsg();
        res.homeId = Long.parseLong(Objects.requireNonNull(json.get("homeId")).toString());
        // Parsing the string form accepts Integer, Double or numeric String values, so 52 becomes
        // 52.0. requireNonNull turns a missing key into NullPointerException, and non-numeric text
        // throws NumberFormatException.
        res.lat = Double.parseDouble(Objects.requireNonNull(json.get("lat")).toString());
        res.lon = Double.parseDouble(Objects.requireNonNull(json.get("lon")).toString());

        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
