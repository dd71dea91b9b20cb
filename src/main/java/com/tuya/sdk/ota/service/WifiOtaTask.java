/*
 * Runs a Wi-Fi firmware upgrade for one device. start only stores the callback; handleUpgradeInfo
 * does the real work. A device that is not cloud-online fails with 5012. In OTA mode the code
 * queries RSSI support, may ask the device for its signal, and then starts the upgrade. In PID
 * mode it asks the server and runs doUpgrade when the result is 2. startOta creates the upgrade
 * controller once and sends the start command; on success it calls doUpgrade. Controller events
 * return through otaListener, and signalPending coordinates the signal reply with the
 * delayed-start runnable.
 */
package com.tuya.sdk.ota.service;

import android.os.Looper;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.bean.RssiSupportBean;
import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

public class WifiOtaTask extends UpgradeTask {

    public static final String TAG = "TuyaOTAWIFITask";
    /**
     * Every failure reported by otaListener uses this code instead of the code the controller
     * passed in.
     */
    public static final String FAILURE_CODE = "10202";
    /**
     * The value of queryPidUpgrade that counts as permission to upgrade in PID mode.
     */
    public static final int SUCCESS_CODE = 2;
    /**
     * Time in milliseconds that requestWifiSignal waits for a signal value before starting the
     * upgrade anyway.
     */
    public static final int SIGNAL_WAIT_MS = 2000;
    public String devId;
    public OtaCallback callback;
    /**
     * Cleared when RSSI is not supported, when the device reports a signal value, or when the
     * delayed runnable in requestWifiSignal starts the OTA, which it does only while this is still
     * set; a signal value that comes later is then ignored. It is volatile because callbacks and
     * the main-looper handler both touch it.
     */
    public volatile boolean signalPending = true;
    public final SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    /**
     * Created by the first startOta and kept. Later startOta calls reuse it and only resend the
     * start command.
     */
    public OtaUpgradeController otaManager;
    public OtaBusiness business;
    /**
     * Set by handleUpgradeInfo. startOta and confirmUpgrade read it, so handleUpgradeInfo must
     * have run before either of them.
     */
    public UpgradeInfoBean upgradeInfo;

    public WifiOtaTask(String devId) {
        super(devId);
        setFirmwareMethod(DevFirmwareMethodEnum.OTA_METHOD_WIFI);
        this.devId = devId;
        business = new OtaBusiness();
    }

