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
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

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
    private static final int UPGRADE_STEPS = 4;

    private static StandInCloud instance;

    private final Map<String, ProductBean> products = new LinkedHashMap<>();
    private final Map<String, ProductPanelInfoBean> panels = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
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
        JSONObject data = JSON.parseObject(readDataFile());
        for (Object item : data.getJSONArray("products")) {
            JSONObject json = (JSONObject) item;
            products.put(json.getString("id"), json.toJavaObject(ProductBean.class));
            if (json.containsKey("ui")) {
                panels.put(json.getString("id"), json.toJavaObject(ProductPanelInfoBean.class));
            }
        }
        for (Object item : data.getJSONArray("devices")) {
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

    private Device boundDevice(String devId) {
        for (TuyaListDataBean home : homes.values()) {
            if (home.relation.contains(devId)) {
                return devices.get(devId);
            }
        }
        return null;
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
            // issue 6: scenes
            case "scene.execute":
                return executeScene((String) params.get("sceneId"), (List<?>) params.get("actions"));
            // issue 5: weather for a watch, at its home or where the phone is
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
        for (IDevListener listener : listeners(devId)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStatusChanged(devId, online));
        }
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

    /** The device answers with the signal it has, on the main thread. */
    public synchronized void requestWifiSignal(String devId, WifiSignalListener listener) {
        Device device = boundDevice(devId);
        Integer rssi = device != null && device.resp.cloudOnline ? device.rssi : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rssi == null) {
                listener.onError("DEVICE_OFFLINE", "no signal from " + devId);
            } else {
                listener.onSignalValueFind(String.valueOf(rssi));
            }
        });
    }

    // ---- issue 6: groups, mesh networks and scenes

    /** The device groups, from the data file's "groups", read when first asked for. */
    private Map<Long, GroupBean> groups;

    private Map<Long, GroupBean> groups() {
        if (groups == null) {
            groups = new LinkedHashMap<>();
            for (Object item : JSON.parseObject(readDataFile()).getJSONArray("groups")) {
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
        String json = JSON.toJSONString(dps);
        for (IDevListener listener : listeners(devId)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDpUpdate(devId, json));
        }
    }

    /**
     * Carries a scene's actions out in their order: dps to a device or to a group's devices; a delay
     * holds back the actions after it. Other actions do nothing the devices would report.
     */
    private boolean executeScene(String sceneId, List<?> actions) {
        if (actions.isEmpty()) {
            throw new Failure("SCENE_NO_ACTION", "scene " + sceneId + " has no actions");
        }
        long delayMillis = 0;
        for (Object item : actions) {
            SceneAction action = (SceneAction) item;
            Map<String, Object> property = action.getExecutorProperty();
            List<String> devIds = Collections.emptyList();
            if (action.getActionExecutor().equals("delay")) {
                delayMillis += (number(property.get("minutes")) * 60 + number(property.get("seconds"))) * 1000;
            } else if (action.getActionExecutor().equals("dpIssue")) {
                devIds = Collections.singletonList(action.getEntityId());
            } else if (action.getActionExecutor().equals("deviceGroupDpIssue")) {
                GroupBean group = groups().get(Long.parseLong(action.getEntityId()));
                devIds = group == null ? devIds : group.devIds;
            }
            for (String devId : devIds) {
                if (delayMillis == 0) {
                    issueDps(devId, property);
                } else {
                    deviceClock.schedule(() -> issueDps(devId, property), delayMillis, TimeUnit.MILLISECONDS);
                }
            }
        }
        return true;
    }

    private static long number(Object value) {
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    // ---- issue 5: the phone's location, and the weather of a place

    /** Where the phone is (longitude, latitude); null: unknown. */
    private double[] phoneLocation;

    public synchronized void setPhoneLocation(double lon, double lat) {
        phoneLocation = new double[]{lon, lat};
    }

    private TuyaListDataBean homeOf(String devId) {
        for (TuyaListDataBean home : homes.values()) {
            if (home.relation.contains(devId)) {
                return home;
            }
        }
        throw new Failure("DEVICE_NOT_EXIST", "no such device: " + devId);
    }

    /**
     * The weather at a place, worked out from where it is: colder away from the equator, more humid
     * where the sine of the longitude is larger. Only the codes asked for (comma-separated; none:
     * all) that are known are answered; null when none is.
     */
    private static WatchWeatherBean weather(double lon, double lat, String dpIds) {
        long temp = Math.round(30 - 0.5 * Math.abs(lat));
        long humidity = 30 + Math.round(60 * Math.abs(Math.sin(Math.toRadians(lon))));
        Map<String, Object> known = new LinkedHashMap<>();
        known.put("temp", temp);
        known.put("humidity", humidity);
        known.put("condition", temp <= 0 ? "snow" : humidity >= 70 ? "rain" : "sunny");
        WatchWeatherBean bean = new WatchWeatherBean();
        bean.lon = lon;
        bean.lat = lat;
        bean.weather = new LinkedHashMap<>();
        for (String code : dpIds == null || dpIds.isEmpty() ? known.keySet() : Arrays.asList(dpIds.split(","))) {
            if (known.containsKey(code.trim())) {
                bean.weather.put(code.trim(), known.get(code.trim()));
            }
        }
        return bean.weather.isEmpty() ? null : bean;
    }
}
