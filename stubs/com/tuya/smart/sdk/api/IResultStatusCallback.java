// Stand-in for the Tuya SDK's IResultStatusCallback: the answer to a timer call.
package com.tuya.smart.sdk.api;

public interface IResultStatusCallback {
    void onSuccess();

    void onError(String code, String message);
}
