// Stand-in for the Tuya SDK's IGetHomeWetherCallBack: the answer to a call for the weather in
// detail, one item a measure.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.DashBoardBean;

import java.util.List;

public interface IGetHomeWetherCallBack {
    void onSuccess(List<DashBoardBean> dashboard);

    void onFailure(String errorCode, String error);
}
