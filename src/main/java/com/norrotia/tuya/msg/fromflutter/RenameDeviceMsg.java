/*
 * Pairs a device id with a new name, both cast to String from the decoded map. fromJson returns
 * null when ObjectUtils.hasNullProp flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class RenameDeviceMsg extends DeviceMsg {
    String name;

    public static RenameDeviceMsg fromJson(Map<String, Object> json) {
        RenameDeviceMsg res = new RenameDeviceMsg();
        res.did = (String) json.get("did");
        res.name = (String) json.get("name");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
