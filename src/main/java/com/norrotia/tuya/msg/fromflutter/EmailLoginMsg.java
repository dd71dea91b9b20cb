/*
 * Adds a password to the inherited country code and email. fromJson fills all three from the
 * decoded map and returns null when ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class EmailLoginMsg extends EmailMsg {
    String password;

    public static EmailLoginMsg fromJson(Map<String, Object> json) {
        EmailLoginMsg res = new EmailLoginMsg();
        res.password = (String) json.get("password");
        res.countryCode = (String) json.get("countryCode");
        res.email = (String) json.get("email");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
