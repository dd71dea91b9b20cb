// Stand-in for the Tuya cloud and its devices: THE one in-memory state of the whole Tuya stand-in,
// process-wide. The other stand-in classes read and change it only through here: Business sends
// each API request to answer(api, params), which answers from what earlier calls did; the device
// plugin and device instances read the devices and register their listeners here.
// The devices near the phone, their products and the firmware the cloud offers them come from the
// data file stubs/tuya-devices.json (on the class path as /tuya-devices.json). A device is one of
// the cloud's devices once it is bound to a home. A device that upgrades reports its progress and
// then the end that its data names ("upgradeEnds": success, failure or timeout) as events on
// TuyaBaseSdk.getEventBus(); its IDevListeners hear of it going on- or offline, on the main thread.
// reset() starts over from the data file (for tests).
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.device.bean.DevUpgradeInfoBean;
import com.tuya.sdk.device.bean.OTAProgressBean;
import com.tuya.sdk.device.bean.OtaProgressEventBean;
import com.tuya.sdk.device.bean.OtaUpdateEventBean;
import com.tuya.sdk.device.bean.ProductUpgradeEventBean;
import com.tuya.sdk.device.bean.RssiSupportBean;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.sdk.device.enums.UpgradeModeEnum;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.bean.TuyaSecondaryListDataBean;
import com.tuya.smart.scene.model.action.SceneAction;
import com.tuya.smart.android.ble.api.WatchWeatherBean;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.DashBoardBean;
import com.tuya.smart.home.sdk.bean.WeatherBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class StandInCloud {
    /** A request the cloud refuses: its error code and message. */
    public static class Failure extends RuntimeException {
        public final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A device near the phone: how the cloud describes it, and what the device itself holds. */
    public static class Device {
        public DeviceRespBean resp;
        /** Firmware (OTA) upgrades offered, one a firmware type. */
        public List<UpgradeInfoBean> firmware = new ArrayList<>();
        /** Product (PID) upgrades offered. */
        public List<UpgradeInfoBean> productUpgrade = new ArrayList<>();
        /** The Wi-Fi signal (dBm) the device reports; null: it reports none. */
        public Integer rssi;
        /** The weakest signal at which it may upgrade; null: the cloud knows of no signal check. */
        public Integer rssiThreshold;
        public String upgradeEnds = "success";
        public int autoUpgrade;
    }

    /** The time between two progress reports of an upgrading device (a test may slow it down). */
    public static volatile long upgradeStepMillis = 20;
    /** How long a device takes to report its Wi-Fi signal (a test may slow it down). */
    public static volatile long signalMillis = 0;
    private static final int UPGRADE_STEPS = 4;

    private static StandInCloud instance;

    private final Map<String, ProductBean> products = new LinkedHashMap<>();
    private final Map<String, ProductPanelInfoBean> panels = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** The data file: products, devices as they left the factory, groups, the networks near the phone. */
    private final JSONObject nearby = JSON.parseObject(readDataFile());
    /** The homes, each with its relation: the ids of its devices in the order they were bound. */
    private final Map<Long, TuyaListDataBean> homes = new LinkedHashMap<>();
    private final Map<String, List<IDevListener>> devListeners = new HashMap<>();
    /** The running upgrades by devId/firmware type, and how far each has got. */
    private final Map<String, ScheduledFuture<?>> upgrades = new HashMap<>();
    private final Map<String, Integer> upgradeProgress = new HashMap<>();
    private final ScheduledExecutorService deviceClock = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in-devices");
        thread.setDaemon(true);
        return thread;
    });
    private long nextHomeId = 1;

    public static synchronized StandInCloud get() {
        if (instance == null) {
            instance = new StandInCloud();
        }
        return instance;
    }

    /** Forgets every change: the next get() starts again from the data file. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.deviceClock.shutdownNow();
            instance = null;
        }
    }

    private StandInCloud() {
        for (Object item : nearby.getJSONArray("products")) {
            JSONObject json = (JSONObject) item;
            products.put(json.getString("id"), json.toJavaObject(ProductBean.class));
            panels.put(json.getString("id"), json.toJavaObject(ProductPanelInfoBean.class));
        }
        for (Object item : nearby.getJSONArray("devices")) {
            JSONObject json = (JSONObject) item;
            Device device = json.toJavaObject(Device.class);
            device.resp = json.toJavaObject(DeviceRespBean.class);
            if (device.resp.communicationId == null) {
                device.resp.communicationId = device.resp.devId;
            }
            for (UpgradeInfoBean offer : device.firmware) {
                offer.upgradeMode = UpgradeModeEnum.OTA;
                offer.upgradeStatus = offer.version.equals(offer.currentVersion) ? 0 : 1;
            }
            for (UpgradeInfoBean offer : device.productUpgrade) {
                offer.upgradeMode = UpgradeModeEnum.PID;
                offer.type = DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status;
                offer.upgradeStatus = offer.version.equals(offer.currentVersion) ? 0 : 1;
            }
            devices.put(device.resp.devId, device);
        }
    }

    private static String readDataFile() {
        try (InputStream in = StandInCloud.class.getResourceAsStream("/tuya-devices.json")) {
            return new String(Objects.requireNonNull(in, "tuya-devices.json is not on the class path").readAllBytes(),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- homes and binding

    public synchronized long createHome(String name, String geoName, double lon, double lat) {
        TuyaListDataBean home = new TuyaListDataBean();
        home.homeId = nextHomeId++;
        home.name = name;
        home.geoName = geoName;
        home.lon = lon;
        home.lat = lat;
        home.relation = new ArrayList<>();
        homes.put(home.homeId, home);
        return home.homeId;
    }

    /** Makes a device near the phone one of the home's devices. */
    public synchronized void bindDevice(long homeId, String devId) {
        TuyaListDataBean home = home(homeId);
        if (!devices.containsKey(devId)) {
            throw new Failure("DEVICE_NOT_EXIST", "no such device near the phone: " + devId);
        }
        if (boundDevice(devId) != null) {
            throw new Failure("DEVICE_ALREADY_BIND", "the device is bound already: " + devId);
        }
        home.relation.add(devId);
    }

    private TuyaListDataBean home(Object homeId) {
        TuyaListDataBean home = homes.get(((Number) homeId).longValue());
        if (home == null) {
            throw new Failure("PERMISSION_DENIED", "no permission for home " + homeId);
        }
        return home;
    }

    /** The home the device is bound to, or null. */
    private TuyaListDataBean homeWith(Object devId) {
        for (TuyaListDataBean home : homes.values()) {
            if (home.relation.contains(devId)) {
                return home;
            }
        }
        return null;
    }

    private Device boundDevice(String devId) {
        return homeWith(devId) == null ? null : devices.get(devId);
    }

    private Device device(Map<String, Object> params, String key) {
        Device device = boundDevice((String) params.get(key));
        if (device == null) {
            throw new Failure("DEVICE_NOT_EXIST", "no such device: " + params.get(key));
        }
        return device;
    }

    private static Device online(Device device) {
        if (!device.resp.cloudOnline) {
            throw new Failure("DEVICE_OFFLINE", "the device is offline: " + device.resp.devId);
        }
        return device;
    }

    /** The device as the phone's device cache has it: a bound device with its product, else null. */
    public synchronized DeviceBean getDeviceBean(String devId) {
        Device device = boundDevice(devId);
        return device == null ? null : DeviceBean.from(device.resp, products.get(device.resp.productId));
    }

    // ---- API requests

    public synchronized Object answer(String api, Map<String, Object> params) {
        switch (api) {
            case "home.detail":
                return homeData(home(params.get("homeId")));
            case "home.secondary": {
                TuyaSecondaryListDataBean secondary = new TuyaSecondaryListDataBean();
                secondary.relation = home(params.get("homeId")).relation;
                return secondary;
            }
            case "product.panel.batch": {
                List<ProductPanelInfoBean> list = new ArrayList<>();
                for (Object productId : new LinkedHashSet<>((List<?>) params.get("productIds"))) {
                    if (panels.containsKey(productId)) {
                        list.add(panels.get(productId));
                    }
                }
                return list;
            }
            case "device.upgrade.info": {
                Device device = device(params, "devId");
                DevUpgradeInfoBean info = new DevUpgradeInfoBean();
                info.productUpgrade = device.productUpgrade;
                info.ota = device.firmware;
                return info;
            }
            case "device.upgrade.start": {
                Device device = online(device(params, "devId"));
                UpgradeInfoBean offer = offer(device, params.get("type"));
                if (offer.upgradeStatus == 1) {
                    startUpgrade(device, offer);
                }
                return true;
            }
            case "device.upgrade.cancel": {
                Device device = device(params, "devId");
                UpgradeInfoBean offer = offer(device, params.get("type"));
                ScheduledFuture<?> running = upgrades.remove(upgradeKey(device, offer));
                if (running != null) {
                    running.cancel(false);
                    offer.upgradeStatus = 1;
                }
                return true;
            }
            case "device.upgrade.progress": {
                Device device = device(params, "devId");
                OTAProgressBean progress = new OTAProgressBean();
                progress.upgradeStatus = offer(device, params.get("type")).upgradeStatus;
                progress.progress = upgradeProgress.getOrDefault(device.resp.devId + "/" + params.get("type"), 0);
                return progress;
            }
            case "device.upgrade.pid": {
                Device device = device(params, "devId");
                for (UpgradeInfoBean offer : device.productUpgrade) {
                    if (offer.version.equals(params.get("version"))) {
                        if (offer.upgradeStatus == 1 && device.resp.cloudOnline) {
                            startUpgrade(device, offer);
                        }
                        return offer.upgradeStatus;
                    }
                }
                return 0;
            }
            case "device.upgrade.auto.set":
                device(params, "devId").autoUpgrade = (Integer) params.get("state");
                return true;
            case "device.upgrade.auto.get":
                return device(params, "devId").autoUpgrade;
            case "device.rssi.support": {
                Device device = device(params, "devId");
                RssiSupportBean support = new RssiSupportBean();
                support.supported = device.rssiThreshold != null;
                support.value = support.supported ? device.rssiThreshold : 0;
                return support;
            }
            case "device.hardware.info":
                return hardwareInfo(online(device(params, "devId")));
            case "gateway.node.ota":
                return upgradeNode(online(device(params, "gwId")), (String) params.get("nodeId"));
            // Scenes
            case "scene.execute":
                return executeScene((String) params.get("sceneId"), (List<?>) params.get("actions"));
            // Weather for a watch, at its home or where the phone is
            case "weather.home": {
                TuyaListDataBean home = homeOf((String) params.get("devId"));
                return weather(home.lon, home.lat, (String) params.get("dpIds"));
            }
            case "weather.location": {
                device(params, "devId");
                if (phoneLocation == null) {
                    throw new Failure("LOCATION_UNKNOWN", "the phone's location is not known");
                }
                return weather(phoneLocation[0], phoneLocation[1], (String) params.get("dpIds"));
            }
            // The public API's requests
            case "user.email.code": case "user.email.check": case "user.email.register": case "user.email.login":
            case "user.email.reset": case "user.facebook.login": case "user.tourist.login": case "user.tourist.logout":
            case "user.logout": case "user.cancel": case "user.info": case "user.nickname": case "user.avatar":
            case "push.register": case "home.create": case "home.list": case "home.update": case "home.weather":
            case "home.weather.detail": case "activator.token": case "device.dps.publish": case "device.dps.query":
            case "device.rename": case "device.remove": case "device.reset": case "timer.add": case "timer.list":
            case "timer.update": case "timer.status": case "timer.remove":
                return answerPublicApi(api, params);
            default:
                throw new Failure("API_NOT_FOUND", "no such API: " + api);
        }
    }

    private TuyaListDataBean homeData(TuyaListDataBean home) {
        TuyaListDataBean data = JSON.parseObject(JSON.toJSONString(home), TuyaListDataBean.class);
        data.deviceRespBeen = new ArrayList<>();
        Map<String, ProductBean> used = new LinkedHashMap<>();
        for (String devId : home.relation) {
            DeviceRespBean resp = devices.get(devId).resp;
            data.deviceRespBeen.add(resp);
            used.put(resp.productId, products.get(resp.productId));
        }
        data.productBeen = new ArrayList<>(used.values());
        return data;
    }

    private static UpgradeInfoBean offer(Device device, Object type) {
        for (UpgradeInfoBean offer : device.firmware) {
            if (offer.type == ((Number) type).intValue()) {
                return offer;
            }
        }
        throw new Failure("NO_UPGRADE", "no firmware of type " + type + " is offered to " + device.resp.devId);
    }

    /** The device's own firmware (dev) and its communication module's, firmware type 0 (gw). */
    private static HardwareUpgradeBean hardwareInfo(Device device) {
        HardwareUpgradeBean info = new HardwareUpgradeBean();
        for (UpgradeInfoBean offer : device.firmware) {
            if (offer.type == 0) {
                info.gw = offer;
            } else if (info.dev == null) {
                info.dev = offer;
            }
        }
        info.dev = info.dev != null ? info.dev : info.gw;
        info.gw = info.gw != null ? info.gw : info.dev;
        if (info.dev == null) {
            throw new Failure("NO_FIRMWARE", "no firmware known for " + device.resp.devId);
        }
        return info;
    }

    /** The gateway tells its node to upgrade each firmware offered to it. */
    private boolean upgradeNode(Device gateway, String nodeId) {
        for (TuyaListDataBean home : homes.values()) {
            for (String devId : home.relation) {
                Device node = devices.get(devId);
                if (gateway.resp.devId.equals(node.resp.parentDevId) && Objects.equals(nodeId, node.resp.nodeId)) {
                    for (UpgradeInfoBean offer : node.firmware) {
                        if (offer.upgradeStatus == 1) {
                            startUpgrade(node, offer);
                        }
                    }
                    return true;
                }
            }
        }
        throw new Failure("DEVICE_NOT_EXIST", "no node " + nodeId + " behind " + gateway.resp.devId);
    }

    // ---- what the devices do

    private static String upgradeKey(Device device, UpgradeInfoBean offer) {
        return device.resp.devId + "/" + offer.type;
    }

    private void startUpgrade(Device device, UpgradeInfoBean offer) {
        offer.upgradeStatus = 2;
        String key = upgradeKey(device, offer);
        upgradeProgress.put(key, 0);
        int[] step = {0};
        upgrades.put(key, deviceClock.scheduleAtFixedRate(() -> upgradeStep(device, offer, ++step[0]),
                upgradeStepMillis, upgradeStepMillis, TimeUnit.MILLISECONDS));
    }

    /** One report of an upgrading device: its progress, and after the last step its end. */
    private void upgradeStep(Device device, UpgradeInfoBean offer, int step) {
        Object event;
        synchronized (this) {
            String key = upgradeKey(device, offer);
            boolean pid = offer.upgradeMode == UpgradeModeEnum.PID;
            String devId = device.resp.devId;
            if (step <= UPGRADE_STEPS) {
                // Reports go 25, 50, 75, 100 (100 * step / UPGRADE_STEPS with 4 steps), one each
                // upgradeStepMillis, and the fifth tick posts the end; a real device reports at
                // the pace of its own download and flashing, not on this fixed clock.
                int progress = 100 * step / UPGRADE_STEPS;
                upgradeProgress.put(key, progress);
                boolean node = !devId.equals(device.resp.communicationId);
                event = pid ? new ProductUpgradeEventBean(devId, DevUpgradeStatusEnum.UPGRADING.status)
                        : new OtaProgressEventBean(devId, node ? device.resp.communicationId : null,
                        node ? device.resp.nodeId : null, offer.type, String.valueOf(progress));
            } else {
                ScheduledFuture<?> running = upgrades.remove(key);
                if (running == null) {
                    return;
                }
                running.cancel(false);
                DevUpgradeStatusEnum end = device.upgradeEnds.equals("failure") ? DevUpgradeStatusEnum.FAILURE
                        : device.upgradeEnds.equals("timeout") ? DevUpgradeStatusEnum.TIMEOUT : DevUpgradeStatusEnum.SUCCESS;
                if (end == DevUpgradeStatusEnum.SUCCESS) {
                    offer.currentVersion = offer.version;
                    offer.upgradeStatus = 0;
                } else {
                    offer.upgradeStatus = 1;
                }
                event = pid ? new ProductUpgradeEventBean(devId, end.status) : new OtaUpdateEventBean(devId, offer.type, end.status);
            }
        }
        TuyaBaseSdk.getEventBus().post(event);
    }

    /** The device goes on- or offline; its listeners hear of it. */
    public synchronized void setDeviceOnline(String devId, boolean online) {
        Device device = devices.get(devId);
        if (device == null || device.resp.cloudOnline == online) {
            return;
        }
        device.resp.cloudOnline = online;
        tell(devId, listener -> listener.onStatusChanged(devId, online));
    }

    private List<IDevListener> listeners(String devId) {
        return devListeners.computeIfAbsent(devId, id -> new ArrayList<>());
    }

    public synchronized void addDevListener(String devId, IDevListener listener) {
        listeners(devId).add(listener);
    }

    public synchronized void removeDevListener(String devId, IDevListener listener) {
        listeners(devId).remove(listener);
    }

    /** The device answers with the signal it has, on the main thread, after signalMillis. */
    public synchronized void requestWifiSignal(String devId, WifiSignalListener listener) {
        Device device = boundDevice(devId);
        Integer rssi = device != null && device.resp.cloudOnline ? device.rssi : null;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (rssi == null) {
                listener.onError("DEVICE_OFFLINE", "no signal from " + devId);
            } else {
                listener.onSignalValueFind(String.valueOf(rssi));
            }
        }, signalMillis);
    }

    // ---- groups, mesh networks and scenes

    /** The device groups, from the data file's "groups", read when first asked for. */
    private Map<Long, GroupBean> groups;

    private Map<Long, GroupBean> groups() {
        if (groups == null) {
            groups = new LinkedHashMap<>();
            for (Object item : nearby.getJSONArray("groups")) {
                GroupBean group = ((JSONObject) item).toJavaObject(GroupBean.class);
                groups.put(group.id, group);
            }
        }
        return groups;
    }

    /** The group as the phone's cache has it, else null. */
    public synchronized GroupBean getGroupBean(long groupId) {
        GroupBean group = groups().get(groupId);
        return group == null ? null : JSON.parseObject(JSON.toJSONString(group), GroupBean.class);
    }

    /** The bound devices of a mesh network. */
    public synchronized List<String> getMeshDevIds(String meshId) {
        List<String> devIds = new ArrayList<>();
        for (Device device : devices.values()) {
            if (meshId != null && meshId.equals(device.resp.meshId) && boundDevice(device.resp.devId) != null) {
                devIds.add(device.resp.devId);
            }
        }
        return devIds;
    }

    /** A bound device that is online takes the dps sent to it; its listeners hear them. */
    public synchronized void issueDps(String devId, Map<String, Object> dps) {
        Device device = boundDevice(devId);
        if (device == null || !device.resp.cloudOnline) {
            return;
        }
        if (device.resp.dps == null) {
            device.resp.dps = new HashMap<>();
        }
        device.resp.dps.putAll(dps);
        reportDps(devId, dps);
    }

    /**
     * Carries a scene's actions out in their order: dps to a device or to a group's devices; a delay
     * holds back the actions after it. Other actions do nothing the devices would report. A delay
     * or a group id that is not a number refuses the whole scene before any dps are sent.
     */
    private boolean executeScene(String sceneId, List<?> actions) {
        if (actions.isEmpty()) {
            throw new Failure("SCENE_NO_ACTION", "scene " + sceneId + " has no actions");
        }
        long delayMillis = 0;
        List<Runnable> sends = new ArrayList<>();
        for (Object item : actions) {
            SceneAction action = (SceneAction) item;
            Map<String, Object> property = action.getExecutorProperty();
            List<String> devIds = Collections.emptyList();
            if (action.getActionExecutor().equals("delay")) {
                delayMillis += (number(property.get("minutes")) * 60 + number(property.get("seconds"))) * 1000;
            } else if (action.getActionExecutor().equals("dpIssue")) {
                devIds = Collections.singletonList(action.getEntityId());
            } else if (action.getActionExecutor().equals("deviceGroupDpIssue")) {
                GroupBean group = groups().get(number(action.getEntityId()));
                devIds = group == null ? devIds : group.devIds;
            }
            long delay = delayMillis;
            for (String devId : devIds) {
                if (delay == 0) {
                    sends.add(() -> issueDps(devId, property));
                } else {
                    sends.add(() -> deviceClock.schedule(() -> issueDps(devId, property), delay, TimeUnit.MILLISECONDS));
                }
            }
        }
        sends.forEach(Runnable::run);
        return true;
    }

    private static long number(Object value) {
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            throw new Failure("PARAM_ILLEGAL", "not a number: " + value);
        }
    }

    // ---- the phone's location, and the weather of a place

    /** Where the phone is (longitude, latitude); null: unknown. */
    private double[] phoneLocation;

    public synchronized void setPhoneLocation(double lon, double lat) {
        phoneLocation = new double[]{lon, lat};
    }

    private TuyaListDataBean homeOf(String devId) {
        TuyaListDataBean home = homeWith(devId);
        if (home == null) {
            throw new Failure("DEVICE_NOT_EXIST", "no such device: " + devId);
        }
        return home;
    }

    /**
     * Today's weather at a place, as weatherAt works it out. Only the codes asked for
     * (comma-separated; none: all) that are known are answered; none known: an empty weather.
     */
    private static WatchWeatherBean weather(double lon, double lat, String dpIds) {
        double[] today = weatherAt(lon, lat);
        Map<String, Object> known = new LinkedHashMap<>();
        known.put("temp", Math.round(today[0]));
        known.put("humidity", (int) today[1]);
        known.put("condition", condition(today));
        WatchWeatherBean bean = new WatchWeatherBean();
        bean.lon = lon;
        bean.lat = lat;
        bean.weather = new LinkedHashMap<>();
        for (String code : dpIds == null || dpIds.isEmpty() ? known.keySet() : Arrays.asList(dpIds.split(","))) {
            if (known.containsKey(code.trim())) {
                bean.weather.put(code.trim(), known.get(code.trim()));
            }
        }
        return bean;
    }

    // ---- the public API's requests (accounts and the phone's session, the mailed codes,
    // homes' owners and rooms, activator tokens, device commands, timers, push registrations,
    // weather), and what the devices near the phone do when they are activated.

    /** The code of the answer to a request that needs a session when the phone has none. */
    public static final String SESSION_LOSS = "USER_SESSION_LOSS";
    /** The purposes of a mailed code. */
    public static final int REGISTER_CODE = 1;
    public static final int RESET_CODE = 3;

    /** An account, signed up by email or Facebook (its token), or a tourist's. */
    static class Account extends User {
        String password;
        String facebookToken;
    }

    /** Codes, ids and tokens come from here: a run gives the same ones each time. */
    private final Random random = new Random(4);
    private final List<Account> accounts = new ArrayList<>();
    /** The last code mailed for each purpose and address ("purpose/email"). */
    private final Map<String, String> mailedCodes = new HashMap<>();
    /** The account the phone is signed in to, or null, and the user as the phone last loaded it. */
    private Account session;
    private User user;
    private final Map<Long, String> homeOwners = new HashMap<>();
    private final Map<String, Long> activatorTokens = new HashMap<>();
    /** Each device's timers by task name. */
    private final Map<String, Map<String, List<Timer>>> timers = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private int nextTimerId = 1;

    public synchronized boolean isSignedIn() {
        return session != null;
    }

    public synchronized User getUser() {
        return user;
    }

    /** The push token registered for the provider, or null. */
    public synchronized String getPushToken(String provider) {
        return pushTokens.get(provider);
    }

    @SuppressWarnings("unchecked")
    private Object answerPublicApi(String api, Map<String, Object> params) {
        switch (api) {
            case "user.email.code":
                mailCode((String) params.get("email"), (Integer) params.get("type"));
                return true;
            case "user.email.check":
                checkCode(params.get("type"), params.get("email"), params.get("code"), false);
                return true;
            case "user.email.register": {
                String email = (String) params.get("email");
                checkCode(REGISTER_CODE, email, params.get("code"), true);
                Account account = newAccount(params.get("countryCode"), email.split("@")[0]);
                account.email = email;
                account.password = (String) params.get("password");
                return signIn(account);
            }
            case "user.email.login": {
                Account account = account((String) params.get("email"));
                if (account == null || !account.password.equals(params.get("password"))) {
                    throw new Failure("USER_PASSWD_WRONG", "wrong email or password");
                }
                return signIn(account);
            }
            case "user.email.reset": {
                Account account = knownAccount((String) params.get("email"));
                checkCode(RESET_CODE, account.email, params.get("code"), true);
                account.password = (String) params.get("password");
                if (session == account) {
                    session = null;
                }
                return true;
            }
            case "user.facebook.login": {
                String token = (String) params.get("token");
                if (token.isEmpty()) {
                    throw new Failure("FACEBOOK_TOKEN_INVALID", "Facebook gave no token");
                }
                for (Account account : accounts) {
                    if (token.equals(account.facebookToken)) {
                        return signIn(account);
                    }
                }
                Account account = newAccount(params.get("countryCode"), "Facebook user");
                account.facebookToken = token;
                return signIn(account);
            }
            case "user.tourist.login": {
                Account account = newAccount(params.get("countryCode"), params.get("nickName"));
                account.tourist = true;
                return signIn(account);
            }
            case "user.tourist.logout":
                if (!signedIn().tourist) {
                    throw new Failure("NOT_TOURIST", "the user is no tourist");
                }
                deleteAccount(session);
                return true;
            case "user.logout":
                signedIn();
                session = null;
                user = null;
                return true;
            case "user.cancel":
                deleteAccount(signedIn());
                return true;
            case "user.info":
                return user = copy(signedIn(), User.class);
            case "user.nickname":
                signedIn().nickName = (String) params.get("nickName");
                return true;
            case "user.avatar": {
                Account account = signedIn();
                // The picture is not kept: headPic only carries a hash of the uploaded bytes, so
                // the same bytes give the same address; the Tuya cloud stores the picture and
                // serves it.
                account.headPic = "https://avatars.stand-in.invalid/" + account.uid + "/"
                        + Integer.toHexString(Arrays.hashCode((byte[]) params.get("content")));
                return true;
            }
            case "push.register": {
                String token = (String) params.get("token");
                if (token.isEmpty()) {
                    throw new Failure("PARAM_ILLEGAL", "no push token");
                }
                pushTokens.put((String) params.get("provider"), token);
                return true;
            }
            case "home.create": {
                String owner = signedIn().uid;
                TuyaListDataBean home = homes.get(createHome((String) params.get("name"), (String) params.get("geoName"),
                        (Double) params.get("lon"), (Double) params.get("lat")));
                homeOwners.put(home.homeId, owner);
                home.rooms = new ArrayList<>((List<String>) params.get("rooms"));
                return homeData(home);
            }
            case "home.list": {
                String owner = signedIn().uid;
                List<TuyaListDataBean> list = new ArrayList<>();
                for (TuyaListDataBean home : homes.values()) {
                    if (owner.equals(homeOwners.get(home.homeId))) {
                        list.add(homeData(home));
                    }
                }
                return list;
            }
            case "home.update": {
                TuyaListDataBean home = ownedHome(params.get("homeId"));
                if (params.get("name") == null) {
                    throw new Failure("PARAM_ILLEGAL", "a home needs a name");
                }
                home.name = (String) params.get("name");
                home.geoName = (String) params.get("geoName");
                home.lon = (Double) params.get("lon");
                home.lat = (Double) params.get("lat");
                List<String> rooms = (List<String>) params.get("rooms");
                if ((Boolean) params.get("cover")) {
                    home.rooms.clear();
                }
                for (String room : rooms == null ? Collections.<String>emptyList() : rooms) {
                    if (!home.rooms.contains(room)) {
                        home.rooms.add(room);
                    }
                }
                return true;
            }
            case "home.weather": {
                ownedHome(params.get("homeId"));
                double[] weather = weatherAt((Double) params.get("lon"), (Double) params.get("lat"));
                WeatherBean bean = new WeatherBean();
                bean.condition = condition(weather);
                bean.temp = String.valueOf(Math.round(weather[0]));
                return bean;
            }
            case "home.weather.detail": {
                TuyaListDataBean home = ownedHome(params.get("homeId"));
                double[] weather = weatherAt(home.lon, home.lat);
                boolean fahrenheit = Integer.valueOf(2).equals(params.get("tempUnit"));
                List<DashBoardBean> list = new ArrayList<>(Arrays.asList(
                        new DashBoardBean("temp", String.valueOf(Math.round(fahrenheit ? weather[0] * 9 / 5 + 32 : weather[0])),
                                fahrenheit ? "°F" : "°C"),
                        new DashBoardBean("humidity", String.valueOf((int) weather[1]), "%"),
                        new DashBoardBean("pressure", String.valueOf((int) weather[2]), "hPa"),
                        new DashBoardBean("windSpeed", String.valueOf((int) weather[3]), "km/h"),
                        new DashBoardBean("condition", condition(weather), "")));
                return list.subList(0, Math.max(0, Math.min((Integer) params.get("limit"), list.size())));
            }
            case "activator.token": {
                TuyaListDataBean home = ownedHome(params.get("homeId"));
                String token = String.format("AY%08X", random.nextInt());
                activatorTokens.put(token, home.homeId);
                return token;
            }
            case "device.dps.publish": {
                Device device = reachable(ownedDevice(params));
                Map<String, Object> dps = JSON.parseObject((String) params.get("dps"));
                checkDps(device, dps);
                device.resp.dps.putAll(dps);
                reportDps(device.resp.devId, dps);
                return true;
            }
            case "device.dps.query": {
                Device device = reachable(ownedDevice(params));
                Map<String, Object> dps = new LinkedHashMap<>();
                for (Object dp : (List<?>) params.get("dpIds")) {
                    if (device.resp.dps != null && device.resp.dps.containsKey(dp)) {
                        dps.put((String) dp, device.resp.dps.get(dp));
                    }
                }
                reportDps(device.resp.devId, dps);
                return true;
            }
            case "device.rename": {
                String devId = ownedDevice(params).resp.devId;
                devices.get(devId).resp.name = (String) params.get("name");
                tell(devId, listener -> listener.onDevInfoUpdate(devId));
                return true;
            }
            case "device.remove": {
                String devId = ownedDevice(params).resp.devId;
                unbind(devId);
                tell(devId, listener -> listener.onRemoved(devId));
                return true;
            }
            case "device.reset":
                resetDevice(ownedDevice(params));
                return true;
            case "timer.add": {
                Device device = ownedDevice(params);
                Timer timer = new Timer();
                timer.timerId = String.valueOf(nextTimerId++);
                timer.status = true;
                setTimer(device, timer, (String) params.get("time"), (Map<String, Object>) params.get("dps"), params);
                timers.computeIfAbsent(device.resp.devId, devId -> new LinkedHashMap<>())
                        .computeIfAbsent((String) params.get("taskName"), name -> new ArrayList<>()).add(timer);
                return true;
            }
            case "timer.list": {
                String devId = ownedDevice(params).resp.devId;
                List<TimerTask> list = new ArrayList<>();
                timers.getOrDefault(devId, Collections.emptyMap()).forEach((name, timerList) -> {
                    TimerTask task = new TimerTask();
                    task.taskName = name;
                    task.devId = devId;
                    task.timerList = timerList;
                    list.add(task);
                });
                return list;
            }
            case "timer.update": {
                Device device = ownedDevice(params);
                JSONObject instruct = JSON.parseArray((String) params.get("instruct")).getJSONObject(0);
                if (instruct == null) {
                    throw new Failure("PARAM_ILLEGAL", "the timer's instruction is missing");
                }
                setTimer(device, timer(device, params), instruct.getString("time"), instruct.getJSONObject("dps"), params);
                return true;
            }
            case "timer.status":
                timer(ownedDevice(params), params).status = (Boolean) params.get("open");
                return true;
            case "timer.remove":
            default: {
                Device device = ownedDevice(params);
                Timer timer = timer(device, params);
                Map<String, List<Timer>> tasks = timers.get(device.resp.devId);
                List<Timer> task = tasks.get((String) params.get("taskName"));
                task.remove(timer);
                if (task.isEmpty()) {
                    tasks.remove((String) params.get("taskName"));
                }
                return true;
            }
        }
    }

    private Account signedIn() {
        if (session == null) {
            throw new Failure(SESSION_LOSS, "the session has expired, please sign in again");
        }
        return session;
    }

    private User signIn(Account account) {
        session = account;
        return user = copy(account, User.class);
    }

    private static <T> T copy(Object bean, Class<T> type) {
        return JSON.parseObject(JSON.toJSONString(bean), type);
    }

    private Account newAccount(Object countryCode, Object nickName) {
        Account account = new Account();
        account.uid = String.format("ay%012x", random.nextLong() & 0xffffffffffffL);
        account.countryCode = (String) countryCode;
        account.nickName = (String) nickName;
        accounts.add(account);
        return account;
    }

    private Account account(String email) {
        for (Account account : accounts) {
            if (email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private Account knownAccount(String email) {
        Account account = account(email);
        if (account == null) {
            throw new Failure("USER_NOT_EXISTS", "no account for " + email);
        }
        return account;
    }

    /** The account goes with its session and its homes, whose devices are then no home's. */
    private void deleteAccount(Account account) {
        accounts.remove(account);
        homeOwners.entrySet().removeIf(owner -> {
            if (!owner.getValue().equals(account.uid)) {
                return false;
            }
            for (String devId : new ArrayList<>(homes.get(owner.getKey()).relation)) {
                unbind(devId);
            }
            homes.remove(owner.getKey());
            return true;
        });
        session = null;
        user = null;
    }

    /** Mails a new code for the purpose: here, printed to the console. */
    private void mailCode(String email, int purpose) {
        if (purpose == REGISTER_CODE && account(email) != null) {
            throw new Failure("USER_NAME_IS_EXIST", "there is an account for " + email + " already");
        }
        if (purpose == RESET_CODE) {
            knownAccount(email);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        mailedCodes.put(purpose + "/" + email, code);
        System.out.println("Tuya stand-in mails " + email + ": your verification code is " + code);
    }

    /** The code must be the last one mailed for the purpose; a code that is used is gone. */
    private void checkCode(Object purpose, Object email, Object code, boolean use) {
        String key = purpose + "/" + email;
        if (code == null || !code.equals(mailedCodes.get(key))) {
            throw new Failure("CODE_INVALID", "the verification code is wrong or was used");
        }
        if (use) {
            mailedCodes.remove(key);
        }
    }

    private TuyaListDataBean ownedHome(Object homeId) {
        String owner = signedIn().uid;
        TuyaListDataBean home = home(homeId);
        if (!owner.equals(homeOwners.get(home.homeId))) {
            throw new Failure("PERMISSION_DENIED", "no permission for home " + homeId);
        }
        return home;
    }

    /** A device in one of the signed-in user's homes. */
    private Device ownedDevice(Map<String, Object> params) {
        signedIn();
        TuyaListDataBean home = homeWith(params.get("devId"));
        if (home != null) {
            ownedHome(home.homeId);
        }
        return device(params, "devId");
    }

    /** A device answers when it is online, to the cloud or near the phone. */
    private static Device reachable(Device device) {
        if (!device.resp.cloudOnline && !device.resp.localOnline) {
            throw new Failure("DEVICE_OFFLINE", "the device is offline: " + device.resp.devId);
        }
        return device;
    }

    private static void checkDps(Device device, Map<String, Object> dps) {
        if (dps == null || dps.isEmpty()) {
            throw new Failure("PARAM_ILLEGAL", "no dps given");
        }
        for (String dp : dps.keySet()) {
            if (device.resp.dps == null || !device.resp.dps.containsKey(dp)) {
                throw new Failure("DP_NOT_EXIST", device.resp.devId + " has no dp " + dp);
            }
        }
    }

    /** Each listener of the device hears of it on the main thread. */
    private void tell(String devId, Consumer<IDevListener> event) {
        for (IDevListener listener : new ArrayList<>(listeners(devId))) {
            new Handler(Looper.getMainLooper()).post(() -> event.accept(listener));
        }
    }

    private void reportDps(String devId, Map<String, Object> dps) {
        String dpStr = JSON.toJSONString(dps);
        tell(devId, listener -> listener.onDpUpdate(devId, dpStr));
    }

    /** The device is no home's any more; its timers go. */
    private void unbind(String devId) {
        for (TuyaListDataBean home : homes.values()) {
            home.relation.remove(devId);
        }
        timers.remove(devId);
    }

    /** The device leaves its home and the networks, and is as it left the factory. */
    private void resetDevice(Device device) {
        String devId = device.resp.devId;
        unbind(devId);
        JSONObject factory = factory(devId);
        device.resp.name = factory.getString("name");
        JSONObject dps = factory.getJSONObject("dps");
        device.resp.dps = dps == null ? null : new LinkedHashMap<>(dps);
        if (device.resp.localOnline) {
            device.resp.localOnline = false;
            tell(devId, listener -> listener.onNetworkStatusChanged(devId, false));
        }
        if (device.resp.cloudOnline) {
            device.resp.cloudOnline = false;
            tell(devId, listener -> listener.onStatusChanged(devId, false));
        }
        tell(devId, listener -> listener.onRemoved(devId));
    }

    private JSONObject factory(String devId) {
        for (Object item : nearby.getJSONArray("devices")) {
            if (devId.equals(((JSONObject) item).getString("devId"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The timer runs at time (HH:mm) on the loops' days (seven, from Sunday, 1 where it runs) and sets dps. */
    private static void setTimer(Device device, Timer timer, String time, Map<String, Object> dps, Map<String, Object> params) {
        String loops = (String) params.get("loops");
        if (time == null || !time.matches("([01]\\d|2[0-3]):[0-5]\\d") || loops == null || !loops.matches("[01]{7}")) {
            throw new Failure("PARAM_ILLEGAL", "a timer runs at HH:mm on days given as seven 0s and 1s");
        }
        checkDps(device, dps);
        timer.time = time;
        timer.loops = loops;
        timer.dps = dps;
        timer.appPush = (Boolean) params.get("appPush");
        timer.remark = (String) params.get("remark");
    }

    private Timer timer(Device device, Map<String, Object> params) {
        for (Timer timer : timers.getOrDefault(device.resp.devId, Collections.emptyMap())
                .getOrDefault((String) params.get("taskName"), Collections.emptyList())) {
            if (timer.timerId.equals(params.get("timerId"))) {
                return timer;
            }
        }
        throw new Failure("TIMER_NOT_EXIST", "no timer " + params.get("timerId") + " in " + params.get("taskName"));
    }

    /**
     * Today's weather at a place: temperature (°C), humidity (%), pressure (hPa) and wind (km/h).
     * It is warmer near the equator and in the place's summer; the rest follows from the place and
     * the day.
     */
    private static double[] weatherAt(double lon, double lat) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Made-up weather, not measured: the seasonal cosine peaks at day 197 in the north and day
        // 15 in the south, and the noise is seeded by the place (to 0.1 degree) and the UTC day,
        // so one place gets the same weather all day. At latitude 50 on day 197 temp is 28 - 15 +
        // 7.5 = 20.5 °C before the noise; on the equator it is 28 °C. The Tuya cloud gives real
        // weather for the place instead.
        double summer = Math.cos(2 * Math.PI * (today.getDayOfYear() - (lat < 0 ? 15 : 197)) / 365.25);
        Random day = new Random(Objects.hash(Math.round(lon * 10), Math.round(lat * 10), today.toEpochDay()));
        double temp = 28 - 0.3 * Math.abs(lat) + 0.15 * Math.abs(lat) * summer + 2 * day.nextGaussian();
        return new double[]{temp, 30 + day.nextInt(66), 995 + day.nextInt(36), day.nextInt(40)};
    }

    private static String condition(double[] weather) {
        return weather[1] > 85 ? (weather[0] < 1 ? "Snow" : "Rain") : weather[1] > 65 ? "Cloudy" : "Sunny";
    }

    // what the devices near the phone do

    private boolean speaks(Device device, String protocol) {
        return products.get(device.resp.productId).supports(protocol);
    }

    /** The devices near the phone that advertise over BLE, belong to no home and speak the protocol. */
    public synchronized List<ScanDeviceBean> scanBle(String protocol) {
        List<ScanDeviceBean> found = new ArrayList<>();
        for (Device device : devices.values()) {
            JSONObject ble = advertisement(device);
            if (ble != null && speaks(device, protocol)) {
                ScanDeviceBean bean = ble.toJavaObject(ScanDeviceBean.class);
                bean.id = bean.uuid;
                bean.address = bean.mac;
                bean.name = device.resp.name;
                bean.productId = device.resp.productId;
                bean.providerName = protocol;
                found.add(bean);
            }
        }
        return found;
    }

    /** The device that advertises the BLE uuid and belongs to no home, or null. */
    public synchronized String nearbyBle(String uuid) {
        for (Device device : devices.values()) {
            JSONObject ble = advertisement(device);
            if (ble != null && uuid.equals(ble.getString("uuid"))) {
                return device.resp.devId;
            }
        }
        return null;
    }

    /** What the device advertises over BLE while it belongs to no home: uuid, mac, deviceType; else null. */
    private JSONObject advertisement(Device device) {
        return boundDevice(device.resp.devId) == null ? factory(device.resp.devId).getJSONObject("ble") : null;
    }

    /** Whether a Wi-Fi network of that name and password is near the phone. */
    public boolean joins(String ssid, String password) {
        for (Object item : nearby.getJSONArray("networks")) {
            JSONObject network = (JSONObject) item;
            if (network.getString("ssid").equals(ssid) && network.getString("password").equals(password)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Wi-Fi devices near the phone in pairing mode (no home's) that EZ mode reaches: those
     * without BLE, and with hardware (not virtual).
     */
    public synchronized List<String> ezPairingDevices() {
        List<String> found = new ArrayList<>();
        for (Device device : devices.values()) {
            String devId = device.resp.devId;
            if (boundDevice(devId) == null && !device.resp.virtual && speaks(device, "wifi")
                    && factory(devId).getJSONObject("ble") == null) {
                found.add(devId);
            }
        }
        return found;
    }

    /**
     * The device, told of the network and the token, joins the network if it speaks Wi-Fi and
     * registers with the cloud: it becomes one of the token's home's devices, online.
     */
    public synchronized DeviceBean activate(String devId, String ssid, String password, String token) {
        Device device = devices.get(devId);
        boolean wifi = speaks(device, "wifi");
        // Joining needs no radio here: the SSID and password only have to match an entry of the
        // data file's networks, and binding and going online happen inside this call; a real
        // device joins the router itself and registers with the cloud some time later.
        if (wifi && !joins(ssid, password)) {
            throw new Failure("WIFI_JOIN_FAILED", devId + " could not join the network " + ssid);
        }
        Long homeId = activatorTokens.get(token);
        if (homeId == null || !homes.containsKey(homeId)) {
            throw new Failure("TOKEN_INVALID", "the activation token is not valid");
        }
        JSONObject ble = advertisement(device);
        bindDevice(homeId, devId);
        device.resp.uuid = ble == null ? null : ble.getString("uuid");
        device.resp.localOnline = true;
        device.resp.cloudOnline = wifi;
        return getDeviceBean(devId);
    }
}
