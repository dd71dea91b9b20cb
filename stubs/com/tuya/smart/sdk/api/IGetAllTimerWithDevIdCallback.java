// Stand-in for the Tuya SDK's IGetAllTimerWithDevIdCallback: a device's timers, by task.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;

public interface IGetAllTimerWithDevIdCallback {
    void onSuccess(ArrayList<TimerTask> taskList);

    void onError(String errorCode, String errorMessage);
}
