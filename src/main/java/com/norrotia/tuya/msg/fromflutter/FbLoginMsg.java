/*
 * Pairs a token with the inherited country code, both read by fromJson from the decoded map. The
 * method returns null when ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class FbLoginMsg extends CountryCodeMsg {
    String token;

    public static FbLoginMsg fromJson(Map<String, Object> json) {
        FbLoginMsg res = new FbLoginMsg();
        res.countryCode = (String) json.get("countryCode");
        res.token = (String) json.get("token");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
