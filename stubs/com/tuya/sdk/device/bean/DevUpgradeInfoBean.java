// Stand-in for the Tuya SDK's DevUpgradeInfoBean: the cloud's upgrade offers for a device, product
// (PID) upgrades and firmware (OTA) upgrades.
package com.tuya.sdk.device.bean;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.List;

public class DevUpgradeInfoBean {
    public List<UpgradeInfoBean> productUpgrade;
    public List<UpgradeInfoBean> ota;

    public List<UpgradeInfoBean> getProductUpgrade() {
        return productUpgrade;
    }

    public List<UpgradeInfoBean> getOta() {
        return ota;
    }
}
