/*
 * Static helpers for the upgrade code: a device lookup in the device plugin's cache, with
 * getDevice as its alias, and three checks on a device or its upgrade entries.
 */
package com.tuya.sdk.ota.service;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.bean.DeviceBean;

import android.text.TextUtils;

import java.util.List;

/**
 * Device lookups for the upgrade code, and what a device or its firmware allows over BLE.
 */
public final class DeviceInfoUtils {

    /**
     * The device from the device plugin's cache, or null when the plugin or the device is missing.
     */
    public static DeviceBean getDeviceBean(String devId) {
        ITuyaDevicePlugin plugin = PluginManager.service(ITuyaDevicePlugin.class);
        // A null devId returns null before the cache is asked.
        if (plugin == null || devId == null) {
            return null;
        }
        return plugin.getDevListCacheManager().getDev(devId);
    }

    public static DeviceBean getDevice(String devId) {
        return getDeviceBean(devId);
    }

    /**
     * A device takes firmware over BLE when its meta says "bleOta": true.
     */
    public static boolean isBleOtaSupported(DeviceBean deviceBean) {
        // Only a Boolean TRUE counts: a String "true" or a missing key gives false. A null
        // deviceBean throws.
        return deviceBean.getMeta() != null && Boolean.TRUE.equals(deviceBean.getMeta().get("bleOta"));
    }

    /**
     * Over BLE the phone hands the device the firmware file itself, so every entry needs a file to
     * download. An empty list gives false.
     */
    public static boolean canUpgradeViaBle(List<UpgradeInfoBean> upgradeInfoBeans) {
        // Example: urls "a" and "" give false at the second entry. A null list throws
        // NullPointerException.
        for (UpgradeInfoBean bean : upgradeInfoBeans) {
            if (TextUtils.isEmpty(bean.getUrl())) {
                return false;
            }
        }
        return !upgradeInfoBeans.isEmpty();
    }

    /**
     * A product (PID) upgrade is special: it changes the product, not one firmware.
     */
    public static boolean isSpecialUpgrade(UpgradeInfoBean upgradeInfoBean) {
        // The entry's type is matched against the status value of OTA_DEVICE_PID_TYPE; any other
        // type is an ordinary upgrade.
        return upgradeInfoBean.getType() == DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status;
    }
}
