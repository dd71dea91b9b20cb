/*
 * Tests the static helpers of OtaCheckUtils: choosing how a device's firmware is sent, filtering
 * upgrade lists by their status, recognising gateway categories and reading a product id from the
 * device cache. The bound StandInCloud devices decide the device kind in getFirmwareMethod and the
 * cached product in getProductId. The beans built by info and device set only the fields these
 * helpers read.
 */
package com.tuya.sdk.ota.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tuya.sdk.device.enums.DevFirmwareMethodEnum;
import com.tuya.sdk.device.enums.DevUpgradeStatusEnum;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtaCheckUtilsTest {

    @Before
    public void bindDevices() {
        StandInCloud.reset();
        long home = StandInCloud.get().createHome("Home", "Hall", 0, 0);
        for (String devId : new String[]{"plug-desk", "bulb-hall", "lock-front"}) {
            StandInCloud.get().bindDevice(home, devId);
        }
    }

    /**
     * Sets only type, upgradeStatus and url; every other field keeps its default.
     */
    private static UpgradeInfoBean info(int type, int status, String url) {
        UpgradeInfoBean bean = new UpgradeInfoBean();
        bean.type = type;
        bean.upgradeStatus = status;
        bean.url = url;
        return bean;
    }

    /**
     * devId is always "dev", so passing "dev" as communicationId makes the two equal and any other
     * value makes them differ.
     */
    private static DeviceBean device(String category, String communicationId) {
        DeviceBean bean = new DeviceBean();
        bean.devId = "dev";
        bean.communicationId = communicationId;
        bean.productBean = new ProductBean();
        bean.productBean.category = category;
        return bean;
    }

    @Test
    public void firmwareMethodFollowsTheKindOfDevice() {
        // Status 2 is the state findPendingUpgrade picks out below, and the entry has a URL.
        List<UpgradeInfoBean> upgrading = Collections.singletonList(info(1, 2, "https://firmware.invalid/f.bin"));
        assertEquals(DevFirmwareMethodEnum.OTA_METHOD_WIFI, OtaCheckUtils.getFirmwareMethod("plug-desk", upgrading));
        assertEquals(DevFirmwareMethodEnum.OTA_METHOD_GALAXY_SIG_MESH, OtaCheckUtils.getFirmwareMethod("bulb-hall", upgrading));
        assertEquals(DevFirmwareMethodEnum.OTA_METHOD_BLE, OtaCheckUtils.getFirmwareMethod("lock-front", upgrading));
        // Without a file to hand over, the BLE device upgrades through the cloud.
        assertEquals(DevFirmwareMethodEnum.OTA_METHOD_WIFI,
                OtaCheckUtils.getFirmwareMethod("lock-front", Collections.singletonList(info(1, 2, null))));
        // A list whose only entry has status 1 yields no method, even for a device that gets
        // OTA_METHOD_WIFI with status 2.
        assertNull(OtaCheckUtils.getFirmwareMethod("plug-desk", Collections.singletonList(info(1, 1, null))));
        // Both an id that is not bound and an empty id give null rather than throwing.
        assertNull(OtaCheckUtils.getFirmwareMethod("nobody", upgrading));
        assertNull(OtaCheckUtils.getFirmwareMethod("", upgrading));
    }

    @Test
    public void statusFiltersKeepTheirStatusInOrder() {
        UpgradeInfoBean offered = info(0, 1, null);
        UpgradeInfoBean running = info(1, 2, null);
        UpgradeInfoBean waiting = info(2, 5, null);
        UpgradeInfoBean product = info(DevUpgradeStatusEnum.OTA_DEVICE_PID_TYPE.status, 1, null);
        UpgradeInfoBean offered2 = info(3, 1, null);
        List<UpgradeInfoBean> all = Arrays.asList(offered, running, waiting, product, offered2);

        // Only status 1 entries are kept, in list order, and the PID-type entry stays since its
        // status is 1; a null list gives an empty list, not null.
        assertEquals(Arrays.asList(offered, product, offered2), OtaCheckUtils.filterActiveUpgrades(all));
        assertTrue(OtaCheckUtils.filterActiveUpgrades(null).isEmpty());
        assertSame(waiting, OtaCheckUtils.findWarningUpgrade(all));
        assertNull(OtaCheckUtils.findWarningUpgrade(null));
        assertSame(running, OtaCheckUtils.findPendingUpgrade(all));
        assertNull(OtaCheckUtils.findPendingUpgrade(Collections.singletonList(offered)));
        assertEquals(Collections.singletonList(running), OtaCheckUtils.filterPendingUpgrades(all));
        // Only the PID-type entry is removed, whatever its status, and the order is kept; unlike
        // filterActiveUpgrades, a null list gives null here.
        assertEquals(Arrays.asList(offered, running, waiting, offered2), OtaCheckUtils.excludeSpecialUpgrades(all));
        assertNull(OtaCheckUtils.excludeSpecialUpgrades(null));
    }

    @Test
    public void gatewayCategoryIsTheThirdCharacterOfTheFirstPart() {
        // The category is cut at the first comma and the third character of that part decides:
        // "ab3,cd" gives '3', while "ab1,c3" gives '1', so a 3 in a later part does not count.
        assertTrue(OtaCheckUtils.isGatewayCategory(device("ab3,cd", "dev")));
        assertFalse(OtaCheckUtils.isGatewayCategory(device("ab1,c3", "dev")));
        // A first part shorter than three characters, or a null category, gives false rather than
        // an exception.
        assertFalse(OtaCheckUtils.isGatewayCategory(device("a3", "dev")));
        assertFalse(OtaCheckUtils.isGatewayCategory(device(null, "dev")));
        // Proxied needs both a category that passes isGatewayCategory and a communicationId that
        // differs from the devId "dev".
        assertTrue(OtaCheckUtils.isGatewayProxied(device("ab3", "mesh")));
        assertFalse(OtaCheckUtils.isGatewayProxied(device("ab3", "dev")));
        assertFalse(OtaCheckUtils.isGatewayProxied(device("ab1", "mesh")));
    }

    @Test
    public void productIdComesFromTheDeviceCache() {
        // Only bound devices are in the cache; plug-garage is not bound in this test's setup and
        // gives null, as does a null id.
        assertEquals("wfplug01", OtaCheckUtils.getProductId("plug-desk"));
        assertNull(OtaCheckUtils.getProductId("plug-garage"));
        assertNull(OtaCheckUtils.getProductId(null));
    }
}
