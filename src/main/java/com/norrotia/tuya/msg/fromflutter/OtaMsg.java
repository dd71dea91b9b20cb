/*
 * Carries a device id read from "did". fromJson returns null when ObjectUtils.hasNullProp flags
 * the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class OtaMsg {
    String did;

    public static OtaMsg fromJson(Map<String, Object> json) {
        OtaMsg res = new OtaMsg();
        res.did = (String) json.get("did");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
