/*
 * Carries a home id parsed from the string form of the "homeId" value, so both Integer and Long
 * values parse. Objects.requireNonNull turns a missing key into NullPointerException.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;
import java.util.Objects;

public class HomeMsg {
    long homeId;

    public static HomeMsg fromJson(Map<String, Object> json) {
        HomeMsg res = new HomeMsg();
        res.homeId = Long.parseLong(Objects.requireNonNull(json.get("homeId")).toString());
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
