// Stand-in for the Tuya SDK's push API (TuyaHomeSdk.getPushInstance()): registers the phone's push
// token for a provider with the stand-in cloud.
package com.tuya.smart.home.sdk;

import static com.tuya.smart.android.network.Business.params;

import com.tuya.smart.sdk.api.IResultCallback;

public class StandInPush {
    public void registerDevice(String token, String provider, IResultCallback callback) {
        TuyaHomeSdk.request("push.register", params("token", token, "provider", provider), callback);
    }
}
