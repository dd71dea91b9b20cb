/*
 * One object serves four Tuya callback interfaces, so a single instance can answer one Flutter
 * call whichever SDK call is made. Every outcome, errors included, goes through result.success
 * with a ResultHelper map. Flutter therefore tells a failure by the map's code, not by a platform
 * error.
 */
package callback;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;

import io.flutter.plugin.common.MethodChannel;

import app.common.ResultHelper;

/**
 * Answers a Flutter call from the Tuya SDK's callback: a success reply carrying the SDK's data (a
 * bean as JSON text), or the SDK's error code and message.
 */
public class ResultCallback implements IResultCallback, IResultStatusCallback, ILoginCallback, ITuyaHomeResultCallback {
    private final MethodChannel.Result result;

    public ResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onSuccess() {
        result.success(ResultHelper.success());
    }

    @Override
    public void onSuccess(User user) {
        result.success(ResultHelper.success(JSON.toJSONString(user)));
    }

    @Override
    public void onSuccess(HomeBean bean) {
        result.success(ResultHelper.success(JSON.toJSONString(bean)));
    }

    @Override
    public void onError(String code, String message) {
        // The SDK's code and message pass through unchanged, with null data.
        result.success(ResultHelper.fromError(code, message));
    }
}
