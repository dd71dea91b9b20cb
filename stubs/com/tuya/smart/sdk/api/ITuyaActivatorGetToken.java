// Stand-in for the Tuya SDK's ITuyaActivatorGetToken: the answer to a call for an activation token.
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
