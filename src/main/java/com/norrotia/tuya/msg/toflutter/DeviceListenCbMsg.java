/*
 * Builds on_device callback JSON for device events; each message starts from a map holding the
 * device id under did and adds any event-specific field.
 */
package com.norrotia.tuya.msg.toflutter;

import java.util.HashMap;
import java.util.Map;

public class DeviceListenCbMsg {

    static String method = "on_device";

    // 设备信息更新
    public static String createOnDeviceInfoUpdateMsg(String devId) {
        Map<String, Object> map = getDidMsgMap(devId);
        return CbMsgCreator.createMsg(method, "on_device_info_update", map);
    }

    // 状态dp更新
    public static String createOnDpUpdateMsg(String devId, String dpStr) {
        // The dp string is forwarded unparsed, exactly as it was received.
        Map<String, Object> map = getDidMsgMap(devId);
        map.put("dpStr", dpStr);
        return CbMsgCreator.createMsg(method, "on_dp_update", map);
    }

    // 设备的网络状态或蓝牙状态发生变化
    public static String createOnNetworkStatusChangedMsg(String devId, boolean status) {
        Map<String, Object> map = getDidMsgMap(devId);
        map.put("status", status);
        return CbMsgCreator.createMsg(method, "on_network_status_changed", map);
    }

    // 设备被移除
    public static String createOnRemovedMsg(String devId) {
        // A removal carries only the did, the same payload as an info update, so only
        // second_method tells the two apart.
        Map<String, Object> map = getDidMsgMap(devId);
        return CbMsgCreator.createMsg(method, "on_removed", map);
    }

    // 设备上下线状态发生变化
    public static String createOnStatusChangedMsg(String devId, boolean online) {
        Map<String, Object> map = getDidMsgMap(devId);
        map.put("online", online);
        return CbMsgCreator.createMsg(method, "on_status_changed", map);
    }

    /**
     * A new mutable map is returned on each call, so callers can add their own keys without
     * affecting other messages.
     */
    private static Map<String, Object> getDidMsgMap(String devId) {
        return new HashMap<String, Object>() {
            {
                put("did", devId);
            }
        };
    }

}
