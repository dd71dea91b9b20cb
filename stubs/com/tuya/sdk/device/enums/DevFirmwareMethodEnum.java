// Stand-in for the Tuya SDK's DevFirmwareMethodEnum: how firmware reaches a device.
package com.tuya.sdk.device.enums;

public enum DevFirmwareMethodEnum {
    OTA_METHOD_WIFI(0), OTA_METHOD_BLE(1), OTA_METHOD_SIG_MESH(2), OTA_METHOD_GALAXY_SIG_MESH(3);

    private final int methodType;

    DevFirmwareMethodEnum(int methodType) {
        this.methodType = methodType;
    }

    public int getMethodType() {
        return methodType;
    }
}
