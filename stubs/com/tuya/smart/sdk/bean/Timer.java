// Stand-in for the Tuya SDK's Timer: when a timer runs (time HH:mm; loops, seven days from Sunday,
// 1 where it runs), the dps it sets, whether it is open (status) and whether the app is told.
package com.tuya.smart.sdk.bean;

import java.util.Map;

public class Timer {
    public String timerId;
    public String time;
    public String loops;
    public Map<String, Object> dps;
    public boolean status;
    public boolean appPush;
    public String remark;
}
