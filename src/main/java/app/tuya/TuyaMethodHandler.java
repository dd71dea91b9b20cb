/*
 * Routes Flutter calls for the Tuya SDK through one process-wide singleton. Only calls named
 * "tuya_method" are served, each carrying an inner method name and an args map; two names are
 * handled here and the rest are offered in turn to the sub-handlers built at creation.
 * attachChannel must run first: it sets the current channel and context, which sendCallback also
 * uses to push events back to Dart as "tuya_callback" on the main thread.
 */
package app.tuya;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.norrotia.tuya.msg.fromflutter.InitMsg;
import com.norrotia.tuya.msg.fromflutter.PushMsg;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.PluginContext;
import app.common.ResultHelper;

import app.bridge.handler.BaseChannelHandler;
import app.bridge.handler.DeviceBindHandler;
import app.bridge.handler.HandleStatus;
import app.bridge.handler.HomeHandler;
import app.bridge.handler.OtaChannelHandler;
import app.bridge.handler.TimerChannelHandler;
import app.bridge.handler.UserHandler;

public class TuyaMethodHandler implements MethodChannel.MethodCallHandler,PluginContext {

    /**
     * Volatile so the unlocked first read in getInstance sees the assignment made inside the lock.
     */
    private volatile static TuyaMethodHandler instance;
    /**
     * Set only by a register_tuya call whose args parse, after which later register calls answer
     * success at once.
     */
    private boolean tuyaInited = false;
    /**
     * List order is dispatch order: HomeHandler is asked first and TimerChannelHandler last.
     */
    private List<BaseChannelHandler> handlers = new ArrayList<>(8);
    /**
     * Kept apart from the list because attachChannel must give it the application context.
     */
    private DeviceBindHandler bindHandler;
    private void initHandlers(){
        bindHandler = new DeviceBindHandler(this);
        handlers.add(new HomeHandler(this));
        handlers.add(new UserHandler(this));
        handlers.add(bindHandler);
        handlers.add(new OtaChannelHandler(this));
        handlers.add(new TimerChannelHandler(this));
    }

    private MethodChannel channel;
    /**
     * Weak because the singleton outlives any one engine and should not pin its context.
     */
    private WeakReference<Context> contextRef;

    private TuyaMethodHandler() {
    }

    public static TuyaMethodHandler getInstance(){
        if(instance == null){
            //加上了同步锁,保证多线程下的唯一性
            // 本段代码是为了避免频繁加锁,加一次锁之后,就不会再进这个同步代码块，从而提高程序的效率
            synchronized (TuyaMethodHandler.class){
                if(instance == null){
                    instance = new TuyaMethodHandler();
                    instance.initHandlers();
                }
            }
        }
        return instance;
    }


    /**
     * With no attached channel the event is dropped and only logged; the reply goes to
     * ResultLogger since no caller waits for it.
     */
    private void notifyFlutter(Object obj,String method){
        if(channel != null){
            channel.invokeMethod("tuya_callback", obj,new ResultLogger(method));
        }
        else {
            System.out.println("channel is null, notify fail, method: " + method);
        }
    }

    @Override
    public void sendCallback(final String method,final Object tuyaInfo) {
        // MethodChannel must be used on the platform main thread, so callbacks arriving from SDK
        // threads are posted there first.
        new android.os.Handler(Looper.getMainLooper()).post(()-> notifyFlutter(tuyaInfo,method));
    }

    public void attachChannel(MethodChannel channel, Context appContext){
        System.out.println("attach channel");
        this.channel = channel;
        if(contextRef != null){
            contextRef.clear();
        }
        contextRef = new WeakReference<>(appContext);
        // bindHandler is created by initHandlers when getInstance builds the instance.
        bindHandler.setContext(appContext);
        // Registered last, so incoming calls only arrive once channel and context are in place.
        this.channel.setMethodCallHandler(this);
    }

