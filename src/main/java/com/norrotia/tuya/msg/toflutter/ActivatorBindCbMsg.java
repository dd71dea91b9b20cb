/*
 * Builds JSON callback strings under method on_activator for the fail, step and success outcomes,
 * each passing a result name and its argument map to CbMsgCreator.createMsg.
 */
package com.norrotia.tuya.msg.toflutter;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class ActivatorBindCbMsg {

  static String method = "on_activator";

  public static String createFailedMsg(String code, String error) {
    Map<String, Object> map = new HashMap<String, Object>() {
      {
        put("code", code);
        put("msg", error);
      }
    };
    return CbMsgCreator.createMsg(method, "on_fail", map);
  }

  public static String createStepMsg(String step, Object data) {
    HashMap<String, Object> args = new HashMap<String, Object>() {{
      put("step", step);
      put("data", data);
    }};
    return CbMsgCreator.createMsg(method, "on_step", args);
  }

  public static String createSucceedMsg(DeviceBean deviceBean) {
    HashMap<String, Object> args = new HashMap<String, Object>() {{
      // The success payload nests the device map from DeviceInfoMsg under devInfo, so the receiver
      // reads id, uuid, productId, name and online from there.
      put("devInfo", DeviceInfoMsg.getDeviceInfo(deviceBean));
    }};
    return CbMsgCreator.createMsg(method, "on_success", args);
  }

}
