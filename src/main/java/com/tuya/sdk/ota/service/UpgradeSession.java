/*
 * Walks a private copy of the entries front to back. start hands the task this session as its
 * OtaCallback, then next gives it the first entry. Each onSuccess gives it the next entry, until
 * none is left and the manager finishes the session. upgradeInfo holds the entry in progress, or
 * null before start.
 */
package com.tuya.sdk.ota.service;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One device's running upgrade: its task upgrades the firmware entries one after another. A
 * failure reaches the device's OTA service and ends the session, except a weak signal (5005),
 * after which the session waits for confirmWarningUpgradeTask.
 */
public class UpgradeSession implements OtaCallback {

    public static final String WEAK_SIGNAL_CODE = "5005";
    private final String devId;
    private final UpgradeTask upgradeTask;
    private final List<UpgradeInfoBean> pending;
    private UpgradeInfoBean upgradeInfo;
    private volatile boolean awaitingConfirm;

    public UpgradeSession(String devId, UpgradeTask upgradeTask, List<UpgradeInfoBean> upgradeInfos) {
        this.devId = devId;
        this.upgradeTask = upgradeTask;
        this.pending = new ArrayList<>(upgradeInfos);
    }

    void start() {
        // The task gets its callback before its first entry, so a result for that entry has
        // somewhere to go.
        upgradeTask.start(this);
        next();
    }

    private void next() {
        if (pending.isEmpty()) {
            // An empty list finishes at once; through startFirmwareUpdate this happens only after
            // the last entry succeeded, since empty lists never get a session.
            OtaSessionManager.getInstance().finish(devId, this);
            return;
        }
        // For example, with sorted entries of types 0 and 1, type 0 runs first, and after its
        // onSuccess pending holds only type 1.
        upgradeInfo = pending.remove(0);
        upgradeTask.handleUpgradeInfo(upgradeInfo);
    }

    @Override
    public void onSuccess(int type) {
        next();
    }

    @Override
    public void onFailure(int type, String code, String message) {
        OtaSessionManager.getInstance().reportFailure(devId, type, code, message);
        // The failed entry is not put back in pending; only the flag is left for
        // confirmWarningUpgradeTask to take.
        awaitingConfirm = WEAK_SIGNAL_CODE.equals(code);
        if (!awaitingConfirm) {
            OtaSessionManager.getInstance().finish(devId, this);
        }
    }

    /**
     * Whether the session waited for a confirmation; it waits no longer.
     */
    boolean takeConfirmation() {
        // Read and cleared together, so a warning is confirmed at most once: a second
        // confirmWarningUpgradeTask finds false and returns.
        boolean waited = awaitingConfirm;
        awaitingConfirm = false;
        return waited;
    }

    public void cancel() {
        upgradeTask.cancel();
    }

    public UpgradeTask getUpgradeTask() {
        return upgradeTask;
    }

    public UpgradeInfoBean getUpgradeInfo() {
        return upgradeInfo;
    }
}