    /**
     * Only records the callback. No request is sent until handleUpgradeInfo is called.
     */
    @Override
    public void start(OtaCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns without any callback when DeviceInfoUtils has no bean for devId. The cloud-offline
     * and PID failures pass getType, while the signal and start failures pass getUpgradeType.
     */
    @Override
    public void handleUpgradeInfo(final UpgradeInfoBean upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        DeviceBean device = DeviceInfoUtils.getDevice(devId);
        if (device == null) return;

        if (!device.isCloudOnline()) {
            L.d(TAG, "device is not cloud online");
            if (callback == null) return;
            callback.onFailure(upgradeInfo.getType(), "5012", "device is not online");
            return;
        }

        if (upgradeInfo.getUpgradeMode() == UpgradeModeEnum.OTA) {
            checkWifiSignal(devId, new ITuyaDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        // checkWifiSignal clears signalPending before it delivers each true
                        // result, so this branch starts the upgrade.
                        if (!signalPending) {
                            L.d(TAG, "device start ota");
                            startOta();
                        }
                    } else {
                        L.d(TAG, "The signal strength of the device is not satisfied");
                        if (callback == null) return;
                        callback.onFailure(upgradeInfo.getUpgradeType(), UpgradeSession.WEAK_SIGNAL_CODE, "The signal strength of the device is not satisfied");
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (callback == null) return;
                    callback.onFailure(upgradeInfo.getUpgradeType(), errorCode, errorMessage);
                }
            });

        } else if (upgradeInfo.getUpgradeMode() == UpgradeModeEnum.PID) {
            // A server result of 2 reports success and then runs doUpgrade with the stored info.
            // Any other number fails with 5099 and that number as the message.
            business.queryPidUpgrade(devId, upgradeInfo.getVersion(), new Business.ResultListener<Integer>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Integer result, String apiName) {
                    callback.onFailure(upgradeInfo.getType(), bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Integer result, String apiName) {
                    L.d(TAG, "apiName: " + result + "result code= " + result);
                    if (result == SUCCESS_CODE) {
                        callback.onSuccess(upgradeInfo.getType());
                        doUpgrade(WifiOtaTask.this.upgradeInfo);
                    } else {
                        callback.onFailure(upgradeInfo.getType(), "5099", result + "");
                    }
                }
            });
        }
    }

    /**
     * Replaces the error codes that reach resultCallback. A failed support query becomes 5004, and
     * a failed signal request becomes 5011, whatever code it carried.
     */
    private void checkWifiSignal(final String devId, final ITuyaDataCallback<Boolean> resultCallback) {

        queryRssiSupport(devId, new ITuyaDataCallback<RssiSupportBean>() {
            @Override
            public void onSuccess(final RssiSupportBean rssiSupport) {
                boolean isSupportedRssi = (rssiSupport != null) && rssiSupport.isSupported();
                L.d(TAG, "checkWifiSignal, support query: " + !isSupportedRssi);
                if (resultCallback == null) return;
                if (isSupportedRssi) {
                    // The support bean's value serves as the weakest acceptable reading.
                    final int signalThreshold = rssiSupport.getValue();
                    requestWifiSignal(new ITuyaDataCallback<String>() {
                        @Override
                        public void onSuccess(String signal) {
                            int signalNum = Integer.parseInt(signal);
                            L.d(TAG, "checkWifiSignal, signalNum: " + signalNum);
                            // A reading counts as weak only when it is at or below zero and at or
                            // below the threshold. With a threshold of -70, a reading of -80
                            // reports false and a reading of -60 reports true. A positive reading,
                            // such as 10, always reports true.
                            if (signalNum <= 0 && signalNum <= signalThreshold) {
                                if (signalNum > signalThreshold) return; //信号强度好
                                resultCallback.onSuccess(false); //信号强度不足
                            } else {
                                resultCallback.onSuccess(true); //信号数据正常
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            L.d(TAG, "queryWifiSignal onError errorCode: " + errorCode + " errorMessage: " + errorMsg);
                            resultCallback.onError("5011", errorMsg);
                        }

                    });

                } else {
                    // Without RSSI support, the flag is cleared so that the true result starts the
                    // upgrade at once. No signal request is sent and no delayed runnable is
                    // posted.
                    signalPending = false;
                    resultCallback.onSuccess(true);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (resultCallback != null) {
                    resultCallback.onError("5004", errorMessage);
                }
            }
        });
    }

    /**
     * Builds a fresh device instance on each call and destroys it on either reply. If the plugin
     * is unavailable, nothing is requested or posted, and resultCallback is never called.
     */
    private void requestWifiSignal(final ITuyaDataCallback<String> resultCallback) {
        ITuyaDevice iTuyaDevice = getDevice();
        if (iTuyaDevice == null) return;
        iTuyaDevice.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String signal) {
                iTuyaDevice.onDestroy();
                // A value that arrives after the delayed runnable has already started the upgrade
                // is dropped here.
                if (!signalPending) return;
                signalPending = false;
                if (resultCallback != null) {
                    resultCallback.onSuccess(signal);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                iTuyaDevice.onDestroy();
                if (resultCallback != null) {
                    resultCallback.onError("5099", errorMessage);
                }
            }
        });
        // Posted regardless of the request's outcome. If signalPending is still set after
        // SIGNAL_WAIT_MS, the upgrade starts without a signal check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "No signal strength is found for more than 2 seconds");
                if (signalPending) {
                    L.d(TAG, "delay start ota");
                    startOta();
                    // The flag is cleared after startOta returns. From then on, onSignalValueFind
                    // ignores any later reply.
                    signalPending = false;
                }
            }
        }, SIGNAL_WAIT_MS);
    }

    private ITuyaDevice getDevice() {
        ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (iTuyaDevicePlugin == null) return null;
        return iTuyaDevicePlugin.newDeviceInstance(devId);
    }

    /**
     * Adapts the business listener to a data callback. A failure reports 5099 with the server's
     * message, and a success passes the bean through, which may be null.
     */
    private void queryRssiSupport(String devId, final ITuyaDataCallback<RssiSupportBean> resultCallback) {
        business.requestRssiSupport(devId, new Business.ResultListener<RssiSupportBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, RssiSupportBean rssiSupportBean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError("5099", businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, RssiSupportBean rssiSupportBean, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(rssiSupportBean);
                }
            }
        });
    }


    /**
     * Starts the upgrade directly, with no cloud-online or signal check. It relies on upgradeInfo
     * from an earlier handleUpgradeInfo.
     */
    public void confirmUpgrade() {
        L.d(TAG, "device confirm upgrade... ");
        startOta();
    }

    private void startOta() {
        if (otaManager == null) {
            otaManager = new OtaUpgradeController();
            otaManager.startUpgrade(devId, otaListener);
        }
        // Sent on every call, even when the controller already exists. Only a successful start
        // command leads on to doUpgrade.
        business.startUpgrade(devId, upgradeInfo.getType(), new OtaBusiness.StartCallback() {
            @Override
            public void onFailure(String code, String error) {
                L.d(TAG, "start Ota fail code= " + code + " error= " + error);
                if (callback == null) return;
                callback.onFailure(upgradeInfo.getUpgradeType(), "5099", error);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "ota upgrade command success ");
                doUpgrade(upgradeInfo);
            }
        });
    }

    /**
     * Failures reach the callback directly on whatever thread the controller uses, while success
     * is posted to the main-looper handler. Progress and status changes are not forwarded.
     */
    public IOtaListener otaListener = new IOtaListener() {

        @Override
        public void onFailure(int type, String code, String error) {
            callback.onFailure(type, FAILURE_CODE, error);
        }

        @Override
        public void onFailureWithText(int otaType, String code, OTAErrorMessageBean otaErrorMessage) {
            callback.onFailure(otaType, FAILURE_CODE, "");
        }

        @Override
        public void onProgress(int type, int progress) {

        }

        @Override
        public void onStatusChanged(int status, int otaType) {

        }

        @Override
        public void onSuccess(final int otaType) {
            L.i(TAG, "mListener onSuccess otaType= " + otaType);
            // Because success is posted rather than called directly, cancel's
            // removeCallbacksAndMessages can drop a success notification that has not run yet.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(otaType);
                }
            });
        }

        @Override
        public void onTimeout(int otaType) {
            callback.onFailure(otaType, FAILURE_CODE, "");
        }
    };

    @Override
    public void cancel() {
        // The field is cleared and a pending delayed start dropped before the controller and
        // business objects are released.
        otaListener = null;
        // Besides the delayed start, this removes any queued success post from otaListener.
        handler.removeCallbacksAndMessages(null);
        if (otaManager != null) {
            otaManager.release();
        }
        if (business != null) {
            business.release();
        }
    }
}
