// Stand-in for the Tuya SDK's IIGetHomeWetherSketchCallBack: the answer to a call for the weather
// in brief.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.WeatherBean;

public interface IIGetHomeWetherSketchCallBack {
    void onSuccess(WeatherBean bean);

    void onFailure(String errorCode, String error);
}
