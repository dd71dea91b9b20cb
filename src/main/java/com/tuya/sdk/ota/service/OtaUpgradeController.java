/*
 * Follows one device's firmware upgrade by listening on the SDK event bus for OTA progress, OTA
 * status, ROM status, ROM progress and product upgrade events, and turns those that match the
 * tracked device into IOtaListener calls. The constructor registers with the bus, startUpgrade
 * records the device id and listener and creates the sender, and release unregisters and cancels
 * that sender, so it expects startUpgrade to have run. startUpgrade also stores a mesh id and node
 * id for mesh-routed devices, and fetches hardware info for some Wi-Fi devices. The two ROM
 * handlers need that hardware info and only log events that arrive without it.
 */
package com.tuya.sdk.ota.service;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.api.IOtaMqttListener;
import com.tuya.sdk.device.bean.OtaProgressEventBean;
import com.tuya.sdk.device.bean.OtaUpdateEventBean;
import com.tuya.sdk.device.bean.ProductUpgradeEventBean;
import com.tuya.sdk.device.bean.RomUpdateBean;
import com.tuya.sdk.device.bean.RomUpdateProgressEventBean;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.sdk.device.event.OtaProgressEvent;
import com.tuya.sdk.device.event.OtaUpdateEvent;
import com.tuya.sdk.device.event.ProductUpgradeEvent;
import com.tuya.sdk.device.event.RomUpdateEvent;
import com.tuya.sdk.device.event.RomUpdateProgressEvent;
import com.tuya.sdk.device.presenter.IHardwareUpdateInfo;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mqtt OTA任务
 */

public final class OtaUpgradeController implements OtaUpdateEvent, OtaProgressEvent, RomUpdateProgressEvent, RomUpdateEvent, ProductUpgradeEvent {
    public static final String TAG = "TuyaSmartOTACenter";
    public static final int MAX_ATTEMPTS = 3;
    public RequestSender requestSender;
    public String devId;
    public String meshId;
    public String cid;
    public IOtaListener listener;
    public HardwareUpgradeBean hardwareUpgradeBean;
    /**
     * Starts at MAX_ATTEMPTS - 1 = 2. A first failure drops it to 1 and retries, and a second
     * drops it to 0 and stops, so at most two requests are made. startUpgrade does not reset it,
     * so one controller shares the count across calls.
     */
    public AtomicInteger retryCounter = new AtomicInteger(MAX_ATTEMPTS - 1);

    public OtaUpgradeController() {
        TuyaBaseSdk.getEventBus().register(this);
    }

    public void release() {
        TuyaBaseSdk.getEventBus().unregister(this);
        requestSender.cancel();
    }

    public void startUpgrade(String devId, IOtaListener listener) {
        this.devId = devId;
        this.listener = listener;
        requestSender = new RequestSender();
        DeviceBean deviceBean = null;
        ITuyaDevicePlugin plugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (plugin != null) {
            deviceBean = plugin.getTuyaSmartDeviceInstance().getDev(devId);
        }
        if (deviceBean == null) {
            return;
        }
        // The bv check against 3.0 only gates the hardware-info fetch below.
        boolean canUseCommonMode = TuyaUtil.checkBvVersion(deviceBean.getBv(), 3.0F);
        String communicationId = deviceBean.getCommunicationId();

        // meshId and cid are set only when the device talks through another id. For example, a
        // communication id of "m1" on device "d1" stores "m1" and the node id. Otherwise they keep
        // their earlier values, which start as null.
        if (!TextUtils.isEmpty(communicationId) && !TextUtils.equals(communicationId, this.devId)) {
            meshId = communicationId;
            cid = deviceBean.getNodeId();
        }

        // Hardware info is fetched only when all four hold: no cadv value, a Wi-Fi device, a
        // communication id equal to its own id, and the bv check passing.
        if (TextUtils.isEmpty(deviceBean.getCadv()) && deviceBean.isWifiDevice() &&
                TextUtils.equals(deviceBean.getCommunicationId(), this.devId)
                && canUseCommonMode) {
            fetchHardwareInfo();
        }
    }

