// Stand-in for the Tuya SDK's TuyaGetHomeListCallback: the answer to a home data request.
package com.tuya.sdk.home.presenter;

public interface TuyaGetHomeListCallback<T> {
    void onSuccess(T result);

    void onFailure(String errCode, String errMsg);
}
