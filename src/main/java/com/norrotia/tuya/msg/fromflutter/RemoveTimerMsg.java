/*
 * Identifies a timer to delete by device id, task name and timer id, all cast to String by
 * fromJson. It returns null when ObjectUtils.hasNullProp flags the result. The device id lands in
 * the inherited did field.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class RemoveTimerMsg extends TimerMsg {
    String taskName;
    String timerId;

    public static RemoveTimerMsg fromJson(Map<String, Object> json) {
        RemoveTimerMsg res = new RemoveTimerMsg();
        res.did = (String) json.get("did");
        res.taskName = (String) json.get("taskName");
        res.timerId = (String) json.get("timerId");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTimerId() {
        return timerId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTimerId(String timerId) {
        this.timerId = timerId;
    }
}
