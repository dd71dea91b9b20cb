/*
 * Serves the account actions sent from Flutter through the Tuya user SDK: email codes,
 * registration, login, password reset, social and tourist login, nickname, avatar, logout and
 * account cancellation. handle parses the parameters into a message, returns INVALID_PARAM when
 * parsing yields null and NOT_MATCH for an unknown action. Otherwise it forwards the message
 * fields to the matching SDK call, most of which receive the Flutter result wrapped in a
 * ResultCallback. Construction also registers a need-login listener whose events go to Flutter as
 * sendOnNeedLoginToNative. A nickname change or an avatar upload is followed by a delayed refresh
 * of the user info.
 */
package app.bridge.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.msg.fromflutter.EmailCheckMsg;
import com.norrotia.tuya.msg.fromflutter.EmailLoginMsg;
import com.norrotia.tuya.msg.fromflutter.EmailMsg;
import com.norrotia.tuya.msg.fromflutter.EmailRegisterMsg;
import com.norrotia.tuya.msg.fromflutter.FbLoginMsg;
import com.norrotia.tuya.msg.fromflutter.ResetNicknameMsg;
import com.norrotia.tuya.msg.fromflutter.TouristMsg;
import com.norrotia.tuya.msg.fromflutter.UploadAvatarMsg;
import com.norrotia.tuya.msg.toflutter.CbMsgCreator;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import callback.ResultCallback;
import app.common.PluginContext;
import app.common.ResultHelper;

public class UserHandler extends BaseChannelHandler {
    public UserHandler(PluginContext host) {
        super(host);

        // Registered at construction, so SDK need-login events reach Flutter without any request
        // from Flutter; onNeedLogin ignores the Context the listener receives.
        TuyaHomeSdk.setOnNeedLoginListener(this::onNeedLogin);
    }

    private void cancelAccount(MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance()
            .cancelAccount(new ResultCallback(result));
    }

    private void checkEmailCode(EmailCheckMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().checkCodeWithUserName(
            msg.getEmail(),
            msg.getRegion(),
            msg.getCountryCode(),
            msg.getCode(),
            msg.getType(),
            new ResultCallback(result)
        );
    }

    /**
     * Country code comes first in the argument list, before email and password, unlike
     * checkEmailCode where the email leads.
     */
    private void loginWithEmail(EmailLoginMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().loginWithEmail(
                msg.getCountryCode(),
                msg.getEmail(),
                msg.getPassword(),
                new ResultCallback(result));
    }

    private void registerWithEmail(EmailRegisterMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail(
                msg.getCountryCode(),
                msg.getEmail(),
                msg.getPassword(),
                msg.getCode(),
                new ResultCallback(result)
        );
    }

    /**
     * Requests the registration code; sendResetCode below uses getEmailValidateCode instead to
     * request the password-reset code.
     */
    private void sendRegisterCode(EmailMsg msg, MethodChannel.Result result) {

        TuyaHomeSdk.getUserInstance().getRegisterEmailValidateCode(
                msg.getCountryCode(),
                msg.getEmail(),
                new ResultCallback(result)
        );
    }

    /**
     * Reads the same EmailRegisterMsg as registration, but this SDK call takes the code before the
     * password, the reverse of the order in registerWithEmail.
     */
    private void resetEmailPassword(EmailRegisterMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().resetEmailPassword(
                msg.getCountryCode(),
                msg.getEmail(),
                msg.getCode(),
                msg.getPassword(),
                new ResultCallback(result));
    }

    private void sendResetCode(EmailMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().getEmailValidateCode(
                msg.getCountryCode(),
                msg.getEmail(),
                new ResultCallback(result));
    }

    private void loginWithFacebook(FbLoginMsg msg, MethodChannel.Result result) {
        System.out.println("cc:::" + msg.getCountryCode());

        TuyaHomeSdk.getUserInstance().loginByFacebook(
                msg.getCountryCode(),
                msg.getToken(),
                new ResultCallback(result));
    }

    /**
     * Asks the SDK to refresh the user info. On success it serializes the SDK's current user with
     * fastjson and answers with that JSON string. On error it passes the SDK's code and message to
     * result.error with null details.
     */
    private void getUser(MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                result.error(errorCode, errorMsg, null);
            }

