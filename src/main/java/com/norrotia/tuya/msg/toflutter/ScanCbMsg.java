/*
 * Turns a scanned device into on_scan/on_find callback JSON carrying its id, product, type, MAC
 * and address.
 */
package com.norrotia.tuya.msg.toflutter;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.util.HashMap;
import java.util.Map;

public class ScanCbMsg {

  static String method = "on_scan";

  public static String createOnFindMsg(ScanDeviceBean scanDeviceBean) {
    Map<String, Object> args = new HashMap<String, Object>() {
      {
        // The scan bean's getId value is sent under the key uuid.
        put("uuid", scanDeviceBean.getId());
        put("productId", scanDeviceBean.getProductId());
        put("deviceType", scanDeviceBean.getDeviceType());
        put("mac", scanDeviceBean.getMac());
        put("address", scanDeviceBean.getAddress());
      }
    };
    return CbMsgCreator.createMsg(method, "on_find", args);
  }
}
