// Stand-in for the Tuya SDK's BLE scan response: each device a scan finds.
package com.tuya.smart.android.ble.api;

public interface BleScanResponse {
    void onResult(ScanDeviceBean bean);
}
