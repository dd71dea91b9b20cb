/*
 * Keeps one UpgradeSession per device id, and the TuyaOtaServiceImpl that receives that device's
 * failures, in two concurrent maps held by one shared instance. startFirmwareUpdate filters and
 * copies the offered entries, sorts them and picks a WifiOtaTask or MeshOtaTask from the firmware
 * method. It then stores and starts a session. The session calls back finish when it runs out of
 * entries or fails, and reportFailure on each failure. A weak-signal failure leaves the session in
 * the map until confirmWarningUpgradeTask either resumes it or finishes it. onDestroy of the
 * registered service ends its device's session.
 */
package com.tuya.sdk.ota.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running upgrade sessions by devId, and the OTA service that speaks for each device.
 */
public final class OtaSessionManager {

    private static final String TAG = "OtaSessionManager";
    private static final OtaSessionManager INSTANCE = new OtaSessionManager();
    /**
     * Keyed by devId; while a device has an entry here, startFirmwareUpdate refuses to start
     * another one for it.
     */
    private final Map<String, UpgradeSession> sessionMap = new ConcurrentHashMap<>();
    private final Map<String, TuyaOtaServiceImpl> services = new ConcurrentHashMap<>();

    public static OtaSessionManager getInstance() {
        return INSTANCE;
    }

    public Map<String, UpgradeSession> getSessionMap() {
        return sessionMap;
    }

    /**
     * A null devId is ignored; a later call for the same devId replaces the service, and onDestroy
     * of the replaced one then removes nothing.
     */
    public void setOTAListener(String devId, TuyaOtaServiceImpl service) {
        if (devId != null) {
            services.put(devId, service);
        }
    }

    /**
     * Upgrades the entries that offer a newer version (status 1), in order of firmware type, with a
     * task for the device's firmware method. A device that already upgrades is left alone.
     */
    public void startFirmwareUpdate(String devId, List<UpgradeInfoBean> list) {
        List<UpgradeInfoBean> upgrades = new ArrayList<>();
        // Copies, marked as upgrading (status 2), so that the method is chosen for them and the
        // caller's list stays as it was.
        for (UpgradeInfoBean bean : OtaCheckUtils.filterActiveUpgrades(list)) {
            UpgradeInfoBean copy = JSON.parseObject(JSON.toJSONString(bean), UpgradeInfoBean.class);
            copy.setUpgradeStatus(DevUpgradeStatusEnum.UPGRADING.status);
            upgrades.add(copy);
        }
        // None of these three cases reports anything to the service; a session already running is
        // left as it is.
        if (TextUtils.isEmpty(devId) || upgrades.isEmpty() || sessionMap.containsKey(devId)) {
            L.w(TAG, "nothing to start for " + devId);
            return;
        }
        OtaCheckUtils.sortByType(upgrades);
        DevFirmwareMethodEnum method = OtaCheckUtils.getFirmwareMethod(devId, upgrades);
        // Only the Wi-Fi and sig-mesh methods get a task; any other method, null included, reaches
        // the failure loop below.
        UpgradeTask task = method == DevFirmwareMethodEnum.OTA_METHOD_WIFI ? new WifiOtaTask(devId)
                : method == DevFirmwareMethodEnum.OTA_METHOD_GALAXY_SIG_MESH ? new MeshOtaTask(devId) : null;
        if (task == null) {
            for (UpgradeInfoBean bean : upgrades) {
                // Each entry gets its own 5099 failure, in type order, and no session is stored,
                // so a later call for this device can start again.
                reportFailure(devId, bean.getType(), "5099", "no upgrade task for method " + method);
            }
            return;
        }
        UpgradeSession session = new UpgradeSession(devId, task, upgrades);
        // The session is stored before start, because a task that ends at once calls finish, which
        // removes the entry only when it is this exact session.
        sessionMap.put(devId, session);
        session.start();
    }

    /**
     * After a weak-signal warning, confirm starts the upgrade without the signal check; not
     * confirming ends the session.
     */
    public void confirmWarningUpgradeTask(String devId, boolean confirm) {
        UpgradeSession session = devId == null ? null : sessionMap.get(devId);
        if (session == null || !session.takeConfirmation()) {
            return;
        }
        // Only a WifiOtaTask can resume; for a MeshOtaTask a confirm ends the session just like a
        // refusal.
        if (confirm && session.getUpgradeTask() instanceof WifiOtaTask) {
            ((WifiOtaTask) session.getUpgradeTask()).confirmUpgrade();
        } else {
            finish(devId, session);
        }
    }

    /**
     * Tells the device's OTA service of a failure. Those the device reported itself
     * (WifiOtaTask.FAILURE_CODE) reached it already through its own controller.
     */
    void reportFailure(String devId, int type, String code, String message) {
        TuyaOtaServiceImpl service = services.get(devId);
        // Without a registered service or its mqttListener the failure goes nowhere.
        if (service != null && service.mqttListener != null && !WifiOtaTask.FAILURE_CODE.equals(code)) {
            service.mqttListener.onFailure(type, code, message);
        }
    }

    void finish(String devId, UpgradeSession session) {
        // remove(key, value) drops the entry only while it still maps to this session, so an old
        // session's finish never removes a newer one; cancel runs in every case, also after a
        // normal end.
        sessionMap.remove(devId, session);
        session.cancel();
    }

    public void onDestroy(TuyaOtaServiceImpl service) {
        String devId = service.getDevId();
        // remove(devId, service) succeeds only for the service registered now, so destroying a
        // replaced service leaves the running session alone.
        if (devId != null && services.remove(devId, service)) {
            UpgradeSession session = sessionMap.get(devId);
            if (session != null) {
                finish(devId, session);
            }
        }
    }
}
