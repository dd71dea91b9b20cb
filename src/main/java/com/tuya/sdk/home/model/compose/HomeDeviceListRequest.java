package com.tuya.sdk.home.model.compose;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.smart.android.common.utils.L;

/**
 * One home device-list call. The outcome is kept in volatile fields for the compose thread.
 */
public class HomeDeviceListRequest extends BasePartRequest implements Runnable {

    private static final String TAG = "HomeDeviceListRequest";

    private final HomeListBusiness mBusiness;
    private final long mHomeId;
    private volatile TuyaListDataBean mResult;
    private volatile FailureInfo mFailureInfo;

    public HomeDeviceListRequest(HomeListBusiness business, long homeId) {
        mBusiness = business;
        mHomeId = homeId;
    }

    public TuyaListDataBean get() {
        return mResult;
    }

    final FailureInfo getFailureInfo() {
        return mFailureInfo;
    }

    @Override
    public void run() {
        mBusiness.getHomeDeviceList(mHomeId, new TuyaGetHomeListCallback<TuyaListDataBean>() {
            @Override
            public void onSuccess(TuyaListDataBean dataBean) {
                mResult = dataBean;
                resultOk();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                L.e(TAG, String.format("getHomeDeviceList error. errCode: %s, errMsg: %s", errCode, errMsg));
                mFailureInfo = new FailureInfo(errCode, errMsg);
                resultOk();
            }
        });
    }

    public static class FailureInfo extends HomeDetailInfoRequest.FailureInfo {
        public FailureInfo(String errCode, String errMsg) {
            super(errCode, errMsg);
        }
    }
}
