/*
 * Builds a TouristMsg from a map holding a country code and a nickname, and returns null if either
 * one is absent.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class TouristMsg {

  private String countryCode;

  public String getCountryCode() {
    return countryCode;
  }

  public String getNickName() {
    return nickName;
  }

  private String nickName;

  public static TouristMsg fromJson(Map<String, Object> data) {
    TouristMsg msg = new TouristMsg();
    // A null map is accepted: both fields stay null, so the check below makes fromJson return null
    // instead of throwing.
    if (data != null) {
      msg.countryCode = (String) data.get("countryCode");
      msg.nickName = (String) data.get("nickName");
    }
    if (ObjectUtils.hasNullProp(msg)) {
      return null;
    }
    return msg;
  }

}
