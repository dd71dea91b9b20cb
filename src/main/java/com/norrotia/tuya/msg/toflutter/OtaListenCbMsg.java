/*
 * Builds on_ota callback JSON for firmware upgrade failure, progress, success and timeout, each
 * carrying the device id and OTA type plus any event-specific fields.
 */
package com.norrotia.tuya.msg.toflutter;

import java.util.HashMap;
import java.util.Map;

public class OtaListenCbMsg {

    static String method = "on_ota";

    // 固件升级失败
    public static String createOnFailureMsg(String did, int otaType, String code, String error) {
        Map<String, Object> map = getBaseOtaMsg(did, otaType);
        // Failure keeps the code and the error text as separate keys, with the text under error
        // rather than the msg key ActivatorBindCbMsg uses.
        map.put("code", code);
        map.put("error", error);
        return CbMsgCreator.createMsg(method, "on_failure", map);
    }

    // 固件升级进度更新
    public static String createOnProgressMsg(String did, int otaType, int progress) {
        Map<String, Object> map = getBaseOtaMsg(did, otaType);
        // Progress is sent as the int received, with no range check or clamping.
        map.put("progress", progress);
        return CbMsgCreator.createMsg(method, "on_progress", map);
    }

    // 固件升级成功
    public static String createOnSuccessMsg(String did, int otaType) {
        Map<String, Object> map = getBaseOtaMsg(did, otaType);
        return CbMsgCreator.createMsg(method, "on_success", map);
    }

    // 固件升级超时
    public static String createOnTimeoutMsg(String did, int otaType) {
        Map<String, Object> map = getBaseOtaMsg(did, otaType);
        return CbMsgCreator.createMsg(method, "on_timeout", map);
    }

    /**
     * A fresh map is created per call so the failure and progress builders can add keys to it.
     */
    private static Map<String, Object> getBaseOtaMsg(String did, int otaType) {
        return new HashMap<String, Object>() {
            {
                put("did", did);
                put("otaType", otaType);
            }
        };
    }

}
