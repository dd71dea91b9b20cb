// Stand-in for the Tuya SDK's ScanDeviceBean: a device found by a BLE scan, as it advertises itself.
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    public String id;
    public String uuid;
    public String name;
    public String mac;
    public String address;
    public String productId;
    public String providerName;
    public int deviceType;
    public int flag;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getAddress() {
        return address;
    }

    public String getProductId() {
        return productId;
    }

    public String getProviderName() {
        return providerName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFlag() {
        return flag;
    }
}
