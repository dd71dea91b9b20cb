/*
 * Turns a timer-update map into an UpdateTimerMsg, filling the timer id, on/off flag and
 * instruction here and the other timer fields inherited from AddTimerMsg, then screening the
 * result with hasNullProp.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Map;

public class UpdateTimerMsg extends AddTimerMsg {

  public String getInstruct() {
    return instruct;
  }

  public String getTimerId() {
    return timerId;
  }

  public boolean isOpen() {
    return open;
  }

  String timerId;
  boolean open;

  public void setInstruct(String instruct) {
    this.instruct = instruct;
  }

  String instruct;


  public static UpdateTimerMsg fromJson(Map<String, Object> data) {

    UpdateTimerMsg updateTimerMsg = new UpdateTimerMsg();
    updateTimerMsg.timerId = (String) data.get("timerId");
    // The cast is unboxed into a primitive, so a missing open entry throws NullPointerException
    // rather than leaving null.
    updateTimerMsg.open = (Boolean) data.get("open");
    updateTimerMsg.did = (String) data.get("did");
    updateTimerMsg.taskName = (String) data.get("taskName");
    updateTimerMsg.loops = (String) data.get("loops");
    // The instruction is wrapped in a one-element list and serialized, so a map {"1":true} becomes
    // the string [{"1":true}]; the field is never null.
    updateTimerMsg.instruct = JSON.toJSONString(new ArrayList<Object>() {
      {
        add(data.get("instruct"));
      }
    });
    updateTimerMsg.appPush = (Boolean) data.get("appPush");
    updateTimerMsg.remark = (String) data.get("remark");

    // hasNullProp reads only fields declared in this class, so inherited values go unchecked; with
    // open primitive and instruct always set, only a missing timerId yields null.
    if (ObjectUtils.hasNullProp(updateTimerMsg)) {
      return null;
    }
    return updateTimerMsg;
  }

  public void setOpen(boolean open) {
    this.open = open;
  }

  public void setTimerId(String timerId) {
    this.timerId = timerId;
  }

}
