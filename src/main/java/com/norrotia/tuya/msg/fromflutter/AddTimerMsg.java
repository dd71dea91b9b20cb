/*
 * Holds the fields of a request to add a device timer, filled by fromJson from a decoded map. The
 * device id goes into the inherited did field and dps stays as the raw nested map. The object is
 * replaced with null when ObjectUtils.hasNullProp reports true for it.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class AddTimerMsg extends TimerMsg {
    boolean appPush;
    Map<String, Object> dps;

    String loops;

    String remark;

    String taskName;

    String time;

    public static AddTimerMsg fromJson(Map<String, Object> json) {
        AddTimerMsg res = new AddTimerMsg();
        res.did = (String) json.get("did");
        res.taskName = (String) json.get("taskName");
        res.loops = (String) json.get("loops");
        res.dps = (Map<String, Object>) json.get("dps");
        res.time = (String) json.get("time");
        // Unboxing requires "appPush" to be present and Boolean. A missing key throws
        // NullPointerException and another type throws ClassCastException, instead of yielding
        // null.
        res.appPush = (boolean) json.get("appPush");
        res.remark = (String) json.get("remark");
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public String getLoops() {
        return loops;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTime() {
        return time;
    }

    public boolean isAppPush() {
        return appPush;
    }

    public void setAppPush(boolean appPush) {
        this.appPush = appPush;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public void setLoops(String loops) {
        this.loops = loops;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
