// Stand-in for the Tuya SDK's device module as PluginManager hands it out.
package com.tuya.smart.interior.api;

import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;

public interface ITuyaDevicePlugin {
    ITuyaDeviceListManager getTuyaSmartDeviceInstance();

    ITuyaDevListCacheManager getDevListCacheManager();

    ITuyaDevice newDeviceInstance(String devId);
}
