/*
 * Names a device and a list of property keys. fromJson returns null when ObjectUtils.hasNullProp
 * flags the result.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.List;
import java.util.Map;

public class GetDpsMsg extends DeviceMsg {
    List<String> dps;

    public static GetDpsMsg fromJson(Map<String, Object> json) {
        GetDpsMsg res = new GetDpsMsg();
        res.did = (String) json.get("did");
        // The list comes from the "props" key, not "dps". The cast is unchecked, so element types
        // are not verified here.
        res.dps = (List<String>) json.get("props");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public List<String> getDps() {
        return dps;
    }

    public void setDps(List<String> dps) {
        this.dps = dps;
    }
}