            @Override
            public void onSuccess() {
                System.out.println("updateUserInfo:::");
                String jsonStr = JSON.toJSONString(TuyaHomeSdk.getUserInstance().getUser());
                result.success(jsonStr);
            }
        });
    }

    /**
     * Answers synchronously with the SDK's boolean login state, while the other actions reply from
     * a callback.
     */
    private void isLogin(MethodChannel.Result result) {
        result.success(TuyaHomeSdk.getUserInstance().isLogin());
    }

    private void onNeedLogin(Context context) {
        this.notifyNeedLogin();
    }

    /**
     * Public, so code outside the SDK listener can raise the same event; the message names
     * on_need_login, with an empty string and null as its other two arguments.
     */
    public void notifyNeedLogin() {
        String json = CbMsgCreator.createMsg("on_need_login", "", null);
        host.sendCallback("sendOnNeedLoginToNative", json);
    }

    private void logout(MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance()
            .logout(new ResultCallback(result));
    }

    private void updateNickname(ResetNicknameMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().updateNickName(msg.getName(),
                new ResultCallback(result));
    }

    private void touristLogout(MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().touristLogOut(new ResultCallback(result));
    }

    private void touristLogin(TouristMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getUserInstance().touristRegisterAndLogin(
                msg.getCountryCode(),
                msg.getNickName(),
                new ResultCallback(result));
    }

    /**
     * Each call creates a new Timer that runs the refresh once after 2000 ms and then ends its
     * thread. Both outcomes are ignored apart from the log line, so callers get no reply from it.
     */
    private void scheduleUserInfoRefresh() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess() {
                        System.out.println("updateUserInfo:::");
                    }
                });
            }
        }, 2000);

    }

    /**
     * The do-while(false) block lets each failed check break out to the single error reply below.
     * Only a non-empty path to an existing file reaches the upload, which then returns so result
     * is not answered twice.
     */
    private void uploadAvatar(UploadAvatarMsg msg, MethodChannel.Result result) {
        do {
            if (msg == null) {
                break;
            }

            String path = msg.getPath();
            if (path.isEmpty()) {
                break;
            }

            File file = new File(path);
            if (!file.exists()) {
                break;
            }

            TuyaHomeSdk.getUserInstance().uploadUserAvatar(file, new ResultCallback(result));

            return;
        } while (false);

        // A rejected path is reported through result.success carrying an error message, so Flutter
        // gets a normal reply rather than a platform error.
        result.success(ResultHelper.createErrorMsg("path invalid"));
    }

    @Override
    public HandleStatus handle(String action, Map<String, Object> params, MethodChannel.Result result) {
        switch (action) {
            case "email_check_code": {
                EmailCheckMsg msg = EmailCheckMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.checkEmailCode(msg, result);
                break;
            }
            case "email_login": {
                EmailLoginMsg msg = EmailLoginMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.loginWithEmail(msg, result);
                break;
            }
            case "email_register_code": {
                EmailMsg msg = EmailMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.sendRegisterCode(msg, result);
                break;
            }

            case "email_register": {
                EmailRegisterMsg msg = EmailRegisterMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.registerWithEmail(msg, result);
                break;
            }

            case "email_reset_pwd_code": {
                EmailMsg msg = EmailMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.sendResetCode(msg, result);
                break;
            }

            case "email_reset_pwd": {
                EmailRegisterMsg msg = EmailRegisterMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.resetEmailPassword(msg, result);
                break;
            }

            case "fb_login": {
                FbLoginMsg msg = FbLoginMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.loginWithFacebook(msg, result);
                break;
            }

            case "tourist_login": {
                TouristMsg msg = TouristMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.touristLogin(msg, result);
                break;
            }

            case "is_login":
                this.isLogin(result);
                break;

            case "tourist_logout":
                this.touristLogout(result);
                break;

            case "reset_nickname": {
                ResetNicknameMsg msg = ResetNicknameMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                this.updateNickname(msg, result);
                // Scheduled right after the nickname update is requested, not after it completes,
                // so the refresh fires 2000 ms later whatever the update's outcome.
                scheduleUserInfoRefresh();
                break;
            }

            case "logout":
                this.logout(result);
                break;

            case "get_user":
                this.getUser(result);
                break;

            case "cancel_account":
                this.cancelAccount(result);
                break;

            case "upload_avatar":
                UploadAvatarMsg msg = UploadAvatarMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                // uploadAvatar answers result itself, either through the SDK callback or with the
                // path error; the refresh below is scheduled in both cases.
                this.uploadAvatar(msg, result);

                //上传头像后延迟获取用户信息
                scheduleUserInfoRefresh();
                break;

            default:
                return HandleStatus.NOT_MATCH;

        }

        return HandleStatus.SUCCESS;
    }

}
