/*
 * Checks that the ITuyaGeoFenceOperatePlugin service from PluginManager hands out the very
 * DefaultGeoFenceOperate instance in this test environment.
 */
package com.tuya.sdk.geofence;

import static org.junit.Assert.assertSame;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuyaGeoFenceOperatePluginTest {
    @Test
    public void fallsBackToTheDefaultOperateWithoutTheHmsOrGoogleModule() {
        ITuyaGeoFenceOperatePlugin plugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
        assertSame(DefaultGeoFenceOperate.getInstance(), plugin.getGeoFenceOperateInstance());
    }
}
