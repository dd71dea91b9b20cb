// Stand-in for the Tuya SDK's ITuyaResultCallback: the answer to a call that returns data.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.sdk.api.ITuyaDataCallback;

public interface ITuyaResultCallback<T> extends ITuyaDataCallback<T> {
}
