/*
 * Adds a password and code to the inherited country code and email, all read by fromJson from the
 * decoded map. Null replaces the result when ObjectUtils.hasNullProp flags it. Each value is cast
 * to String, so another type throws ClassCastException.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class EmailRegisterMsg extends EmailMsg {
    String code;
    String password;

    public static EmailRegisterMsg fromJson(Map<String, Object> json) {
        EmailRegisterMsg res = new EmailRegisterMsg();
        res.password = (String) json.get("password");
        res.code = (String) json.get("code");
        res.countryCode = (String) json.get("countryCode");
        res.email = (String) json.get("email");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getCode() {
        return code;
    }

    public String getPassword() {
        return password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
