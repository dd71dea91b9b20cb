// Stand-in for the Tuya SDK's user API (TuyaHomeSdk.getUserInstance()): accounts by email, Facebook
// or as a tourist, the mailed verification codes, the phone's session and the user as the phone last
// loaded it, all kept by the stand-in cloud (StandInCloud).
package com.tuya.smart.home.sdk;

import static com.tuya.smart.android.network.Business.params;

import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class StandInUser {
    public void getRegisterEmailValidateCode(String countryCode, String email, IResultCallback callback) {
        TuyaHomeSdk.request("user.email.code", params("countryCode", countryCode, "email", email,
                "type", StandInCloud.REGISTER_CODE), callback);
    }

    public void getEmailValidateCode(String countryCode, String email, IResultCallback callback) {
        TuyaHomeSdk.request("user.email.code", params("countryCode", countryCode, "email", email,
                "type", StandInCloud.RESET_CODE), callback);
    }

    public void checkCodeWithUserName(String email, String region, String countryCode, String code, int type,
                                      IResultCallback callback) {
        TuyaHomeSdk.request("user.email.check", params("email", email, "region", region, "countryCode", countryCode,
                "code", code, "type", type), callback);
    }

    public void registerAccountWithEmail(String countryCode, String email, String password, String code,
                                         ILoginCallback callback) {
        signIn("user.email.register", params("countryCode", countryCode, "email", email, "password", password,
                "code", code), callback);
    }

    public void loginWithEmail(String countryCode, String email, String password, ILoginCallback callback) {
        signIn("user.email.login", params("countryCode", countryCode, "email", email, "password", password), callback);
    }

    public void resetEmailPassword(String countryCode, String email, String code, String newPassword,
                                   IResultCallback callback) {
        TuyaHomeSdk.request("user.email.reset", params("countryCode", countryCode, "email", email, "code", code,
                "password", newPassword), callback);
    }

    public void loginByFacebook(String countryCode, String token, ILoginCallback callback) {
        signIn("user.facebook.login", params("countryCode", countryCode, "token", token), callback);
    }

    public void touristRegisterAndLogin(String countryCode, String nickName, ILoginCallback callback) {
        signIn("user.tourist.login", params("countryCode", countryCode, "nickName", nickName), callback);
    }

    private void signIn(String api, Map<String, Object> params, ILoginCallback callback) {
        TuyaHomeSdk.request(api, params, User.class, callback::onSuccess, callback::onError);
    }

    public void touristLogOut(IResultCallback callback) {
        TuyaHomeSdk.request("user.tourist.logout", params(), callback);
    }

    public void logout(IResultCallback callback) {
        TuyaHomeSdk.request("user.logout", params(), callback);
    }

    public void cancelAccount(IResultCallback callback) {
        TuyaHomeSdk.request("user.cancel", params(), callback);
    }

    /** Loads the user anew: getUser() gives it from then on. */
    public void updateUserInfo(IResultCallback callback) {
        TuyaHomeSdk.request("user.info", params(), User.class, user -> callback.onSuccess(), callback::onError);
    }

    public User getUser() {
        return StandInCloud.get().getUser();
    }

    public boolean isLogin() {
        return StandInCloud.get().isSignedIn();
    }

    public void updateNickName(String name, IResultCallback callback) {
        TuyaHomeSdk.request("user.nickname", params("nickName", name), callback);
    }

    public void uploadUserAvatar(File file, IResultCallback callback) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            callback.onError("FILE_UNREADABLE", String.valueOf(e.getMessage()));
            return;
        }
        TuyaHomeSdk.request("user.avatar", params("content", content), callback);
    }
}
