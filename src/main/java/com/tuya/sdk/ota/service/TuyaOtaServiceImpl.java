/*
 * Per-device implementation of the OTA service that joins three sources. OtaBusiness handles the
 * upgrade info, progress, cancel and auto-upgrade switch requests. The OtaSessionManager singleton
 * holds the running local upgrade in a session map keyed by device id. An OtaUpgradeController
 * sends its events through mqttListener to the registered IDevOTAListener. registerDevOTAListener
 * must run before any status event can reach a listener, and onDestroy releases the controller,
 * unregisters from the session manager and stops the request manager. Cloud upgrade info is
 * rewritten as it comes in, and getUpgradeProgress prefers the local session over the cloud.
 */
package com.tuya.sdk.ota.service;

import android.text.TextUtils;

import com.tuya.sdk.device.api.IOtaMqttListener;
import com.tuya.sdk.device.bean.DevUpgradeInfoBean;
import com.tuya.sdk.device.bean.OTAProgressBean;
import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevOTAListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaProgressCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaOTAService;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TuyaOtaServiceImpl implements ITuyaOTAService {

    public final String tag = "TuyaSmartOTAService";
    
    /**
     * May be empty: the constructor only warns, and fetchUpgradeInfo then fails with "5099".
     */
    public String devId;

    public IDevOTAListener otaListener;

    /**
     * Null until the first registerDevOTAListener call, which creates and starts it.
     */
    public OtaUpgradeController mqttSession;

    /**
     * Created in the constructor; queryOtaProgress recreates it if it is ever null.
     */
    public OtaBusiness otaRequestManager;

    /**
     * Only the request manager is created here; no controller is started and no listener is set
     * until registerDevOTAListener runs.
     */
    public TuyaOtaServiceImpl(String devId) {

        if (TextUtils.isEmpty(devId)) {
            L.w(tag, "device id is empty");
        }
        this.devId = devId;

        otaRequestManager = new OtaBusiness();
    }



    @Override
    public void registerDevOTAListener(IDevOTAListener devOTAListener) {
        // Only the first call starts the controller and registers this service with the session
        // manager; later calls only replace the listener. mqttListener is a field initializer, so
        // it is already set when this runs.
        if (mqttSession == null) {
            mqttSession = new OtaUpgradeController();
            mqttSession.startUpgrade(devId, mqttListener);
            OtaSessionManager.getInstance().setOTAListener(devId, this);
        }
        otaListener = devOTAListener;
    }

    @Override
    public void startFirmwareUpgrade(List<UpgradeInfoBean> list) {
        // Hands the list to the session manager. Cancel, progress and isBleUpgrading later look up
        // the running session in its map under devId.
        OtaSessionManager.getInstance().startFirmwareUpdate(devId, list);
    }

    @Override
    public void cancelFirmwareUpgrade(final int firmwareType, final IResultCallback result) {
        // On server success the caller is told first, then this device's session is removed from
        // the shared map and cancelled. The removal sits inside the null check on result, so it
        // runs only when a callback was passed. A failure only reaches the callback.
        otaRequestManager.cancelUpgrade(devId, firmwareType, new OtaBusiness.StartCallback() {
            @Override
            public void onSuccess() {
                if (result != null) {
                    result.onSuccess();
                    Map<String, UpgradeSession> map = OtaSessionManager.getInstance().getSessionMap();
                    if (map != null && map.size() > 0) {
                        UpgradeSession session = map.remove(devId);
                        if (session != null) {
                            session.cancel();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (result != null) {
                    result.onError(error, message);
                }
            }
        });
        // This device's session is read at once so its method, mode and version can go into the
        // cancel event. With no sessions at all, no event is sent.
        Map<String, UpgradeSession> map = OtaSessionManager.getInstance().getSessionMap();
        if (map != null && map.size() > 0) {
            UpgradeSession session = map.get(devId);
            Map<String, Object> objectMap = new HashMap<>();
            // Null when the device is not in the plugin cache.
            objectMap.put("pid", OtaCheckUtils.getProductId(devId));
            objectMap.put("device_id", devId);
            objectMap.put("firmwareType", firmwareType);
            if (session != null) {
                if (session.getUpgradeTask() != null) {
                    objectMap.put("upgradeMethod", session.getUpgradeTask().getFirmwareMethod().getMethodType());
                }
                if (session.getUpgradeInfo() != null) {
                    objectMap.put("upgradeMode", session.getUpgradeInfo().getUpgradeMode().getMode());
                    objectMap.put("firmwareVersion", session.getUpgradeInfo().getVersion());
                }
            }
            AnalyticsReporter.trackEvent("ty_784zm472u60m6ay4wpoudi4k7t96fwix", objectMap);
        }
    }

    @Override
    public void getFirmwareUpgradeInfo(final IGetOtaInfoCallback getUpgradeInfoCallback) {
        // A null callback makes the call a no-op, since there is nowhere to deliver the result.
        if (getUpgradeInfoCallback == null) {
            return;
        }
        fetchUpgradeInfo(getUpgradeInfoCallback);
    }

    private void fetchUpgradeInfo(final IGetOtaInfoCallback getUpgradeInfoCallback) {
        if (TextUtils.isEmpty(devId)) {
            L.d(tag, "devId == null");
            getUpgradeInfoCallback.onFailure("5099", "devId cannot be empty");
            return;
        }
        // Builds one list with the product (PID) entries first, each tagged with PID mode and the
        // PID firmware type, then the OTA entries, each tagged with OTA mode.
        otaRequestManager.getUpgradeInfo(devId, new Business.ResultListener<DevUpgradeInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, DevUpgradeInfoBean devUpgradeInfoBean, String apiName) {
                getUpgradeInfoCallback.onFailure(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, DevUpgradeInfoBean devUpgradeInfoBean, String apiName) {
                // A successful response with no body has no upgrades: an empty list.
                if (devUpgradeInfoBean == null) {
                    getUpgradeInfoCallback.onSuccess(new ArrayList<>());
                    return;
                }
                List<UpgradeInfoBean> list = new ArrayList<>();
                if (devUpgradeInfoBean.getProductUpgrade() != null && devUpgradeInfoBean.getProductUpgrade().size() > 0) {
                    for (UpgradeInfoBean bean : devUpgradeInfoBean.getProductUpgrade()) {
                        bean.setUpgradeMode(UpgradeModeEnum.PID);
                        bean.setType(DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status);
                        list.add(bean);
                    }
                }
                if (devUpgradeInfoBean.getOta() != null && devUpgradeInfoBean.getOta().size() > 0) {
                    List<UpgradeInfoBean> ota = devUpgradeInfoBean.getOta();
                    List<UpgradeInfoBean> copyList = new ArrayList<>(ota);
                    // The method is chosen once, before the loop changes any status. It is
                    // non-null only if some OTA entry is UPGRADING.
                    DevFirmwareMethodEnum methodEnum = OtaCheckUtils.getFirmwareMethod(devId, copyList);
                    for (UpgradeInfoBean infoBean : ota) {
                        infoBean.setUpgradeMode(UpgradeModeEnum.OTA);
                        // When the device would upgrade over BLE and the cloud says an entry is
                        // UPGRADING, but no local BLE task is running, the entry is set back to
                        // READY. It is then offered as ready to start rather than as running. With
                        // a local BLE task the status is kept.
                        if (methodEnum == DevFirmwareMethodEnum.OTA_METHOD_BLE
                                && infoBean.getUpgradeStatus() == DevUpgradeStatusEnum.UPGRADING.status
                                && !isBleUpgrading()) {
                            infoBean.setUpgradeStatus(DevUpgradeStatusEnum.READY.status);
                        }
                        list.add(infoBean);
                    }
                }
                getUpgradeInfoCallback.onSuccess(list);
            }
        });
    }

    /**
     * Asks the cloud for the progress of the entry's firmware type and turns the answer into a
     * status bean with that type and the given device id.
     */
    private void queryOtaProgress(final UpgradeInfoBean infoBean, final String devId, final IOtaProgressCallback iOtaProgressCallback) {
        if (otaRequestManager == null) {
            otaRequestManager = new OtaBusiness();
        }
        otaRequestManager.queryUpgradeProgress(devId, infoBean.getType(), new ITuyaResultCallback<OTAProgressBean>() {
            @Override
            public void onSuccess(OTAProgressBean otaProgressBean) {
                TuyaDevUpgradeStatusBean upgradeStatusBean = new TuyaDevUpgradeStatusBean();
                upgradeStatusBean.setDevId(devId);
                upgradeStatusBean.setFirmwareType(infoBean.getType());
                // DevUpgradeStatusEnum.to maps the numeric cloud status to its enum.
                upgradeStatusBean.setStatus(DevUpgradeStatusEnum.to(otaProgressBean.getUpgradeStatus()));
                upgradeStatusBean.setProgress(otaProgressBean.getProgress());
                iOtaProgressCallback.onSuccess(upgradeStatusBean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                iOtaProgressCallback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void confirmWarningUpgradeTask(String devId, boolean confirm) {
        OtaSessionManager.getInstance().confirmWarningUpgradeTask(devId, confirm);
    }

    /**
     * Reports the upgrade progress from the local upgrade session when one is running,
     * otherwise from the cloud upgrade info.
     */
    @Override
    public void getUpgradeProgress(final IOtaProgressCallback iOtaProgressCallback) {
        // A null callback makes the call a no-op.
        if (iOtaProgressCallback == null) {
            return;
        }
        // A running local session answers first. A PID task fails with "5099", a WIFI or
        // GALAXY_SIG_MESH task falls through to the cloud query, and any other method answers from
        // the task's in-memory progress.
        Map<String, UpgradeSession> map = OtaSessionManager.getInstance().getSessionMap();
        if (map != null && map.size() > 0) {
            UpgradeSession session = map.get(devId);
            if (session != null) {
                UpgradeTask task = session.getUpgradeTask();
                if (task != null) {
                    // PID tasks have no progress to read here.
                    if (task.getUpgradeMode() == UpgradeModeEnum.PID
                            || task.getFirmwareType() == DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status) {
                        L.d(tag, "current ota type is pid");
                        iOtaProgressCallback.onFailure("5099", "current ota type is pid");
                        return;
                    }
                    if (task.getFirmwareMethod() == DevFirmwareMethodEnum.OTA_METHOD_WIFI || task.getFirmwareMethod() == DevFirmwareMethodEnum.OTA_METHOD_GALAXY_SIG_MESH) {
                    } else {
                        TuyaDevUpgradeStatusBean statusBean = new TuyaDevUpgradeStatusBean();
                        statusBean.setFirmwareType(task.getFirmwareType());
                        statusBean.setDevId(devId);
                        statusBean.setProgress(task.getProgress());
                        statusBean.setStatus(DevUpgradeStatusEnum.to(task.getUpgradeStatus()));
                        iOtaProgressCallback.onSuccess(statusBean);
                        return;
                    }
                }
            }
        }
        // On the cloud path a WAITEXE entry comes first and is reported without progress.
        // Otherwise the first UPGRADING entry is queried for progress only if it is tagged OTA
        // mode. A PID entry, or a list with neither status, ends in the "5099" failure.
        fetchUpgradeInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeanList) {
                UpgradeInfoBean infoBean = OtaCheckUtils.findWarningUpgrade(upgradeInfoBeanList);
                if (infoBean != null) {
                    TuyaDevUpgradeStatusBean statusBean = new TuyaDevUpgradeStatusBean();
                    statusBean.setFirmwareType(infoBean.getType());
                    statusBean.setStatus(DevUpgradeStatusEnum.WAITEXE);
                    statusBean.setDevId(devId);
                    iOtaProgressCallback.onSuccess(statusBean);
                } else {
                    UpgradeInfoBean bean = OtaCheckUtils.findPendingUpgrade(upgradeInfoBeanList);
                    if (bean != null && bean.getUpgradeMode() == UpgradeModeEnum.OTA) {
                        queryOtaProgress(bean, devId, iOtaProgressCallback);
                    } else {
                        L.i(tag, "No firmware being upgraded");
                        iOtaProgressCallback.onFailure("5099", "No firmware being upgraded");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                iOtaProgressCallback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Order of teardown: release the controller, drop this service from the session manager,
        // clear mqttListener, then stop the request manager.
        if (mqttSession != null) {
            mqttSession.release();
        }
        OtaSessionManager.getInstance().onDestroy(this);
        if (mqttListener != null) {
            mqttListener = null;
        }
        if (otaRequestManager != null) {
            otaRequestManager.onDestroy();
        }
    }

    @Override
    public void changeAutoUpgradeSwitchState(int state, final IResultCallback result) {
        // Forwards the new switch state to the server. A null result callback is allowed, and the
        // outcome is then dropped.
        otaRequestManager.changeAutoUpgradeSwitch(devId, state, new OtaBusiness.StartCallback() {
            @Override
            public void onSuccess() {
                if (result != null) {
                    result.onSuccess();
                }
            }

            @Override
            public void onFailure(String error, String message) {
                if (result != null) {
                    result.onError(error, message);
                }
            }
        });
    }

    @Override
    public void getAutoUpgradeSwitchState(final ITuyaDataCallback<Integer> result) {
        // Reads the switch state from the server. A null result callback drops the answer.
        otaRequestManager.getAutoUpgradeSwitch(devId, new ITuyaResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer state) {
                if (result != null) {
                    result.onSuccess(state);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (result != null) {
                    result.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Builds one status bean per event and passes it to the listener. The method is synchronized
     * on this service, so beans sent from different threads reach the listener one at a time. With
     * no listener the event is logged and lost.
     */
    private synchronized void reportUpgradeStatus(int type, DevUpgradeStatusEnum status, int progress, String errorCode, String errorMsg, String warnTitle, String warnText, UpgradeModeEnum upgradeModelEnum) {
        if (otaListener == null) {
            L.w(tag, "No listening available");
            return;
        }
        TuyaDevUpgradeStatusBean bean = new TuyaDevUpgradeStatusBean();
        bean.setDevId(devId);
        bean.setFirmwareType(type);
        bean.setStatus(status);
        bean.setProgress(progress);
        bean.setErrorCode(errorCode);
        bean.setErrorMsg(errorMsg);
        bean.setStatusTitle(warnTitle);
        bean.setStatusText(warnText);
        bean.setUpgradeModelEnum(upgradeModelEnum);
        otaListener.firmwareUpgradeStatus(bean);
    }


    /**
     * True only when this device has a local session whose task runs over BLE; any missing link in
     * that chain gives false.
     */
    private boolean isBleUpgrading() {
        Map<String, UpgradeSession> map = OtaSessionManager.getInstance().getSessionMap();
        if (map == null || map.size() == 0) {
            return false;
        }
        UpgradeSession session = map.get(devId);
        if (session == null) {
            return false;
        }
        UpgradeTask task = session.getUpgradeTask();
        if (task == null) {
            return false;
        }
        return task.getFirmwareMethod() == DevFirmwareMethodEnum.OTA_METHOD_BLE;
    }

    /**
     * Bridges controller events to reportUpgradeStatus, each tagged with OTA mode. Success reports
     * progress -1, and failures, timeouts and WAITEXE report 0, so only onProgress carries a real
     * value.
     */
    public IOtaMqttListener mqttListener = new IOtaMqttListener() {
        @Override
        public void onSuccess(int type) {
            L.d(tag, "firmware upgraded success");
            reportUpgradeStatus(type, DevUpgradeStatusEnum.SUCCESS, -1, "", "", "", "", UpgradeModeEnum.OTA);
        }

        @Override
        public void onFailure(int type, String code, String message) {
            reportUpgradeStatus(type, DevUpgradeStatusEnum.FAILURE, 0, code, message, "", "", UpgradeModeEnum.OTA);
        }

        @Override
        public void onFailureWithText(int type, String code, OTAErrorMessageBean errorMessageBean) {
            // The message field stays empty here; the error's title and text go into the bean's
            // status title and status text.
            reportUpgradeStatus(type, DevUpgradeStatusEnum.FAILURE, 0, code, "", errorMessageBean.getTitle(), errorMessageBean.getText(), UpgradeModeEnum.OTA);
        }

        @Override
        public void onTimeout(int firmwareType) {
            reportUpgradeStatus(firmwareType, DevUpgradeStatusEnum.TIMEOUT, 0, "", "", "", "", UpgradeModeEnum.OTA);
        }

        @Override
        public void onProgress(int type, int progress) {
            reportUpgradeStatus(type, DevUpgradeStatusEnum.UPGRADING, progress, "", "", "", "", UpgradeModeEnum.OTA);

        }

        @Override
        public void onStatusChanged(int status, int type) {
            // Only WAITEXE is forwarded; other status values are ignored by this callback.
            if (status == DevUpgradeStatusEnum.WAITEXE.status) {
                reportUpgradeStatus(type, DevUpgradeStatusEnum.to(status), 0, "", "", "", "", UpgradeModeEnum.OTA);
            }
        }
        
        @Override
        public void mqttEvent(TuyaDevUpgradeStatusBean bean) {
            // These beans go to the listener exactly as received, without passing through
            // reportUpgradeStatus. Without a listener the event is dropped.
            if (getOtaListener() != null) {
                getOtaListener().firmwareUpgradeStatus(bean);
            }
        }
    };

    /**
     * mqttEvent reads this on each event, so a listener replaced by registerDevOTAListener takes
     * effect at once.
     */
    public IDevOTAListener getOtaListener() {
        return otaListener;
    }

    public String getDevId() {
        return devId;
    }
}
