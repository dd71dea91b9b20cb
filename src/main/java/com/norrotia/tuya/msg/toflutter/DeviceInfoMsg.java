/*
 * Flattens a DeviceBean into a map of its id, uuid, productId, name and online state, used as the
 * devInfo payload of activator success messages.
 */
package com.norrotia.tuya.msg.toflutter;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoMsg {

  public static Map<String, Object> getDeviceInfo(DeviceBean deviceBean) {
    return new HashMap<String, Object>() {
      {
        put("id", deviceBean.getDevId());
        put("uuid", deviceBean.getUuid());
        put("productId", deviceBean.getProductId());
        put("name", deviceBean.getName());
        put("online", deviceBean.getIsOnline());
      }
    };
  }
}
