/*
 * Each method makes one device-upgrade cloud call through asyncRequest. It passes the API name,
 * its params as name and value pairs, the class the answer is parsed into, and a ResultListener.
 * StartCallback and ITuyaResultCallback callers are adapted with listener, failure handler first
 * and success handler second. The other methods pass their ResultListener straight through.
 */
package com.tuya.sdk.ota.service;

import com.tuya.sdk.device.bean.DevUpgradeInfoBean;
import com.tuya.sdk.device.bean.OTAProgressBean;
import com.tuya.sdk.device.bean.RssiSupportBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * The cloud calls of the upgrade code. release and onDestroy drop the answers still on their way.
 */
public class OtaBusiness extends Business {

    /** The answer to a call that returns nothing. */
    public interface StartCallback {
        void onSuccess();

        void onFailure(String code, String message);
    }

    public void getUpgradeInfo(String devId, ResultListener<DevUpgradeInfoBean> listener) {
        asyncRequest("device.upgrade.info", params("devId", devId), DevUpgradeInfoBean.class, listener);
    }

    public void startUpgrade(String devId, int type, StartCallback callback) {
        // The Boolean answer is ignored, and any success becomes onSuccess with no value. The same
        // holds for cancelUpgrade and changeAutoUpgradeSwitch.
        asyncRequest("device.upgrade.start", params("devId", devId, "type", type), Boolean.class, listener(callback::onFailure, result -> callback.onSuccess()));
    }

    public void cancelUpgrade(String devId, int type, StartCallback callback) {
        asyncRequest("device.upgrade.cancel", params("devId", devId, "type", type), Boolean.class, listener(callback::onFailure, result -> callback.onSuccess()));
    }

    public void queryUpgradeProgress(String devId, int type, ITuyaResultCallback<OTAProgressBean> callback) {
        // ITuyaResultCallback's onError and onSuccess are passed as they are, so the parsed
        // OTAProgressBean reaches onSuccess.
        asyncRequest("device.upgrade.progress", params("devId", devId, "type", type), OTAProgressBean.class, listener(callback::onError, callback::onSuccess));
    }

    /** Answers 2 when the cloud lets the product upgrade to this version run. */
    public void queryPidUpgrade(String devId, String version, ResultListener<Integer> listener) {
        asyncRequest("device.upgrade.pid", params("devId", devId, "version", version), Integer.class, listener);
    }

    public void changeAutoUpgradeSwitch(String devId, int state, StartCallback callback) {
        // state is sent as given, and no range is checked here.
        asyncRequest("device.upgrade.auto.set", params("devId", devId, "state", state), Boolean.class, listener(callback::onFailure, result -> callback.onSuccess()));
    }

    public void getAutoUpgradeSwitch(String devId, ITuyaResultCallback<Integer> callback) {
        asyncRequest("device.upgrade.auto.get", params("devId", devId), Integer.class, listener(callback::onError, callback::onSuccess));
    }

    public void requestRssiSupport(String devId, ResultListener<RssiSupportBean> listener) {
        asyncRequest("device.rssi.support", params("devId", devId), RssiSupportBean.class, listener);
    }

    public void release() {
        // release only calls onDestroy, so either one may be used.
        onDestroy();
    }
}
