// Stand-in for the Tuya SDK's timer manager (TuyaHomeSdk.getTimerManagerInstance()): a device's
// timers, by task name, kept by the stand-in cloud.
package com.tuya.smart.home.sdk;

import static com.tuya.smart.android.network.Business.params;

import com.tuya.smart.sdk.api.IGetAllTimerWithDevIdCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.Map;

public class StandInTimerManager {
    public void addTimerWithTask(String taskName, String devId, String loops, Map<String, Object> dps, String time,
                                 boolean appPush, String remark, IResultStatusCallback callback) {
        request("timer.add", params("taskName", taskName, "devId", devId, "loops", loops, "dps", dps, "time", time,
                "appPush", appPush, "remark", remark), callback);
    }

    public void getAllTimerWithDeviceId(String devId, IGetAllTimerWithDevIdCallback callback) {
        TuyaHomeSdk.requestList("timer.list", params("devId", devId), TimerTask.class, callback::onSuccess,
                callback::onError);
    }

    /** instruct: a JSON array whose first item holds the timer's new time and dps. */
    public void updateTimerWithTask(String taskName, String loops, String devId, String timerId, String instruct,
                                    boolean appPush, String remark, IResultStatusCallback callback) {
        request("timer.update", params("taskName", taskName, "loops", loops, "devId", devId, "timerId", timerId,
                "instruct", instruct, "appPush", appPush, "remark", remark), callback);
    }

    public void updateTimerStatusWithTask(String taskName, String devId, String timerId, boolean open,
                                          IResultStatusCallback callback) {
        request("timer.status", params("taskName", taskName, "devId", devId, "timerId", timerId, "open", open),
                callback);
    }

    public void removeTimerWithTask(String taskName, String devId, String timerId, IResultStatusCallback callback) {
        request("timer.remove", params("taskName", taskName, "devId", devId, "timerId", timerId), callback);
    }

    private static void request(String api, Map<String, Object> params, IResultStatusCallback callback) {
        TuyaHomeSdk.request(api, params, Boolean.class, done -> callback.onSuccess(), callback::onError);
    }
}