    @Override
    public void onEvent(OtaProgressEventBean eventBean) {
        // An event carrying both a mesh id and a cid must match the stored meshId and cid. Any
        // other event matches when its dev id or its mesh id equals the tracked devId.
        if (!TextUtils.isEmpty(eventBean.getMeshId()) && !TextUtils.isEmpty(eventBean.getCid())) {
            if (!TextUtils.equals(meshId, eventBean.getMeshId()) ||
                    !TextUtils.equals(cid, eventBean.getCid())) {
                return;
            }
        } else if (!TextUtils.equals(eventBean.getDevId(), devId) &&
                !TextUtils.equals(eventBean.getMeshId(), devId)) {
            return;
        }
        L.i(TAG, eventBean.toString());
        if (listener != null) {
            // Each progress event also reports UPGRADING status, so the listener sees a status
            // call after every progress value.
            listener.onProgress(eventBean.getFirmwareType(), TuyaUtil.stringToInt(eventBean.getProgress()));
            listener.onStatusChanged(DevUpgradeStatusEnum.UPGRADING.status, eventBean.getFirmwareType());
        }
    }

    @Override
    public void onEvent(OtaUpdateEventBean eventBean) {
        // Status events match on dev id alone, and every matching status is forwarded before the
        // switch picks the final outcome.
        if (!TextUtils.equals(eventBean.getDevId(), devId)) {
            return;
        }
        L.d(TAG, eventBean.toString());
        if (listener != null) {
            listener.onStatusChanged(eventBean.getStatus(), eventBean.getFirmwareType());
        }
        // Status 3 reports success, 4 failure and 7 timeout. Any other status only reaches
        // onStatusChanged.
        switch (eventBean.getStatus()) {
            case 3:
                if (listener != null) {
                    listener.onSuccess(eventBean.getFirmwareType());
                }
                break;
            case 4:
                if (listener != null) {
                    // The text variant is used only when both title and text are non-empty; either
                    // way the code is "1102".
                    if (!TextUtils.isEmpty(eventBean.getStatusTitle()) && !TextUtils.isEmpty(eventBean.getStatusText())) {
                        OTAErrorMessageBean otaErrorMessageBean = new OTAErrorMessageBean();
                        otaErrorMessageBean.setTitle(eventBean.getStatusTitle());
                        otaErrorMessageBean.setText(eventBean.getStatusText());
                        listener.onFailureWithText(eventBean.getFirmwareType(), "1102", otaErrorMessageBean);
                    } else {
                        listener.onFailure(eventBean.getFirmwareType(), "1102", null);
                    }

                }
                break;
            case 7:
                if (listener != null) {
                    listener.onTimeout(eventBean.getFirmwareType());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(ProductUpgradeEventBean productUpgradeEventBean) {
        if (!TextUtils.equals(productUpgradeEventBean.getDevId(), devId)) {
            return;
        }
        TuyaDevUpgradeStatusBean tuyaDevUpgradeStatusBean = new TuyaDevUpgradeStatusBean();
        // The status comes from the enum mapping of the event type, then is set to SUCCESS again
        // when the type equals SUCCESS's status value.
        tuyaDevUpgradeStatusBean.setStatus(DevUpgradeStatusEnum.to(productUpgradeEventBean.getEventType()));
        if (productUpgradeEventBean.getEventType() == DevUpgradeStatusEnum.SUCCESS.status) {
            tuyaDevUpgradeStatusBean.setStatus(DevUpgradeStatusEnum.SUCCESS);
        }
        // Product upgrade events are always reported as the PID firmware type in PID mode, with a
        // fixed progress of 90.
        tuyaDevUpgradeStatusBean.setFirmwareType(DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status);
        tuyaDevUpgradeStatusBean.setDevId(productUpgradeEventBean.getDevId());
        tuyaDevUpgradeStatusBean.setUpgradeModelEnum(UpgradeModeEnum.PID);
        tuyaDevUpgradeStatusBean.setProgress(90);

        // Only a listener that takes status beans hears of it.
        if (listener instanceof IOtaMqttListener) {
            ((IOtaMqttListener) listener).mqttEvent(tuyaDevUpgradeStatusBean);
        }
    }

    @Override
    public void onEventMainThread(RomUpdateBean eventBean) {
        // The null check guards only the log line; the match test below reads the bean's fields
        // directly.
        if (eventBean != null) {
            L.i(TAG, "id:" + eventBean.getDevId() + " "
                    + eventBean.getGwId() + " " +
                    "status:" + eventBean.getStatus() + " type:" + eventBean.getType());
        }

        // When both devId and gwId are set, the event is for a sub-device and matches on its
        // devId. Otherwise it matches only when gwId is set and equals the tracked id, which is
        // the gateway's own update.
        if (!TextUtils.isEmpty(eventBean.devId) && !TextUtils.isEmpty(eventBean.gwId) ?
                TextUtils.equals(eventBean.getDevId(), devId) :
                !TextUtils.isEmpty(eventBean.gwId) && TextUtils.equals(eventBean.getGwId(), devId)) {
            handleRomUpdate(eventBean);
        }
    }

    @Override
    public void onEventMainThread(RomUpdateProgressEventBean eventBean) {
        L.d(TAG, "progress " + eventBean.toString());
        if (listener == null) {
            return;
        }
        // Progress arriving before fetchHardwareInfo succeeds, or for devices that never fetch it,
        // is logged and dropped.
        if (hardwareUpgradeBean == null) {
            L.i(TAG, "id:" + eventBean.getDevId() + " "
                    + eventBean.getGwId() + " Old device firmware information acquisition device");
            return;
        }

        // Sub-device progress uses the dev firmware type and gateway progress uses the gw type.
        // The progress string goes through Integer.parseInt here rather than TuyaUtil.stringToInt.
        if (!TextUtils.isEmpty(eventBean.devId) && !TextUtils.isEmpty(eventBean.gwId)) {
            if (!TextUtils.equals(eventBean.getDevId(), devId)) {
                return;
            }
            listener.onProgress(hardwareUpgradeBean.getDev().getType(), Integer.parseInt(eventBean.getProgress()));
            listener.onStatusChanged(DevUpgradeStatusEnum.UPGRADING.status, hardwareUpgradeBean.getDev().getType());
        } else if (!TextUtils.isEmpty(eventBean.gwId) && TextUtils.equals(eventBean.getGwId(), devId)) {
            listener.onProgress(hardwareUpgradeBean.getGw().getType(), Integer.parseInt(eventBean.getProgress()));
            listener.onStatusChanged(DevUpgradeStatusEnum.UPGRADING.status, hardwareUpgradeBean.getGw().getType());
        }
    }

    private void handleRomUpdate(final RomUpdateBean eventBean) {
        if (hardwareUpgradeBean == null) {
            L.i(TAG, "oldOtaCallback id:" + eventBean.getDevId() + " "
                    + eventBean.getGwId() + " Old device firmware information acquisition device");
            return;
        }
        // Only UPDATED, ERROR and TIMEOUT produce a callback, and each uses the dev firmware type
        // whether the match was on the sub-device or the gateway. The failure code is "1102", as
        // for status events.
        switch (eventBean.getStatus()) {
            case UPDATED:
                if (listener != null) {
                    listener.onSuccess(hardwareUpgradeBean.getDev().getType());
                }
                break;
            case ERROR:
                if (listener != null) {
                    listener.onFailure(hardwareUpgradeBean.getDev().getType(), "1102", null);
                }
                break;
            case TIMEOUT:
                if (listener != null) {
                    listener.onTimeout(hardwareUpgradeBean.getDev().getType());
                }
                break;
            default:
                break;
        }
    }

    private void fetchHardwareInfo() {
        requestSender.requestHardwareInfo(devId, new IHardwareUpdateInfo() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                // Each failure retries through a new request with the same callback until the
                // shared counter reaches 0; after that, failures are silent.
                if (retryCounter.decrementAndGet() > 0) {
                    fetchHardwareInfo();
                }
            }

            @Override
            public void onSuccess(HardwareUpgradeBean hardwareUpgradeDataBean) {
                // Stored for the ROM handlers, which ignore events until this field is set.
                hardwareUpgradeBean = hardwareUpgradeDataBean;
            }
        });
    }
}
