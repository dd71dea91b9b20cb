// Stand-in for the Tuya SDK's TimerTask: a device's timers under one task name.
package com.tuya.smart.sdk.bean;

import java.util.List;

public class TimerTask {
    public String taskName;
    public String devId;
    public List<Timer> timerList;

    public List<Timer> getTimerList() {
        return timerList;
    }
}
