/*
 * Two cloud requests whose answers go to the caller's callback through Business.listener: errors
 * to onError, results to onSuccess.
 */
package com.tuya.sdk.ota.service;

import com.tuya.sdk.device.presenter.IHardwareUpdateInfo;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * The requests an upgrade sends to devices through the cloud: the OTA command to a node behind its
 * gateway, and a device's hardware (firmware) info. cancel drops the answers still on their way.
 */
public class RequestSender extends Business {

    public void sendToNode(String gatewayId, String nodeId, IResultCallback callback) {
        asyncRequest("gateway.node.ota", params("gwId", gatewayId, "nodeId", nodeId), Boolean.class,
                listener(callback::onError, result -> callback.onSuccess()));
    }

    public void requestHardwareInfo(String devId, IHardwareUpdateInfo callback) {
        // The answer is parsed as a HardwareUpgradeBean and passed as it is to the callback's
        // onSuccess.
        asyncRequest("device.hardware.info", params("devId", devId), HardwareUpgradeBean.class,
                listener(callback::onError, callback::onSuccess));
    }

    public void cancel() {
        onDestroy();
    }
}
