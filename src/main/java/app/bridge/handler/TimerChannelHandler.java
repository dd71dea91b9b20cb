/*
 * Maps timer method-channel calls onto the Tuya SDK timer manager. Each method parses its own
 * message type from the params, returns INVALID_PARAM when parsing gives null, and otherwise
 * passes result along so the SDK callback answers later. Add, remove and the second update step
 * reply through ResultCallback, while load and the first update step's error reply use
 * ResultHelper maps.
 */
package app.bridge.handler;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.msg.fromflutter.AddTimerMsg;
import com.norrotia.tuya.msg.fromflutter.RemoveTimerMsg;
import com.norrotia.tuya.msg.fromflutter.TimerMsg;
import com.norrotia.tuya.msg.fromflutter.UpdateTimerMsg;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetAllTimerWithDevIdCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.TimerTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

import callback.ResultCallback;

import app.common.PluginContext;

import app.common.ResultHelper;

public class TimerChannelHandler extends BaseChannelHandler{

    public TimerChannelHandler(PluginContext host) {
        super(host);
    }

    @Override
    public HandleStatus handle(String method, Map<String, Object> params, MethodChannel.Result result) {
        // SUCCESS only means the call was dispatched; the real outcome reaches the caller later
        // through result.
        switch (method) {
            case "add_timer": {
                AddTimerMsg msg = AddTimerMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                addTimer(msg, result);
                break;
            }
            case "load_timer": {
                TimerMsg msg = TimerMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                loadTimers(msg,result);
                break;
            }
            case "remove_timer": {
                RemoveTimerMsg msg = RemoveTimerMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                removeTimer(msg, result);
                break;
            }
            case "update_timer": {
                UpdateTimerMsg msg = UpdateTimerMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                updateTimer(msg,result);
                break;
            }
            default:return HandleStatus.NOT_MATCH;
        }
        return HandleStatus.SUCCESS;
    }

    private void updateTimer(UpdateTimerMsg msg,MethodChannel.Result result){
        // Here a null msg gets a bare false reply instead of a ResultHelper map.
        if(msg == null){
            result.success(false);
            return;
        }
        // Update runs in two steps: first the task fields, then, only if that succeeds, the open
        // flag through updateTimerStatusWithTask; a failure in the first step replies with its
        // error and skips the second.
        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask(msg.getTaskName(),msg.getLoops(),msg.getDid(),msg.getTimerId(),msg.getInstruct(),msg.isAppPush(), msg.getRemark(), new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                // When the first step succeeds, the caller sees only this second step's outcome,
                // delivered through ResultCallback.
                TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask(msg.getTaskName(),msg.getDid(), msg.getTimerId(),msg.isOpen(),new ResultCallback(result));
            }
            @Override
            public void onError(String code, String message) {
                System.out.println("updateTimer ::: errorCode:"+code+" errorMsg:"+message);
                result.success(ResultHelper.error(code, message));
            }
        });
    }

    private void addTimer(AddTimerMsg msg,MethodChannel.Result result){
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask(msg.getTaskName(), msg.getDid(), msg.getLoops(), msg.getDps(), msg.getTime(), msg.isAppPush(), msg.getRemark(), new ResultCallback(result));
    }

    private void removeTimer(RemoveTimerMsg msg,MethodChannel.Result result){
        TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask(msg.getTaskName(), msg.getDid(),msg.getTimerId(),new ResultCallback(result));

    }

    private void loadTimers(TimerMsg msg,MethodChannel.Result result ) {
        // Fetches every timer task for the device; the reply carries the whole fetched list as a
        // fastjson string.
        TuyaHomeSdk.getTimerManagerInstance().getAllTimerWithDeviceId(msg.getDid(), new IGetAllTimerWithDevIdCallback() {
            @Override
            public void onSuccess(ArrayList<TimerTask> taskList) {
                System.out.println("getTimerTask  :::"+JSON.toJSONString(taskList));
                System.out.println("getTimerTask  size:::"+taskList.size());
                // withTimers collects tasks with a non-empty timer list only to log how many were
                // empty; the reply is built from taskList.
                ArrayList<TimerTask> withTimers= new ArrayList<>();
                taskList.forEach(task-> addIfNotEmpty(withTimers,task));
                System.out.println("getTimerTask  empty size:::"+(taskList.size()- withTimers.size()));
                result.success(ResultHelper.success(JSON.toJSONString(taskList)));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                result.success(ResultHelper.error(errorCode,errorMessage));
            }

            // A task is kept only when getTimerList is non-null with at least one entry; for lists
            // of size 0, size 2 and null, one task is kept and the logged empty count is 2.
            private static void addIfNotEmpty(ArrayList<TimerTask> resultList, TimerTask timerTask) {
                if (timerTask.getTimerList() != null && timerTask.getTimerList().size()!=0 ){
                    resultList.add(timerTask);
                }
            }
        });
    }
}
