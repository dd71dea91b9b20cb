// Stand-in for the Tuya SDK's OTA instance (TuyaHomeSdk.newOTAInstance(devId)): hands each call on
// to the SDK's own OTA service of the device, com.tuya.sdk.ota.service.TuyaOtaServiceImpl, and
// tells the IOtaListener each upgrade status that the service reports.
package com.tuya.smart.home.sdk;

import android.text.TextUtils;

import com.tuya.sdk.ota.service.TuyaOtaServiceImpl;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.List;

public class StandInOta implements ITuyaOta {
    private final TuyaOtaServiceImpl service;

    StandInOta(String devId) {
        service = new TuyaOtaServiceImpl(devId);
    }

    @Override
    public void setOtaListener(IOtaListener listener) {
        service.registerDevOTAListener(status -> report(status, listener));
    }

    private static void report(TuyaDevUpgradeStatusBean status, IOtaListener listener) {
        int type = status.getFirmwareType();
        if (status.getStatus() == null) {
            return;
        }
        switch (status.getStatus()) {
            case UPGRADING:
                listener.onProgress(type, status.getProgress());
                break;
            case SUCCESS:
                listener.onSuccess(type);
                break;
            case FAILURE:
                if (TextUtils.isEmpty(status.getStatusTitle())) {
                    listener.onFailure(type, status.getErrorCode(), status.getErrorMsg());
                } else {
                    OTAErrorMessageBean text = new OTAErrorMessageBean();
                    text.setTitle(status.getStatusTitle());
                    text.setText(status.getStatusText());
                    listener.onFailureWithText(type, status.getErrorCode(), text);
                }
                break;
            case TIMEOUT:
                listener.onTimeout(type);
                break;
            default:
                listener.onStatusChanged(status.getStatus().status, type);
        }
    }

    @Override
    public void getOtaInfo(IGetOtaInfoCallback callback) {
        service.getFirmwareUpgradeInfo(callback);
    }

    /** Upgrades what the cloud offers the device now; a failure to learn it goes to the listener. */
    @Override
    public void startOta() {
        service.getFirmwareUpgradeInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                service.startFirmwareUpgrade(list);
            }

            @Override
            public void onFailure(String code, String error) {
                if (service.mqttListener != null) {
                    service.mqttListener.onFailure(0, code, error);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        service.onDestroy();
    }
}
