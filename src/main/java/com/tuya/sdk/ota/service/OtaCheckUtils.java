/*
 * Static helpers that read upgrade entries and device state to decide how a firmware upgrade can
 * run. The status filters pick entries from a cloud list by upgrade status. getFirmwareMethod
 * combines the in-progress entries with the device's radio and mesh flags to choose a transfer
 * method. The gateway checks read the first comma-separated category entry and compare the
 * communication id with the device id to tell whether a gateway relays the device. No state is
 * kept: device and product data come from DeviceInfoUtils and the device plugin's cache on each
 * call.
 */
package com.tuya.sdk.ota.service;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OtaCheckUtils {

    /**
     * True only when the device counts as online for upgrade, talks through its own id rather than
     * another device's, and has a supportElection key in its meta map. A null device gives false.
     */
    public static boolean supportsElection(DeviceBean dev) {
        if (dev == null) {
            return false;
        }
        boolean support = false;

        if (isOnlineForUpgrade(dev) && dev.devId.equals(dev.getCommunicationId())
                && dev.getMeta().containsKey("supportElection")) {
            support = true;
        }
        return support;
    }

    /**
     * Returns null when the id is empty, the list is null or empty, the device is unknown, or no
     * entry is in UPGRADING status. Otherwise the branches below pick one method, so the result
     * depends only on the in-progress entries and the device flags.
     */
    public static DevFirmwareMethodEnum getFirmwareMethod(String devId, List<UpgradeInfoBean> list) {
        if (TextUtils.isEmpty(devId) || list == null || list.size() == 0) {
            return null;
        }
        DeviceBean dev = DeviceInfoUtils.getDeviceBean(devId);
        if (dev == null) {
            return null;
        }
        List<UpgradeInfoBean> pendingList = OtaCheckUtils.filterPendingUpgrades(list);
        if (pendingList.size() == 0) {
            return null;
        }

        // A Bluetooth device with BLE OTA support uses BLE only while it is locally online and the
        // in-progress entries allow BLE. In every other case it falls back to WIFI.
        if (dev.isBluetooth() && DeviceInfoUtils.isBleOtaSupported(dev)) {
            if (dev.getIsLocalOnline() && DeviceInfoUtils.canUpgradeViaBle(pendingList)) {
                return DevFirmwareMethodEnum.OTA_METHOD_BLE;
            }
            return DevFirmwareMethodEnum.OTA_METHOD_WIFI;
        }

        // Single-BLE devices that reach this point skip the block and get BLE. SIG mesh devices
        // without Wi-Fi, and all non-Blue-mesh devices, switch to GALAXY_SIG_MESH when a gateway
        // relays them. A Blue-mesh device gets WIFI when its entries cannot go over BLE, and BLE
        // otherwise.
        if (!dev.isSingleBle()) {
            if (dev.isSigMesh() && !dev.isSigMeshWifi()) {
                return !isGatewayProxied(dev) ? DevFirmwareMethodEnum.OTA_METHOD_SIG_MESH : DevFirmwareMethodEnum.OTA_METHOD_GALAXY_SIG_MESH;
            }
            if (!dev.isBlueMesh()) {
                return !isGatewayProxied(dev) ? DevFirmwareMethodEnum.OTA_METHOD_WIFI : DevFirmwareMethodEnum.OTA_METHOD_GALAXY_SIG_MESH;
            }
            if (!DeviceInfoUtils.canUpgradeViaBle(pendingList)) {
                return DevFirmwareMethodEnum.OTA_METHOD_WIFI;
            }
        }
        return DevFirmwareMethodEnum.OTA_METHOD_BLE;
    }

    /**
     * Bluetooth, BLE mesh and beacon devices whose product has no Wi-Fi count as online whatever
     * their flags say. A Blue-mesh/Wi-Fi device uses its cloud online flag. Every other case,
     * including other Wi-Fi-capable Bluetooth devices, uses getIsOnline.
     */
    public static boolean isOnlineForUpgrade(DeviceBean deviceBean) {
        if (deviceBean.isBluetooth()
                || deviceBean.isBleMesh()
                || deviceBean.isBeacon()) {
            if (!deviceBean.getProductBean().hasWifi()) {
                return true;
            }
            if (deviceBean.isBlueMeshWifi()) {
                // 蓝牙Mesh/Wifi 设备检测 Online 状态是需要加上 cloudOnline 判断
                return deviceBean.isCloudOnline();
            }
        }
        return deviceBean.getIsOnline();
    }


    /**
     * Keeps the READY entries in input order and logs each entry. A null or empty input gives an
     * empty list, never null.
     */
    public static List<UpgradeInfoBean> filterActiveUpgrades(List<UpgradeInfoBean> upgradeDevInfoBeans) {
        List<UpgradeInfoBean> activeList = new ArrayList<>();
        if (upgradeDevInfoBeans != null && upgradeDevInfoBeans.size() > 0) {
            for (UpgradeInfoBean infoBean : upgradeDevInfoBeans) {
                L.d("OTACheckUtils", "type = " + infoBean.getUpgradeType() + "---current=" + infoBean.getCurrentVersion() + "--version=" + infoBean.getVersion() + "---status=" + infoBean.getUpgradeStatus());
                if (infoBean.getUpgradeStatus() == DevUpgradeStatusEnum.READY.status) {
                    activeList.add(infoBean);
                }
            }
        }
        return activeList;
    }

    /**
     * Returns the first entry in WAITEXE status, or null. getUpgradeProgress checks this before it
     * looks for running upgrades, so a waiting confirmation is reported first.
     */
    public static UpgradeInfoBean findWarningUpgrade(List<UpgradeInfoBean> upgradeDevInfoBeans) {
        if (upgradeDevInfoBeans != null && upgradeDevInfoBeans.size() > 0) {
            for (UpgradeInfoBean infoBean : upgradeDevInfoBeans) {
                L.d("OTACheckUtils", "type = " + infoBean.getUpgradeType() + "---current=" + infoBean.getCurrentVersion() + "--version=" + infoBean.getVersion() + "---status=" + infoBean.getUpgradeStatus());
                if (infoBean.getUpgradeStatus() == DevUpgradeStatusEnum.WAITEXE.status) {
                    return infoBean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry in UPGRADING status, or null. The list must not be null here.
     */
    public static UpgradeInfoBean findPendingUpgrade(List<UpgradeInfoBean> upgradeDevInfoBeans) {
        for (UpgradeInfoBean infoBean : upgradeDevInfoBeans) {
            if (infoBean.getUpgradeStatus() == DevUpgradeStatusEnum.UPGRADING.status) {
                return infoBean;
            }
        }
        return null;
    }

    /**
     * Returns every UPGRADING entry, in order, as a new list; getFirmwareMethod treats an empty
     * result as nothing to upgrade. The input must not be null.
     */
    public static List<UpgradeInfoBean> filterPendingUpgrades(List<UpgradeInfoBean> upgradeDevInfoBeans) {
        List<UpgradeInfoBean> pendingList = new ArrayList<UpgradeInfoBean>();
        for (UpgradeInfoBean infoBean : upgradeDevInfoBeans) {
            if (infoBean.getUpgradeStatus() == DevUpgradeStatusEnum.UPGRADING.status) {
                pendingList.add(infoBean);
            }
        }
        return pendingList;
    }


    /**
     * Null input gives null. Otherwise the result is a new list without the entries that
     * DeviceInfoUtils.isSpecialUpgrade marks.
     */
    public static List<UpgradeInfoBean> excludeSpecialUpgrades(List<UpgradeInfoBean> upgradeInfoBeans) {
        if (upgradeInfoBeans == null) {
            return null;
        }
        List<UpgradeInfoBean> regularList = new ArrayList<UpgradeInfoBean>();
        for (UpgradeInfoBean infoBean : upgradeInfoBeans) {
            if (!DeviceInfoUtils.isSpecialUpgrade(infoBean)) {
                regularList.add(infoBean);
            }
        }
        return regularList;
    }

    /**
     * Sorts the given list in place by ascending type.
     */
    public static void sortByType(List<UpgradeInfoBean> upgradeInfoBeans) {
        Collections.sort(upgradeInfoBeans, new Comparator<UpgradeInfoBean>() {
            @Override
            public int compare(UpgradeInfoBean o1, UpgradeInfoBean o2) {
                return o1.getType() - o2.getType();
            }
        });
    }

    /**
     * True when the third character of the first category entry is '3': for example "ab3,cd" gives
     * "ab3" and so true. An empty category, a first entry shorter than three characters, or any
     * exception, including one from a null device, gives false.
     */
    public static boolean isGatewayCategoryCheck(DeviceBean deviceBean) {
        boolean gatewayCategory = false;
        try {
            String main = getMainVenderId(deviceBean.getCategory());
            if (!TextUtils.isEmpty(main) && main.charAt(2) == '3') {
                gatewayCategory = true;
            }
        } catch (Exception e) {
        }
        return gatewayCategory;
    }

    /**
     * Same test as isGatewayCategoryCheck; this is the one isGatewayProxied uses, and through it
     * getFirmwareMethod.
     */
    public static boolean isGatewayCategory(DeviceBean deviceBean) {
        boolean gatewayCategory = false;
        try {
            String main = getMainVenderId(deviceBean.getCategory());
            if (!TextUtils.isEmpty(main) && main.charAt(2) == '3') {
                gatewayCategory = true;
            }
        } catch (Exception e) {
        }
        return gatewayCategory;
    }


    /**
     * Relayed when the category test passes and the communication id differs from the device id.
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean isGatewayProxied(DeviceBean deviceBean) {
        return isGatewayCategory(deviceBean) && !TextUtils.equals(deviceBean.getCommunicationId(), deviceBean.getDevId());
    }

    
    /**
     * Same test as isGatewayProxied, but it goes through isGatewayCategoryCheck and calls
     * String.equals on the communication id.
     */
    public static boolean isSubDeviceProxy(DeviceBean deviceBean) {
        return isGatewayCategoryCheck(deviceBean) && !deviceBean.getCommunicationId().equals(deviceBean.devId);
    }

    /**
     * Looks up the product id in the device plugin's list cache. Each missing step (no plugin, no
     * cache manager, no cached entry) gives null.
     */
    public static String getProductId(String devId) {
        if (devId == null) {
            return null;
        }
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin != null) {
            ITuyaDevListCacheManager cacheManager = devicePlugin.getDevListCacheManager();
            if (cacheManager != null) {
                DeviceRespBean bean = cacheManager.getDevRespBean(devId);
                if (bean != null) {
                    return bean.getProductId();
                }
            }
        }
        return null;
    }

    /**
     * Returns the text before the first comma: for example "ab3,cd" gives "ab3". A string with no
     * comma is returned whole, and null or empty input gives an empty string.
     */
    public static String getMainVenderId(String category) {
        L.d("OTACheckUtils", "getDeviceMainVenderId " + category);
        if (!TextUtils.isEmpty(category)) {
            return category.split(",")[0];
        }
        return "";
    }
}
