/*
 * Runs the home-detail fetch for one home and keeps its outcome for the compose request to read
 * after the latch wait. run hands a callback to HomeListBusiness. On success the device list is
 * patched and stored for get; on failure the error is stored for getFailureInfo.
 */
package com.tuya.sdk.home.model.compose;

import android.text.TextUtils;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.event.HomeEventSender;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.device.bean.DeviceRespBean;

/**
 * One home-detail call. The outcome is kept in volatile fields for the compose thread, and
 * countDown() runs on both paths, even when the handling throws.
 */
public class HomeDetailInfoRequest extends BasePartRequest implements Runnable {

    private static final String TAG = "HomeDetailInfoRequest";

    private HomeListBusiness mBusiness;
    private final long mHomeId;

    private volatile TuyaListDataBean mResult;
    private volatile FailureInfo mFailureInfo;

    public HomeDetailInfoRequest(HomeListBusiness business, long homeId) {
        mBusiness = business;
        mHomeId = homeId;
    }

    /**
     * Null until a success has been fully handled. A failure, a timeout before the answer, or an
     * exception while patching the devices all leave it null.
     */
    public TuyaListDataBean get() {
        return mResult;
    }

    final FailureInfo getFailureInfo() {
        return mFailureInfo;
    }

    @Override
    public void run() {
        mBusiness.getHomeDetail(mHomeId, new TuyaGetHomeListCallback<TuyaListDataBean>() {
            @Override
            public void onSuccess(TuyaListDataBean dataBean) {
                try {
                    L.d(TAG, "getHomeDetailInfo Success.");
                    // Devices with an empty owner id take the home id as a decimal string, e.g.
                    // home 1024 gives 1024. The result is published only after this loop, so a
                    // reader that sees it sees it patched.
                    for (DeviceRespBean deviceRespBean : dataBean.getDeviceRespBeen()) {
                        if (TextUtils.isEmpty(deviceRespBean.getOwnerId())) {
                            deviceRespBean.setOwnerId("" + mHomeId);
                        }
                    }
                    mResult = dataBean;
                } catch (Throwable e) {
                    L.e(TAG, e.getMessage(), e);
                } finally {
                    countDown();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                try {
                    L.e(TAG, String.format("getHomeDetailInfo error. errCode: %s, errMsg: %s", errCode, errMsg));
                    mFailureInfo = new FailureInfo(errCode, errMsg);
                    // A PERMISSION_DENIED code also sends a home-delete event for this home; other
                    // codes are only recorded.
                    if (TextUtils.equals(errCode, "PERMISSION_DENIED"))
                        HomeEventSender.sendHomeDelete(mHomeId);
                } catch (Throwable e) {
                    L.e(TAG, e.getMessage(), e);
                } finally {
                    countDown();
                }
            }
        });
    }

    /**
     * Error code and message of a failed call. The fields are package-private, so the compose
     * request in this package reads them directly.
     */
    public static class FailureInfo {
        String errCode;
        String errMsg;

        public FailureInfo(String errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
