/*
 * run starts the secondary-data call for one home through HomeListBusiness. Either answer counts
 * the shared latch down once, so whoever waits on the latch is released whether or not data came.
 */
package com.tuya.sdk.home.model.compose;

import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.presenter.TuyaGetHomeListCallback;
import com.tuya.smart.android.common.utils.L;

/**
 * The secondary part of a home request. Its data is optional: on failure get() stays null.
 */
public class SecondaryHomeDetailInfoRequest extends BasePartRequest implements Runnable {

    private static final String TAG = "SecondaryHomeDetailInfoRequest";

    private final HomeListBusiness mBusiness;
    private final long mHomeId;
    /**
     * This is volatile because the callback may write it on a different thread from the one
     * calling get().
     */
    private volatile TuyaSecondaryListDataBean mResult;

    public SecondaryHomeDetailInfoRequest(HomeListBusiness business, long homeId) {
        mBusiness = business;
        mHomeId = homeId;
    }

    public TuyaSecondaryListDataBean get() {
        return mResult;
    }

    @Override
    public void run() {
        mBusiness.getHomeSecondaryData(mHomeId, new TuyaGetHomeListCallback<TuyaSecondaryListDataBean>() {
            @Override
            public void onSuccess(TuyaSecondaryListDataBean dataBean) {
                // The result is stored before countDown, so whoever the latch releases sees it.
                mResult = dataBean;
                countDown();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // A failure is only logged, and no error reaches the waiter.
                L.e(TAG, String.format("getSecondaryHomeDetail error. errCode: %s, errMsg: %s", errCode, errMsg));
                countDown();
            }
        });
    }
}
