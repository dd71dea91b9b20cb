/*
 * Combines a device-list request and the secondary home-detail request for one home. run starts
 * both in turn and waits on their shared latch up to the timeout. It then either reports failure
 * on the main thread or continues on a single-thread executor. There the HomeCacheModel saves the
 * secondary data and parses the device list, and parsing delivers the result to the Boolean
 * callback. Builder wires both requests to the latch and picks them out by type.
 */
package com.tuya.sdk.home.model.compose;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeDeviceListComposeRequest implements Runnable {

    private static final String TAG = "HomeDeviceListComposeRequest";

    private CountDownLatch mCountdownLatch;
    private HomeDeviceListRequest mBatchRequestA;
    private SecondaryHomeDetailInfoRequest mSecondaryBatchRequestB;
    private final long mHomeId;
    private final long mTimeoutMillis;
    private final Handler mHandler;

    private HomeCacheModel mModel;
    private TuyaGetHomeListComposeCallback<Boolean> mComposeMissionCb;

    private HomeDeviceListComposeRequest(
            CountDownLatch countdownLatch,
            long homeId,
            long timeoutMillis) {
        this.mCountdownLatch = countdownLatch;
        this.mHomeId = homeId;
        this.mTimeoutMillis = timeoutMillis;
        // Either branch yields a handler on the main looper, so posted failures reach the callback
        // on the main thread.
        mHandler = Looper.myLooper() == Looper.getMainLooper() ?
                new Handler() :
                new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        //batch A
        try {
            // Guarded separately so a throw from the device-list request still lets the secondary
            // request start and the wait proceed.
            mBatchRequestA.run();
        } catch (Exception e) {
            L.e(TAG, e.getMessage(), e);
        }

        //batch B
        try {
            mSecondaryBatchRequestB.run();
        } catch (Exception e) {
            L.e(TAG, e.getMessage(), e);
        }

        try {
            // A timed-out wait is only logged. Results are read as they stand, and a null
            // device-list result is reported as failure.
            boolean awaitResult = mCountdownLatch.await(mTimeoutMillis, TimeUnit.MILLISECONDS);
            L.i(TAG, "await result: " + awaitResult + ", continue running...");
            TuyaListDataBean batchData = mBatchRequestA.get();
            TuyaSecondaryListDataBean secondaryListDataBean = mSecondaryBatchRequestB.get();
            if (batchData == null) {
                if (mComposeMissionCb != null) {
                    // Falls back to a default code and message when the request recorded no
                    // failure, as after a timeout.
                    final HomeDeviceListRequest.FailureInfo failureInfo = mBatchRequestA.getFailureInfo();
                    mHandler.post(() -> {
                        mComposeMissionCb.onFailure(
                                failureInfo != null ? failureInfo.errCode : "10011",
                                failureInfo != null ? failureInfo.errMsg : "get device list failure"
                        );
                    });
                }
                return;
            }

            // There is no panel-info work on this path. The secondary data, possibly null, is
            // saved first and then passed with the device list to parsing. Nothing runs here
            // unless setHomeCacheModel was called.
            TuyaExecutor.getInstance().executeSingleThread(() -> {
                if (mModel != null) {
                    mModel.saveSecondaryHomeData(mHomeId, secondaryListDataBean);
                    mModel.parseDeviceListData(batchData, secondaryListDataBean, mComposeMissionCb);
                }
            });

        } catch (InterruptedException e) {
            // Interruption during the wait is only logged.
            L.e(TAG, e.getMessage(), e);
        }

    }

    public void setComposeMissionCallback(TuyaGetHomeListComposeCallback<Boolean> cb) {
        this.mComposeMissionCb = cb;
    }

    public void setHomeCacheModel(HomeCacheModel homeCacheModel) {
        mModel = homeCacheModel;
    }

    /**
     * Recognised requests get the shared latch, and the last one of each type added is the one
     * used. run needs both a HomeDeviceListRequest and a SecondaryHomeDetailInfoRequest present.
     */
    public static class Builder {
        CountDownLatch latch;
        long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        List<Runnable> runnables;

        public Builder(CountDownLatch latch) {
            this.latch = latch;
            this.runnables = new CopyOnWriteArrayList<>();
        }

        public Builder add(Runnable runnable) {
            if (runnable != null) {
                runnables.add(runnable);
                if (runnable instanceof HomeDeviceListRequest)
                    ((HomeDeviceListRequest) runnable).setCountdownLatch(latch);
                else if (runnable instanceof SecondaryHomeDetailInfoRequest)
                    ((SecondaryHomeDetailInfoRequest) runnable).setCountdownLatch(latch);
            }
            return this;
        }

        public Builder timeout(long timeoutMillis) {
            // Non-positive timeouts fall back to the 30-second default.
            this.timeoutMillis = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT_MILLIS;
            return this;
        }

        public HomeDeviceListComposeRequest build(long homeId) {
            HomeDeviceListComposeRequest req = new HomeDeviceListComposeRequest(latch, homeId, timeoutMillis);
            for (Runnable runnable : runnables) {
                if (runnable instanceof HomeDeviceListRequest)
                    req.mBatchRequestA = (HomeDeviceListRequest) runnable;
                else if (runnable instanceof SecondaryHomeDetailInfoRequest)
                    req.mSecondaryBatchRequestB = (SecondaryHomeDetailInfoRequest) runnable;
            }
            return req;
        }

        private static final long DEFAULT_TIMEOUT_MILLIS = 30_000;//30s
    }
}
