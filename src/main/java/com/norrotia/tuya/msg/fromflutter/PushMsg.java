/*
 * Carries a push token and its provider name from the decoded map. fromJson returns null when
 * ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class PushMsg {
    String token;

    String provider;

    public static PushMsg fromJson(Map<String, Object> json) {
        PushMsg res = new PushMsg();
        res.token = (String) json.get("token");
        res.provider = (String) json.get("provider");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getProvider() {
        return provider;
    }

    public String getToken() {
        return token;
    }
}
