/*
 * Extends HomeMsg with limit and unit integers. fromJson parses homeId as HomeMsg does and returns
 * null when ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;
import java.util.Objects;

public class HomeWeatherDetailMsg extends HomeMsg {
    int limit;
    int unit;

    public static HomeWeatherDetailMsg fromJson(Map<String, Object> json) {
        HomeWeatherDetailMsg res = new HomeWeatherDetailMsg();
        res.homeId = Long.parseLong(Objects.requireNonNull(json.get("homeId")).toString());
        // Unlike homeId, limit and unit are unboxed directly, so each must be an Integer. A
        // missing key throws NullPointerException, and a Long throws ClassCastException.
        res.limit = (Integer) json.get("limit");
        res.unit = (Integer) json.get("unit");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public int getLimit() {
        return limit;
    }

    public int getUnit() {
        return unit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
