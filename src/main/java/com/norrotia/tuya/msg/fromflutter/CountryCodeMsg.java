/*
 * Carries a country code cast to String from the "countryCode" key of a decoded map. fromJson
 * returns null when ObjectUtils.hasNullProp flags the result, and a value of another type throws
 * ClassCastException.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class CountryCodeMsg {
    String countryCode;

    public static CountryCodeMsg fromJson(Map<String, Object> json) {
        CountryCodeMsg res = new CountryCodeMsg();
        res.countryCode = (String) json.get("countryCode");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
