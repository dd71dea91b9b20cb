// Stand-in for the Tuya SDK's HardwareUpgradeBean: a device's firmware (dev) and that of its
// communication module (gw).
package com.tuya.smart.android.device.bean;

public class HardwareUpgradeBean {
    public UpgradeInfoBean dev;
    public UpgradeInfoBean gw;

    public UpgradeInfoBean getDev() {
        return dev;
    }

    public UpgradeInfoBean getGw() {
        return gw;
    }
}
