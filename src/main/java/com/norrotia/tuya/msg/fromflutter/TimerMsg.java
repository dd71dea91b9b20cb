/*
 * Reads the device id from a message map into a TimerMsg; fromJson returns null when that id is
 * missing, since hasNullProp reads it through getDid.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class TimerMsg {

  String did;

  public static TimerMsg fromJson(Map<String, Object> data) {
    TimerMsg timerMsg = new TimerMsg();
    timerMsg.did = (String) data.get("did");
    if (ObjectUtils.hasNullProp(timerMsg)) {
      return null;
    }
    return timerMsg;
  }

  public String getDid() {
    return did;
  }

  public void setDid(String did) {
    this.did = did;
  }

}
