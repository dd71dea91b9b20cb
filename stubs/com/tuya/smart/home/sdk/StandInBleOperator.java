// Stand-in for the Tuya SDK's BLE operator (TuyaHomeSdk.getBleOperator()): a scan reports, on the
// main thread, each device near the phone that advertises over BLE, belongs to no home and is of
// the scan's kind (StandInCloud.scanBle); it ends after its timeout (ms) or when stopped.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.ble.api.BleScanResponse;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.network.StandInCloud;

public class StandInBleOperator {
    private final Handler scan = new Handler(Looper.getMainLooper());

    public void startLeScan(int timeout, ScanType type, BleScanResponse response) {
        stopLeScan();
        for (ScanDeviceBean bean : StandInCloud.get().scanBle(type.protocol)) {
            scan.post(() -> response.onResult(bean));
        }
        scan.postDelayed(this::stopLeScan, timeout);
    }

    public void stopLeScan() {
        scan.removeCallbacksAndMessages(null);
    }
}
