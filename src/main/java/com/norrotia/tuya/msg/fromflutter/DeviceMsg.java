/*
 * Carries a device id from the "did" key of a decoded map, in the did field that subclasses also
 * fill. fromJson yields null when ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class DeviceMsg {
    String did;

    public static DeviceMsg fromJson(Map<String, Object> json) {
        DeviceMsg res = new DeviceMsg();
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
