/*
 * Serializes a method name, a second method name and an args map into one JSON envelope with the
 * keys method, second_method and args.
 */
package com.norrotia.tuya.msg.toflutter;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class CbMsgCreator {
  /* 和flutter交互的信息组织方式 */

  public static String createMsg(String method, String secondMethod, Map<String, Object> args) {
    Map<String, Object> message = new HashMap<String, Object>() {{
      put("method", method);
      put("second_method", secondMethod);
      put("args", args);
    }};
    return JSON.toJSONString(message);
  }
}
