// Stand-in for the Tuya SDK's IDevOTAListener: the upgrade status of a device's firmware.
package com.tuya.smart.sdk.api;

import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;

public interface IDevOTAListener {
    void firmwareUpgradeStatus(TuyaDevUpgradeStatusBean bean);
}
