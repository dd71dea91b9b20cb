/*
 * Wraps a HomeDetailInfoRequest and forwards run, get and the latch to it, so this part counts
 * down exactly when the detail request does. getFailureInfo copies the detail failure into this
 * class's own FailureInfo, or gives null when there is none.
 */
package com.tuya.sdk.home.model.compose;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;

import java.util.concurrent.CountDownLatch;

/**
 * One home device-list call: the devices come with the home detail, so the home detail call
 * serves it, with its rules (owner ids filled, a permission error sends a home-delete event).
 */
public class HomeDeviceListRequest extends BasePartRequest implements Runnable {

    private final HomeDetailInfoRequest mDetail;

    public HomeDeviceListRequest(HomeListBusiness business, long homeId) {
        mDetail = new HomeDetailInfoRequest(business, homeId);
    }

    @Override
    public void setCountdownLatch(CountDownLatch countdownLatch) {
        // The latch is not passed to super, so only the wrapped request counts down and this
        // object's own latch stays unset.
        mDetail.setCountdownLatch(countdownLatch);
    }

    public TuyaListDataBean get() {
        return mDetail.get();
    }

    final FailureInfo getFailureInfo() {
        HomeDetailInfoRequest.FailureInfo failure = mDetail.getFailureInfo();
        return failure == null ? null : new FailureInfo(failure.errCode, failure.errMsg);
    }

    @Override
    public void run() {
        mDetail.run();
    }

    public static class FailureInfo extends HomeDetailInfoRequest.FailureInfo {
        public FailureInfo(String errCode, String errMsg) {
            super(errCode, errMsg);
        }
    }
}
