/*
 * Base for one device's firmware upgrade: subclasses supply start, cancel and the handling of
 * upgrade info, while this class holds the device's upgrade state and reports the outcome.
 * doUpgrade must run before completeUpgrade, because the analytics record sent on completion uses
 * the start time that doUpgrade sets.
 */
package com.tuya.sdk.ota.service;

import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.HashMap;
import java.util.Map;

public abstract class UpgradeTask {

    public String deviceId;
    public int firmwareType;
    public int progress;
    public UpgradeModeEnum upgradeMode;
    public DevFirmwareMethodEnum firmwareMethod;
    public int upgradeStatus;
    /**
     * Volatile so that the value written in doUpgrade is seen by reportUpgradeStats on whichever
     * thread it runs.
     */
    public volatile long startTime;
    public OtaCallback listener;

    public abstract void start(OtaCallback callback);

    public abstract void cancel();

    public UpgradeTask(String deviceId){
        this.deviceId = deviceId;
    }

    public abstract void handleUpgradeInfo(UpgradeInfoBean bean);

    /**
     * The upgrade of this firmware runs from now on: the task holds its type, mode and start time.
     */
    public void doUpgrade(UpgradeInfoBean info) {
        firmwareType = info.getType();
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
        // Stats are sent even when no listener is attached.
        reportUpgradeStats(info);
    }

    /**
     * Builds the analytics map from the device id, its product id and the firmware info.
     * getFirmwareMethod and the info's upgrade mode must be non-null here, since both are
     * dereferenced. starttime is stored as a number and endTime as a string.
     */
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

    public int getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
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
