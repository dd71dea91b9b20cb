package com.tuya.sdk.ota.service;

import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.HashMap;
import java.util.Map;

public abstract class UpgradeTask {

    public String deviceId;
    public int resultCode;
    public int progress;
    public UpgradeModeEnum upgradeMode;
    public DevFirmwareMethodEnum firmwareMethod;
    public int retryCount;
    public volatile long startTime;
    public OtaCallback listener;

    public abstract void start(OtaCallback callback);

    public abstract void execute();

    public UpgradeTask(String deviceId){
        this.deviceId = deviceId;
    }

    public abstract void handleUpgradeInfo(UpgradeInfoBean bean);

    /**
     * The upgrade of this firmware runs from now on: the task holds its type, mode and start time.
     */
    public void doUpgrade(UpgradeInfoBean info) {
        resultCode = info.getType();
        upgradeMode = info.getUpgradeMode();
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports success for the firmware type to the task's listener, then the upgrade stats.
     */
    public void completeUpgrade(UpgradeInfoBean info) {
        if (listener != null) {
            listener.onSuccess(info.getType());
        }
        reportUpgradeStats(info);
    }

    public void reportUpgradeStats(UpgradeInfoBean info){
        Map<String,Object> bizData = new HashMap<>();
        bizData.put("pid", OtaCheckUtils.getProductId(deviceId));
        bizData.put("device_id", deviceId);
        bizData.put("firmwareType", info.getType());
        bizData.put("firmwareVersion", info.getVersion());
        bizData.put("upgradeMode", info.getUpgradeMode().getMode());
        bizData.put("upgradeMethod", getFirmwareMethod().getMethodType());
        bizData.put("starttime", startTime);
        bizData.put("endTime", System.currentTimeMillis() + "");
        AnalyticsReporter.trackEvent("ty_do4idg4lq0l01qcin6g0ceb4uylgbr4k", bizData);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public UpgradeModeEnum getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(UpgradeModeEnum upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public DevFirmwareMethodEnum getFirmwareMethod() {
        return firmwareMethod;
    }

    public void setFirmwareMethod(DevFirmwareMethodEnum firmwareMethod) {
        this.firmwareMethod = firmwareMethod;
    }
}
