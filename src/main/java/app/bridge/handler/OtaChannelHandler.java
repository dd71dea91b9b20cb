/*
 * Routes OTA update method-channel calls to Tuya SDK ITuyaOta objects, one per device id. Each
 * method parses an OtaMsg from the params and returns INVALID_PARAM without touching result when
 * parsing gives null. new_ota_instance must come first for a device, because start, listen, info
 * and destroy look the instance up in otaInstances and reply OTA_NOT_FOUND when it is missing.
 * Every reply goes through result.success, with errors encoded in a ResultHelper map, and listener
 * events are pushed to the host as sendOtaCbToNative callbacks.
 */
package app.bridge.handler;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.msg.fromflutter.OtaMsg;
import com.norrotia.tuya.msg.toflutter.OtaListenCbMsg;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tuya.TuyaResultCode;

import app.common.PluginContext;

import app.common.ResultHelper;

public class OtaChannelHandler extends BaseChannelHandler {
    /**
     * An entry lives from new_ota_instance until ota_destroy and is not replaced while present.
     */
    Map<String /*did*/, ITuyaOta> otaInstances = new HashMap<>();
    /**
     * Starts false; when true, start_ota skips the device lookup and runs simulateProgress
     * instead.
     */
    boolean simulating = false;
    public OtaChannelHandler(PluginContext host) {
        super(host);
    }

    @Override
    public HandleStatus handle(String method, Map<String, Object> params, MethodChannel.Result result) {
        // SUCCESS means a known method was dispatched, even if the reply carries an error such as
        // OTA_NOT_FOUND; unknown names give NOT_MATCH.
        switch (method) {
            case "start_ota": {
                OtaMsg msg = OtaMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                startOta(msg, result);
                break;
            }
            case "new_ota_instance": {
                OtaMsg msg = OtaMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                newOtaInstance(msg, result);
                break;
            }
            case "set_ota_listener": {
                OtaMsg msg = OtaMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                setOtaListener(msg, result);
                break;
            }
            case "get_ota_info": {
                OtaMsg msg = OtaMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                getOtaInfo(msg, result);
                break;
            }
            case "ota_destroy": {
                OtaMsg msg = OtaMsg.fromJson(params);
                if(msg == null) return HandleStatus.INVALID_PARAM;
                destroyOta(msg,result);
                break;
            }
            default:return HandleStatus.NOT_MATCH;
        }
        return HandleStatus.SUCCESS;
    }

    private void destroyOta(OtaMsg msg, MethodChannel.Result result) {
        ITuyaOta ota = findOta(msg);
        System.out.print("destroyOta::"+ msg.getDid());
        Map<String, Object> resultData;
        if (ota != null) {
            // The SDK instance is destroyed before its entry is removed, so a later
            // new_ota_instance for the same did creates a fresh one.
            ota.onDestroy();
            otaInstances.remove(msg.getDid());
            resultData = ResultHelper.success();
        } else {
            resultData = ResultHelper.error(TuyaResultCode.OTA_NOT_FOUND);
        }
        result.success(resultData);
    }

    /**
     * Returns null, and logs, when msg is null or no instance is registered for its did; callers
     * turn that null into OTA_NOT_FOUND.
     */
    private ITuyaOta findOta(OtaMsg msg){
        if (msg == null) return null;
        ITuyaOta ota = otaInstances.get(msg.getDid());
        if(ota == null){
            System.out.println("can't find otaInstance:::"+" did:"+msg.getDid());
        }
        return ota;
    }

