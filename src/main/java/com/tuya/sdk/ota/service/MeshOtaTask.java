/*
 * Runs one mesh node's upgrade by sending a request to the node through its parent device. The
 * constructor fixes the firmware method and creates the sender. start only stores the callback, so
 * it must run first for failures to reach a listener. Success hands the info to completeUpgrade,
 * and cancel stops the sender.
 */
package com.tuya.sdk.ota.service;

import android.text.TextUtils;

import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * mesh ota task
 *
 */

public class MeshOtaTask extends UpgradeTask {
    public static final String TAG = "TuyaOTAMeshGwTask";
    public RequestSender requestSender;


    public MeshOtaTask(String devId) {
        super(devId);
        setFirmwareMethod(DevFirmwareMethodEnum.OTA_METHOD_GALAXY_SIG_MESH);
        requestSender = new RequestSender();
    }


    @Override
    public void start(OtaCallback listener) {
        this.listener = listener;
    }


    @Override
    public void handleUpgradeInfo(UpgradeInfoBean upgradeInfo) {
        sendOtaToMeshNode(upgradeInfo);
    }

    /**
     * Returns without any callback when the device bean is missing or has no node id or parent id,
     * so the task neither completes nor fails.
     */
    private void sendOtaToMeshNode(final UpgradeInfoBean upgradeInfo) {
        final DeviceBean deviceBean = DeviceInfoUtils.getDeviceBean(deviceId);
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getNodeId()) || TextUtils.isEmpty(deviceBean.getParentDevId())) {
            return;
        }

        // The parent device id goes first and the node id second.
        requestSender.sendToNode(deviceBean.getParentDevId(), deviceBean.getNodeId(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.w(TAG, "send ota failed, code: " + code + ", msg: " + error);
                if (listener == null) {
                    return;
                }
                // The sender's own code is only logged; the listener always gets the fixed code
                // "5099" with the sender's message.
                listener.onFailure(upgradeInfo.getType(), "5099", error);
            }

            @Override
            public void onSuccess() {
                L.w(TAG, "election ota success");
                completeUpgrade(upgradeInfo);
            }
        });
    }


    @Override
    public void cancel() {
        if (requestSender != null) {
            requestSender.cancel();
        }
    }
}
