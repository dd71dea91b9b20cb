// Stand-in for the Tuya SDK's DevUpgradeStatusEnum: the statuses of an upgrade by number, and
// OTA_DEVICE_PID_TYPE, the firmware type that stands for a product (PID) upgrade.
package com.tuya.sdk.device.enums;

public enum DevUpgradeStatusEnum {
    NONE(0), READY(1), UPGRADING(2), SUCCESS(3), FAILURE(4), WAITEXE(5), TIMEOUT(7), OTA_DEVICE_PID_TYPE(100);

    public final int status;

    DevUpgradeStatusEnum(int status) {
        this.status = status;
    }

    /** The status with this number, or null for a number that names none. */
    public static DevUpgradeStatusEnum to(int status) {
        for (DevUpgradeStatusEnum value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return null;
    }
}