    private void getOtaInfo(OtaMsg msg,MethodChannel.Result result) {
        ITuyaOta ota = findOta(msg);
        if(ota != null){
            // The reply is sent from the SDK callback, so result is answered later; SDK failures
            // still go through result.success, carrying the SDK's code and message.
            ota.getOtaInfo(new IGetOtaInfoCallback() {
                @Override
                public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                    result.success(ResultHelper.success(JSON.toJSONString(upgradeInfoBeans)));
                }
                @Override
                public void onFailure(String code, String error) {
                    result.success(ResultHelper.error(code, error));
                }
            });
        }else {
            result.success(ResultHelper.error(TuyaResultCode.OTA_NOT_FOUND));
        }
    }

    private void newOtaInstance(OtaMsg msg, MethodChannel.Result result) {
        // A repeated call for the same did keeps the existing instance and still replies success.
        if (msg != null && !otaInstances.containsKey(msg.getDid())) {
            ITuyaOta ota = TuyaHomeSdk.newOTAInstance(msg.getDid());
            otaInstances.put(msg.getDid(),ota);
        }
        result.success(ResultHelper.success());
    }


    /**
     * Forwards an already serialized message to the host under the sendOtaCbToNative name, for
     * both the real listener and the simulation.
     */
    private void sendCallbackToNative(String data) {
        System.out.println("send ota result to native");
        host.sendCallback("sendOtaCbToNative", data);
    }

    private void setOtaListener(OtaMsg msg, MethodChannel.Result result) {
        ITuyaOta ota = findOta(msg);
        Map<String, Object> resultData;
        if(ota != null){
            String did = msg.getDid();
            // Each SDK event becomes an OtaListenCbMsg tagged with the captured did; the channel
            // reply only confirms that the listener was registered.
            ota.setOtaListener(new IOtaListener() {
                @Override
                public void onFailure(int type, String code, String error) {
                    sendCallbackToNative(OtaListenCbMsg.createOnFailureMsg(did,type, code, error));
                }

                @Override
                public void onFailureWithText(int type, String code, OTAErrorMessageBean errorText) {
                    // The error bean's title and text are joined with " ; " into the single error
                    // string of the failure message.
                    sendCallbackToNative(OtaListenCbMsg.createOnFailureMsg(did,type,code,errorText.getTitle()+" ; "+errorText.getText()));
                }

                @Override
                public void onProgress(int type, int progress) {
                    System.out.println("on progress, otatype: " + type + " , progress: " + progress);
                    sendCallbackToNative(OtaListenCbMsg.createOnProgressMsg(did,type, progress));
                }

                @Override
                public void onStatusChanged(int status, int otaType) {
                    // Status changes are only logged, not forwarded to the host.
                    System.out.print("on status changed, otaStatus: " + status + " otaType: " + otaType);
                }

                @Override
                public void onSuccess(int type) {
                    sendCallbackToNative(OtaListenCbMsg.createOnSuccessMsg(did,type));
                }

                @Override
                public void onTimeout(int type) {
                    sendCallbackToNative(OtaListenCbMsg.createOnTimeoutMsg(did,type));
                }
            });
            resultData = ResultHelper.success();
        }else {
            resultData = ResultHelper.error(TuyaResultCode.OTA_NOT_FOUND);
        }
        result.success(resultData);
    }

    private void startOta(OtaMsg msg, MethodChannel.Result result) {
        // Simulation replies success at once without consulting otaInstances, so it works without
        // new_ota_instance.
        if(simulating){
            simulateProgress();
            result.success(ResultHelper.success());
            return;
        }
        ITuyaOta ota = findOta(msg);
        Map<String, Object> resultData;
        if (ota != null) {
            ota.startOta();
            resultData = ResultHelper.success();
        } else {
            resultData = ResultHelper.error(TuyaResultCode.OTA_NOT_FOUND);
        }
        result.success(resultData);
    }

    // Reports fake progress in steps of 4 once a second, then a timeout at 100.
    private void simulateProgress(){
        // Posting through a main-looper Handler runs each host callback on the main thread while
        // the sleeps stay on the worker thread.
        Handler handler = new Handler(Looper.getMainLooper());

        new Thread() {
            private void reportProgress(int progress) {
                // Simulated messages use a fixed did and type 0, not values from the request.
                OtaChannelHandler.this.sendCallbackToNative(OtaListenCbMsg.createOnProgressMsg("6c8f52a8b70180553b3puh",0, progress));
            }

            private void reportTimeout() {
                OtaChannelHandler.this.sendCallbackToNative(OtaListenCbMsg.createOnTimeoutMsg("6c8f52a8b70180553b3puh",0));
            }

            @Override
            public void run() {
                int progress = 0;
                // Progress goes 4, 8, ... 100, one step per second, so 25 reports over about 25
                // seconds; current is a copy because the lambda needs an effectively final
                // variable.
                while (progress < 100) {
                    progress += 4;
                    try {
                        Thread.sleep(1000L);
                        final int current = progress;
                        handler.post(() -> reportProgress(current));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Because 100 is a multiple of 4, the loop ends at exactly 100, so the timeout is
                // posted after the last progress report.
                if(progress == 100) {
                    handler.post(() -> reportTimeout());
                }
            }
        }.start();
    }
}
