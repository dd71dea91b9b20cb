/*
 * Exercises TuyaOtaServiceImpl, the tasks it starts and OtaUpgradeController against StandInCloud:
 * listing upgrade info, Wi-Fi, product and mesh upgrades, weak-signal confirmation, timeout,
 * cancelling, the auto-upgrade switch and event routing. Before each test the cloud is reset with
 * five devices bound, upgrade steps are shortened to 20 ms with no signal delay, and
 * OtaSessionManager's shared session map is emptied. Every status bean from a listener registered
 * through service() collects in statuses. Tests start an upgrade and then call waitForEnd, which
 * waits for the end status and for the session map to empty.
 */
package com.tuya.sdk.ota.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.sdk.Waits;
import com.tuya.sdk.device.bean.OtaProgressEventBean;
import com.tuya.sdk.device.bean.ProductUpgradeEventBean;
import com.tuya.sdk.device.bean.RomUpdateBean;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IOtaProgressCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TuyaOtaServiceImplTest {
    private final List<TuyaDevUpgradeStatusBean> statuses = new CopyOnWriteArrayList<>();
    /** What an OtaCallback or IOtaListener was told, as text. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void bindDevices() {
        StandInCloud.reset();
        // 20 ms steps keep simulated upgrades short; cancelStopsTheUpgrade raises this to 60,000
        // so its upgrade is still running when cancelled.
        StandInCloud.upgradeStepMillis = 20;
        StandInCloud.signalMillis = 0;
        // The session manager is a singleton that outlives each test instance, so a session left
        // by an earlier test would keep waitForEnd from seeing an empty map.
        OtaSessionManager.getInstance().getSessionMap().clear();
        long home = StandInCloud.get().createHome("Home", "Hall", 0, 0);
        for (String devId : new String[]{"plug-desk", "plug-garage", "gateway-hall", "bulb-hall", "lock-front"}) {
            StandInCloud.get().bindDevice(home, devId);
        }
    }

    private TuyaOtaServiceImpl service(String devId) {
        TuyaOtaServiceImpl service = new TuyaOtaServiceImpl(devId);
        service.registerDevOTAListener(statuses::add);
        return service;
    }

    /**
     * onFailure is ignored, so a failing request leaves Waits.until waiting instead of returning.
     */
    private List<UpgradeInfoBean> upgradeInfo(TuyaOtaServiceImpl service) {
        List<List<UpgradeInfoBean>> got = new ArrayList<>();
        service.getFirmwareUpgradeInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                got.add(list);
            }

            @Override
            public void onFailure(String code, String error) {
            }
        });
        Waits.until(() -> !got.isEmpty());
        return got.get(0);
    }

    private TuyaDevUpgradeStatusBean last() {
        return statuses.get(statuses.size() - 1);
    }

    /**
     * Waiting for the map to empty as well makes the next upgrade or assert start with no session
     * left for the device.
     */
    private void waitForEnd(DevUpgradeStatusEnum end) {
        Waits.until(() -> !statuses.isEmpty() && last().getStatus() == end);
        Waits.until(() -> OtaSessionManager.getInstance().getSessionMap().isEmpty());
    }

    /**
     * Records "failure type code message" so tests can compare whole outcomes of a WifiOtaTask.
     */
    private final OtaCallback callback = new OtaCallback() {
        @Override
        public void onSuccess(int type) {
            heard.add("success " + type);
        }

        @Override
        public void onFailure(int type, String code, String message) {
            heard.add("failure " + type + " " + code + " " + message);
        }
    };

    /**
     * onFailure leaves out the error text, while onFailureWithText records the title of the
     * message bean.
     */
    private final IOtaListener otaListener = new IOtaListener() {
        @Override
        public void onSuccess(int otaType) {
            heard.add("success " + otaType);
        }

        @Override
        public void onFailure(int otaType, String code, String error) {
            heard.add("failure " + otaType + " " + code);
        }

        @Override
        public void onFailureWithText(int otaType, String code, OTAErrorMessageBean messageBean) {
            heard.add("failure " + otaType + " " + code + " " + messageBean.getTitle());
        }

        @Override
        public void onProgress(int otaType, int progress) {
            heard.add("progress " + otaType + " " + progress);
        }

        @Override
        public void onStatusChanged(int status, int otaType) {
            heard.add("status " + status + " " + otaType);
        }

        @Override
        public void onTimeout(int otaType) {
            heard.add("timeout " + otaType);
        }
    };

    @Test
    public void upgradeInfoListsProductUpgradesFirstThenFirmware() {
        // plug-desk lists a PID-mode product upgrade first, then firmware type 0 offered (status
        // 1) and type 9 with status 0.
        List<UpgradeInfoBean> list = upgradeInfo(new TuyaOtaServiceImpl("plug-desk"));
        assertEquals(3, list.size());
        assertEquals(UpgradeModeEnum.PID, list.get(0).getUpgradeMode());
        assertEquals(DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status, list.get(0).getType());
        assertEquals(Arrays.asList(UpgradeModeEnum.OTA, 0, 1, UpgradeModeEnum.OTA, 9, 0),
                Arrays.asList(list.get(1).getUpgradeMode(), list.get(1).getType(), list.get(1).getUpgradeStatus(),
                        list.get(2).getUpgradeMode(), list.get(2).getType(), list.get(2).getUpgradeStatus()));

        // A BLE upgrade that the cloud has as running, with no BLE session here, is offered again.
        StandInCloud.get().setDeviceOnline("lock-front", true);
        // This makes the cloud hold lock-front's type 1 upgrade as started.
        StandInCloud.get().answer("device.upgrade.start", Business.params("devId", "lock-front", "type", 1));
        assertEquals(1, upgradeInfo(new TuyaOtaServiceImpl("lock-front")).get(0).getUpgradeStatus());

        String[] code = {null};
        // The failure comes before getFirmwareUpgradeInfo returns, since code is asserted without
        // waiting.
        new TuyaOtaServiceImpl("").getFirmwareUpgradeInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
            }

            @Override
            public void onFailure(String errorCode, String error) {
                code[0] = errorCode;
            }
        });
        assertEquals("5099", code[0]);
    }

    @Test
    public void wifiUpgradeReportsProgressThenSuccess() {
        TuyaOtaServiceImpl service = service("plug-desk");
        // subList(1, 3) leaves out the product entry, so only the firmware types 0 and 9 are
        // upgraded.
        service.startFirmwareUpgrade(upgradeInfo(service).subList(1, 3));
        waitForEnd(DevUpgradeStatusEnum.SUCCESS);
        assertTrue(statuses.stream().anyMatch(s -> s.getStatus() == DevUpgradeStatusEnum.UPGRADING && s.getProgress() == 50));
        assertEquals(0, last().getFirmwareType());
        // After success the cloud reports the new current version for firmware type 0.
        assertEquals("1.1.0", upgradeInfo(service).get(1).getCurrentVersion());
    }

    @Test
    public void weakSignalWaitsForConfirmationThenTheDeviceFails() {
        TuyaOtaServiceImpl service = service("plug-garage");
        // plug-garage's signal is weak, so the first status carries 5005 while its session stays
        // open awaiting confirmation.
        service.startFirmwareUpgrade(upgradeInfo(service));
        Waits.until(() -> !statuses.isEmpty());
        assertEquals("5005", last().getErrorCode());
        assertTrue(OtaSessionManager.getInstance().getSessionMap().containsKey("plug-garage"));

        // Confirming with true lets the upgrade go on, and the device then fails with 1102.
        service.confirmWarningUpgradeTask("plug-garage", true);
        waitForEnd(DevUpgradeStatusEnum.FAILURE);
        assertEquals("1102", last().getErrorCode());
    }

    @Test
    public void signalThatComesAfterTheDelayedStartIsNotRead() {
        // The signal reply now takes 2500 ms; idleFor(3 s) runs the main looper through the
        // delayed start.
        StandInCloud.signalMillis = 2500;
        TuyaOtaServiceImpl service = service("plug-garage");
        service.startFirmwareUpgrade(upgradeInfo(service));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForEnd(DevUpgradeStatusEnum.FAILURE);
        assertEquals("1102", last().getErrorCode());
        // No status ever carries 5005, so the late signal reading was not used to stop the start.
        assertTrue(statuses.stream().noneMatch(s -> "5005".equals(s.getErrorCode())));
    }

    @Test
    public void deviceWithoutSignalCheckStartsAtOnceAndTimesOut() {
        // gateway-hall is never held for a signal check; its upgrade runs until the cloud reports
        // a timeout.
        TuyaOtaServiceImpl service = service("gateway-hall");
        service.startFirmwareUpgrade(upgradeInfo(service));
        waitForEnd(DevUpgradeStatusEnum.TIMEOUT);
        assertEquals(0, last().getFirmwareType());
    }

    @Test
    public void productUpgradeRunsWhenTheCloudAllowsIt() {
        TuyaOtaServiceImpl service = service("plug-desk");
        // Only the product entry is passed; its run ends with progress 90, not 100, in PID mode.
        service.startFirmwareUpgrade(Collections.singletonList(upgradeInfo(service).get(0)));
        waitForEnd(DevUpgradeStatusEnum.SUCCESS);
        assertEquals(Arrays.asList(UpgradeModeEnum.PID, DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status, 90),
                Arrays.asList(last().getUpgradeModelEnum(), last().getFirmwareType(), last().getProgress()));

        // A version the cloud does not offer is refused.
        UpgradeInfoBean other = upgradeInfo(service).get(0);
        // The bean still carries the product type but now names a version the cloud does not
        // offer.
        other.version = "9.0";
        WifiOtaTask task = new WifiOtaTask("plug-desk");
        task.start(callback);
        task.handleUpgradeInfo(other);
        Waits.until(() -> !heard.isEmpty());
        // The failure reaches the OtaCallback as code 5099 with message "0".
        assertEquals("failure 100 5099 0", heard.get(0));
    }

    @Test
    public void offlineDeviceFailsAtOnce() {
        UpgradeInfoBean info = upgradeInfo(new TuyaOtaServiceImpl("plug-desk")).get(1);
        StandInCloud.get().setDeviceOnline("plug-desk", false);
        WifiOtaTask task = new WifiOtaTask("plug-desk");
        task.start(callback);
        // The info was read while the device was online; once offline, the task fails at once,
        // with no wait before the assert, with 5012.
        task.handleUpgradeInfo(info);
        assertEquals(Collections.singletonList("failure 0 5012 device is not online"), heard);
    }

    @Test
    public void meshNodeUpgradesThroughItsGateway() {
        // bulb-hall upgrades through its gateway; the run reports UPGRADING before it ends with
        // firmware type 1.
        TuyaOtaServiceImpl service = service("bulb-hall");
        service.startFirmwareUpgrade(upgradeInfo(service));
        waitForEnd(DevUpgradeStatusEnum.SUCCESS);
        assertTrue(statuses.stream().anyMatch(s -> s.getStatus() == DevUpgradeStatusEnum.UPGRADING));
        assertEquals(1, last().getFirmwareType());
    }

    @Test
    public void cancelStopsTheUpgrade() {
        StandInCloud.upgradeStepMillis = 60_000;
        TuyaOtaServiceImpl service = service("plug-desk");
        service.startFirmwareUpgrade(upgradeInfo(service).subList(1, 2));
        // Waits until the cloud shows type 0 as running (status 2) before querying progress and
        // cancelling.
        Waits.until(() -> upgradeInfo(service).get(1).getUpgradeStatus() == 2);

        List<TuyaDevUpgradeStatusBean> progress = new ArrayList<>();
        service.getUpgradeProgress(new IOtaProgressCallback() {
            @Override
            public void onSuccess(TuyaDevUpgradeStatusBean bean) {
                progress.add(bean);
            }

            @Override
            public void onFailure(String code, String error) {
                heard.add("progress failed " + code);
            }
        });
        Waits.until(() -> !progress.isEmpty());
        assertEquals(DevUpgradeStatusEnum.UPGRADING, progress.get(0).getStatus());

        // Taken before cancelling, because cancelling removes the session from the map and the
        // released task can then only be reached through this reference.
        UpgradeSession session = OtaSessionManager.getInstance().getSessionMap().get("plug-desk");
        service.cancelFirmwareUpgrade(0, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
                heard.add("cancelled");
            }
        });
        Waits.until(() -> heard.contains("cancelled"));
        assertFalse(OtaSessionManager.getInstance().getSessionMap().containsKey("plug-desk"));
        // Cancelling clears the task's otaListener as well as removing the session, and the cloud
        // returns the entry to offered (status 1).
        assertNull("the session's task is released", ((WifiOtaTask) session.getUpgradeTask()).otaListener);
        assertEquals(1, upgradeInfo(service).get(1).getUpgradeStatus());

        // With no upgrade left, a progress query fails with 5099.
        service.getUpgradeProgress(new IOtaProgressCallback() {
            @Override
            public void onSuccess(TuyaDevUpgradeStatusBean bean) {
            }

            @Override
            public void onFailure(String code, String error) {
                heard.add("progress failed " + code);
            }
        });
        Waits.until(() -> heard.contains("progress failed 5099"));
    }

    @Test
    public void autoUpgradeSwitchIsKeptByTheCloud() {
        TuyaOtaServiceImpl service = new TuyaOtaServiceImpl("plug-desk");
        Integer[] state = {null};
        // A null callback is accepted; the value set is read back from the cloud.
        service.changeAutoUpgradeSwitchState(1, null);
        service.getAutoUpgradeSwitchState(new ITuyaDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                state[0] = result;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
        Waits.until(() -> state[0] != null);
        assertEquals(Integer.valueOf(1), state[0]);
    }

    @Test
    public void destroyedServiceHearsNoMore() {
        TuyaOtaServiceImpl destroyed = new TuyaOtaServiceImpl("plug-desk");
        List<TuyaDevUpgradeStatusBean> lost = new CopyOnWriteArrayList<>();
        destroyed.registerDevOTAListener(lost::add);
        // onDestroy must detach the listener, so the later upgrade of the same device by another
        // service leaves lost empty.
        destroyed.onDestroy();
        TuyaOtaServiceImpl service = service("plug-desk");
        service.startFirmwareUpgrade(upgradeInfo(service).subList(1, 2));
        waitForEnd(DevUpgradeStatusEnum.SUCCESS);
        assertTrue(lost.isEmpty());
    }

    @Test
    public void controllerRoutesEventsToItsDevice() {
        OtaUpgradeController controller = new OtaUpgradeController();
        controller.startUpgrade("plug-desk", otaListener);
        // Events are posted only after the controller has its hardware info, so it is ready to
        // route them.
        Waits.until(() -> controller.hardwareUpgradeBean != null);
        TuyaBaseSdk.EventBus bus = TuyaBaseSdk.getEventBus();
        bus.post(new OtaProgressEventBean("other", "plug-desk", null, 0, "30"));
        bus.post(new OtaProgressEventBean("plug-desk", "mesh-x", "0b02", 0, "40"));
        bus.post(new RomUpdateBean(null, "plug-desk", RomUpdateBean.Status.UPDATED));
        bus.post(new RomUpdateBean("other", "plug-desk", RomUpdateBean.Status.ERROR));
        // Idling delivers the posted events on the main looper before release unsubscribes the
        // controller.
        shadowOf(Looper.getMainLooper()).idle();
        controller.release();
        // The expected list has one progress line, at 30, and no failure, so the event carrying 40
        // and the ERROR rom event are not reported; UPDATED yields the status and success lines.
        assertEquals(Arrays.asList("progress 0 30", "status 2 0", "success 9"), heard);

        // A product upgrade event goes only to a listener that takes status beans, and a service
        // without a listener drops it.
        OtaUpgradeController plain = new OtaUpgradeController();
        plain.startUpgrade("plug-desk", otaListener);
        TuyaOtaServiceImpl unheard = new TuyaOtaServiceImpl("plug-desk");
        // A null listener is allowed; the service must then drop product events instead of
        // delivering them.
        unheard.registerDevOTAListener(null);
        bus.post(new ProductUpgradeEventBean("plug-desk", DevUpgradeStatusEnum.UPGRADING.status));
        plain.release();
        unheard.onDestroy();
        // No line logged under the EventBus tag ends with either subscriber's toString.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(
                log -> log.msg.endsWith(plain.toString()) || log.msg.endsWith(unheard.mqttSession.toString())));

        // Hardware info is asked for twice at most.
        StandInCloud.get().setDeviceOnline("plug-desk", false);
        OtaUpgradeController offline = new OtaUpgradeController();
        offline.startUpgrade("plug-desk", otaListener);
        // retryCounter falls to 0 while the device stays offline and stays 0 after idling, so no
        // further request is made and hardwareUpgradeBean stays null.
        Waits.until(() -> offline.retryCounter.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, offline.retryCounter.get());
        assertNull(offline.hardwareUpgradeBean);
        offline.release();
    }
}
