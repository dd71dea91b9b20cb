// Stand-in for the Tuya SDK's ITuyaDataCallback: the answer to a call that returns data.
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
