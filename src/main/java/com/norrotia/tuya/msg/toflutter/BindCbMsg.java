/*
 * Creates the on_bind callback JSON, choosing on_success when a device is given and on_fail
 * carrying the error code and message otherwise.
 */
package com.norrotia.tuya.msg.toflutter;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.security.InvalidParameterException;
import java.util.HashMap;

public class BindCbMsg {

  static String method = "on_bind";

  public static String createOnBindResult(
      DeviceBean deviceBean,
      String errorCode,
      String errorMsg
  ) {
    String secondMethod;
    HashMap<String, Object> args = new HashMap<>();
    // Success sends an empty args map; a null device with either error value null throws
    // InvalidParameterException.
    if (deviceBean != null) {
      secondMethod = "on_success";
    } else {
      if (errorCode == null || errorMsg == null) {
        throw new InvalidParameterException();
      }
      args.put("errorCode", errorCode);
      args.put("errorMsg", errorMsg);
      secondMethod = "on_fail";
    }
    return CbMsgCreator.createMsg(method, secondMethod, args);
  }
}
