/*
 * Carries region, code and a numeric type on top of the country code and email inherited through
 * EmailMsg. fromJson fills all five from a decoded map.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class EmailCheckMsg extends EmailMsg {
    String code;
    String region;
    int type;

    public static EmailCheckMsg fromJson(Map<String, Object> json) {
        EmailCheckMsg res = new EmailCheckMsg();
        res.region = (String) json.get("region");
        res.code = (String) json.get("code");
        // The cast-then-unbox means "type" must be present and an Integer. A missing key throws
        // NullPointerException rather than reaching the null check below.
        res.type = (Integer) json.get("type");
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

    public String getRegion() {
        return region;
    }

    public int getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setType(int type) {
        this.type = type;
    }
}
