/*
 * Reads homeId from the string form of the map value, so Integer, Long or numeric String values
 * all parse. A missing key throws NullPointerException.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class GetTokenMsg {
    long homeId;

    public static GetTokenMsg fromJson(Map<String, Object> json) {
        GetTokenMsg res = new GetTokenMsg();
        res.homeId = Long.parseLong(json.get("homeId").toString());
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }
}
