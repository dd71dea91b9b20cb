/*
 * Extends BindMsg with ssid, password and token strings. fromJson reads them from a decoded map
 * and returns null when ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class EZBindMsg extends BindMsg {
    String password;
    String ssid;
    String token;

    public static EZBindMsg fromJson(Map<String, Object> json) {
        EZBindMsg res = new EZBindMsg();
        // Only the three fields declared in this class are read, and the inherited uuid is left
        // unset by this method.
        res.ssid = (String) json.get("ssid");
        res.password = (String) json.get("password");
        res.token = (String) json.get("token");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getToken() {
        return token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
