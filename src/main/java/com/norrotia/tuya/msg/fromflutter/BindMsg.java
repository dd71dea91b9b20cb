/*
 * Carries a uuid read from the "uuid" key of a decoded map. fromJson returns null instead of the
 * object when ObjectUtils.hasNullProp flags it.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class BindMsg {
    String uuid;

    public static BindMsg fromJson(Map<String, Object> json) {
        BindMsg res = new BindMsg();
        res.uuid = (String) json.get("uuid");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
