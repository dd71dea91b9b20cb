// Stand-in for the Tuya SDK's TuyaDevUpgradeStatusBean: what IDevOTAListener and
// IOtaProgressCallback are told about a firmware upgrade.
package com.tuya.smart.device.bean;

import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;

public class TuyaDevUpgradeStatusBean {
    private String devId;
    private int firmwareType;
    private DevUpgradeStatusEnum status;
    private int progress;
    private String errorCode;
    private String errorMsg;
    private String statusTitle;
    private String statusText;
    private UpgradeModeEnum upgradeModelEnum;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    public DevUpgradeStatusEnum getStatus() {
        return status;
    }

    public void setStatus(DevUpgradeStatusEnum status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public UpgradeModeEnum getUpgradeModelEnum() {
        return upgradeModelEnum;
    }

    public void setUpgradeModelEnum(UpgradeModeEnum upgradeModelEnum) {
        this.upgradeModelEnum = upgradeModelEnum;
    }
}