    public void detachChannel(MethodChannel channel) {
        // Always unregisters the given channel, so a stale engine's channel stops dispatching into
        // the singleton.
        channel.setMethodCallHandler(null);
        // An older engine's channel leaves the newer one attached and the SDK running.
        if (channel != this.channel) {
            return;
        }
        System.out.println("detach Channel, TuyaHomeSdk destroy");
        this.channel = null;
        if(contextRef != null){
            contextRef.clear();
        }
        TuyaHomeSdk.onDestroy();
    }

    /**
     *  具体参数数据解析要跟Flutter保持同步,具体参数应该为Map
     *  args: {
     *      "method":"method",
     *      "args":{
     *          ...
     *       }
     *  }
     *
     */
    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        // Any other outer method name falls through to notImplemented.
        if("tuya_method".equals(methodCall.method)){
            String method = methodCall.argument("method");
            Map<String,Object> args = methodCall.argument("args");

            // A missing or empty name is answered as a success carrying METHOD_IS_NULL, not as a
            // channel error; Dart must check the code.
            if(method == null || method.isEmpty()){
                result.success(ResultHelper.fromCode(TuyaResultCode.METHOD_IS_NULL));
                return;
            }

            if(method.equals("register_tuya")){
                //注册到涂鸦
                registerTuya(args,result);
                return;
            }else if(method.equals("update_push_token")){
                //注册Tuya推送TokenPush
                updatePushToken(args,result);
                return;
            }
            //其他方法处理
            for(int i = 0;i < handlers.size();i++){
                // Example: if HomeHandler returns any status other than SUCCESS or INVALID_PARAM,
                // UserHandler is tried next; if all five pass, notImplemented is sent.
                HandleStatus status = handlers.get(i).handle(method,args,result);
                switch (status){
                    case SUCCESS:
                        // The call returns without replying, leaving the answer to the sub-handler
                        // that claimed it.
                        return;
                    case INVALID_PARAM:
                        result.success(ResultHelper.fromCode(TuyaResultCode.ARGS_ERROR));
                        return;
                    default:
                }
            }
            result.notImplemented();
            return;
        }

        result.notImplemented();
    }

    private void updatePushToken(Map<String,Object> args,final MethodChannel.Result result){
        PushMsg pushMsg = PushMsg.fromJson(args);
        // An unparsable payload is answered with ARGS_ERROR and the SDK is never called.
        if(pushMsg == null){
            result.success(ResultHelper.fromCode(TuyaResultCode.ARGS_ERROR));
            return;
        }
        // The result is answered later from the SDK callback; SDK failures pass through as their
        // own code and message via fromError.
        TuyaHomeSdk.getPushInstance().registerDevice(pushMsg.getToken(),pushMsg.getProvider(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e("TUYA API","register device push error: " + code + "  " + error);
                result.success(ResultHelper.fromError(code,error));
            }

            @Override
            public void onSuccess() {
                Log.d("TUYA API","register device push success");
                result.success(ResultHelper.success());
            }
        });
    }

    private void registerTuya(Map<String,Object> args,MethodChannel.Result res){
        System.out.println("register tuya, tuyaInited: " + tuyaInited);
        if(tuyaInited){
            res.success(ResultHelper.success());
            return;
        }
        InitMsg initMsg = InitMsg.fromJson(args);
        if(initMsg == null){
            res.success(ResultHelper.fromCode(TuyaResultCode.ARGS_ERROR));
            return;
        }
        // Registration only sets the SDK debug mode from the parsed message.
        TuyaHomeSdk.setDebugMode(initMsg.isDebug());
        // Set after parsing, so a call rejected for bad args can be retried.
        tuyaInited = true;
        res.success(ResultHelper.success());
    }

    /**
     * Receives Dart's replies to outbound callbacks; success is ignored, while errors and
     * not-implemented are logged with the callback's method name.
     */
    private static class ResultLogger implements MethodChannel.Result {
        String method;
        ResultLogger(String method) {
            this.method = method;
        }
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println(method + " error,msg:" + errorMessage);
        }

        @Override
        public void notImplemented() {
            System.out.println(method + " notImplemented");
        }
    }
}
