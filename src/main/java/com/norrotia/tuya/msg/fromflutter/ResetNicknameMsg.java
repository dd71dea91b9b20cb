/*
 * Typed form of a Flutter reset-nickname call, kept only when ObjectUtils.hasNullProp finds no
 * unset field.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class ResetNicknameMsg {
    String name;

    /**
     * The new nickname is read from "name"; a missing one gives null.
     */
    public static ResetNicknameMsg fromJson(Map<String, Object> json) {
        ResetNicknameMsg res = new ResetNicknameMsg();
        // A value that is not a String throws ClassCastException.
        res.name = (String) json.get("name");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getName() {
        return name;
    }
}
