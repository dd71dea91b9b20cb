/*
 * Carries a device id and the properties to publish, read by fromJson from a decoded map.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class PublishDpsMsg extends DeviceMsg {
    String dps;

    public static PublishDpsMsg fromJson(Map<String, Object> json) {
        PublishDpsMsg res = new PublishDpsMsg();
        res.did = (String) json.get("did");
        // The "props" value is serialized to JSON text with fastjson, so getDps returns a string
        // rather than a map. For example, a map of "1" to true becomes {"1":true}.
        res.dps = JSON.toJSONString(json.get("props"));
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
