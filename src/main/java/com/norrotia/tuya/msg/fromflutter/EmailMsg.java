/*
 * Adds an email address to the inherited country code. fromJson reads both keys and returns null
 * when ObjectUtils.hasNullProp flags the result. Subclasses repeat these two reads in their own
 * fromJson.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class EmailMsg extends CountryCodeMsg {
    String email;

    public static EmailMsg fromJson(Map<String, Object> json) {
        EmailMsg res = new EmailMsg();
        res.countryCode = (String) json.get("countryCode");
        res.email = (String) json.get("email");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
