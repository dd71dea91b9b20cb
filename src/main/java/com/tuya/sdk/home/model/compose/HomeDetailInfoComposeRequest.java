/*
 * Combines a home-detail request and a secondary home-detail request into one result for a home.
 * run starts the primary request and then the secondary one, and waits on their shared latch for
 * up to the timeout. It then reads whatever each request has stored and either reports failure on
 * the main thread or moves on to a single-thread executor. There the device plugin's panel-info
 * cache is cleared and optionally refilled through ProductPanelInfoCacheModel. The HomeCacheModel
 * then saves and parses the home data and delivers the outcome to the compose callback. Instances
 * come only from Builder, which ties both requests to the same latch; the cache model and callback
 * are set afterwards.
 */
package com.tuya.sdk.home.model.compose;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.model.ProductPanelInfoCacheModel;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HomeDetailInfoComposeRequest implements Runnable {

    private static final String TAG = "HomeDetailInfoComposeRequest";

    private CountDownLatch mCountdownLatch;
    private HomeDetailInfoRequest mBatchRequestA;
    private SecondaryHomeDetailInfoRequest mSecondaryBatchRequestB;
    private final long mHomeId;
    /**
     * Upper bound on the latch wait. Builder keeps it positive, defaulting to 30 seconds.
     */
    private final long mTimeoutMillis;
    private final Handler mHandler;

    private HomeCacheModel mModel;
    private TuyaGetHomeListComposeCallback<HomeBean> mComposeMissionCb;

    private HomeDetailInfoComposeRequest(
            CountDownLatch countdownLatch,
            long homeId,
            long timeoutMillis) {
        this.mCountdownLatch = countdownLatch;
        this.mHomeId = homeId;
        this.mTimeoutMillis = timeoutMillis;
        // Either branch yields a handler on the main looper, so failures posted through it reach
        // the callback on the main thread whichever thread built the request.
        mHandler = Looper.myLooper() == Looper.getMainLooper() ?
                new Handler() :
                new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        //batch A
        try {
            // Each start is guarded separately, so an exception from the primary request still
            // lets the secondary one start and the wait go on.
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
            // The outcome of the wait is only logged. After a timeout the code carries on with
            // whatever the requests have stored by then, and a primary result that is still null
            // counts as failure.
            boolean awaitResult = mCountdownLatch.await(mTimeoutMillis, TimeUnit.MILLISECONDS);
            L.i(TAG, "await result: " + awaitResult + ", continue running...");
            TuyaListDataBean batchData = mBatchRequestA.get();
            TuyaSecondaryListDataBean secondaryListDataBean = mSecondaryBatchRequestB.get();
            // The primary result is required. A missing one is reported with the request's
            // recorded error, or with a default code and message when none was recorded, as after
            // a timeout or an exception while handling the success.
            if (batchData == null) {
                if (mComposeMissionCb != null) {
                    final HomeDetailInfoRequest.FailureInfo failureInfo = mBatchRequestA.getFailureInfo();
                    mHandler.post(() -> {
                        mComposeMissionCb.onFailure(
                                failureInfo != null ? failureInfo.errCode : "1203431",
                                failureInfo != null ? failureInfo.errMsg : "get home failure"
                        );
                    });
                }
                return;
            }
            // The secondary result is optional. When present, only its relation is copied onto the
            // primary data, and it is still passed as is, possibly null, to save and parse.
            if (secondaryListDataBean != null)
                batchData.setRelation(secondaryListDataBean.getRelation());

            // Everything after this point runs on the executor's single thread. setHomeCacheModel
            // must have been called before run for anything to be saved or parsed.
            TuyaExecutor.getInstance().executeSingleThread(() -> {
                if (mModel != null) {

                    //clear all product panel info bean old data
                    ITuyaDevicePlugin tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                    // Old panel info is cleared before the fetch starts, so the cache that
                    // ProductPanelInfoCacheModel reads back holds the beans fetched in this pass.
                    if (tuyaDevicePlugin != null)
                        tuyaDevicePlugin.getTuyaSmartDeviceInstance().clearAllDeviceProductPanelInfo();

                    //new productPanelInfo
                    ITuyaHomePlugin homePlugin = PluginManager.service(ITuyaHomePlugin.class);
                    // With auto-load on, saving and parsing wait for the panel-info fetch. A
                    // failure of that fetch goes straight to the compose callback, not through
                    // mHandler, and the home data is then neither saved nor parsed.
                    if (homePlugin.getDataInstance().shouldAutoLoadPanelInfo()) {
                        final ProductPanelInfoCacheModel productPanelInfoCacheModel = new ProductPanelInfoCacheModel();
                        productPanelInfoCacheModel.getAllProductPanelInfo(batchData.getProductBeen(), new ITuyaDataCallback<List<ProductPanelInfoBean>>() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                if (mComposeMissionCb != null) {
                                    mComposeMissionCb.onFailure(errorCode, errorMessage);
                                }
                            }

                            @Override
                            public void onSuccess(List<ProductPanelInfoBean> result) {
                                mModel.saveHomeDataToLocalCompat(mHomeId, batchData, secondaryListDataBean);
                                L.d(TAG, "parse data 1");
                                mModel.parseHomeDataCompat(batchData, secondaryListDataBean, mComposeMissionCb);
                            }
                        });
                    } else {
                        mModel.saveHomeDataToLocalCompat(mHomeId, batchData, secondaryListDataBean);
                        L.d(TAG, "parse data 1");
                        mModel.parseHomeDataCompat(batchData, secondaryListDataBean, mComposeMissionCb);
                    }
                }
            });

        } catch (InterruptedException e) {
            L.e(TAG, e.getMessage(), e);
            // The flag stays set for the thread's owner, and the caller hears of the failure.
            Thread.currentThread().interrupt();
            if (mComposeMissionCb != null) {
                mHandler.post(() -> mComposeMissionCb.onFailure("1203431", "get home failure"));
            }
        }


    }

    public void setComposeMissionCallback(TuyaGetHomeListComposeCallback<HomeBean> cb) {
        this.mComposeMissionCb = cb;
    }

    public void setHomeCacheModel(HomeCacheModel homeCacheModel) {
        mModel = homeCacheModel;
    }

    /**
     * Collects the requests and hands each recognised one the shared latch, so their countDown
     * calls release the wait in run. The latch's count decides how many countDown calls end the
     * wait before the timeout. run needs one HomeDetailInfoRequest and one
     * SecondaryHomeDetailInfoRequest added. If several of one type are added, the last one wins,
     * and other runnables are kept but ignored.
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
                if (runnable instanceof HomeDetailInfoRequest)
                    ((HomeDetailInfoRequest) runnable).setCountdownLatch(latch);
                else if (runnable instanceof SecondaryHomeDetailInfoRequest)
                    ((SecondaryHomeDetailInfoRequest) runnable).setCountdownLatch(latch);
            }
            return this;
        }

        public Builder timeout(long timeoutMillis) {
            // Zero or negative values fall back to the 30-second default.
            this.timeoutMillis = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT_MILLIS;
            return this;
        }

        public HomeDetailInfoComposeRequest build(long homeId) {
            HomeDetailInfoComposeRequest req = new HomeDetailInfoComposeRequest(latch, homeId, timeoutMillis);
            for (Runnable runnable : runnables) {
                if (runnable instanceof HomeDetailInfoRequest)
                    req.mBatchRequestA = (HomeDetailInfoRequest) runnable;
                else if (runnable instanceof SecondaryHomeDetailInfoRequest)
                    req.mSecondaryBatchRequestB = (SecondaryHomeDetailInfoRequest) runnable;
            }
            return req;
        }

        private static final long DEFAULT_TIMEOUT_MILLIS = 30_000;//30s
    }
}
