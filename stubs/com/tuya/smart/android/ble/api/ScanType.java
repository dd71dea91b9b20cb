// Stand-in for the Tuya SDK's ScanType: the kinds of BLE devices a scan looks for, each by the
// protocol such devices speak (see ProductBean).
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE("ble"), SIG_MESH("sigmesh"), MESH("bluemesh");

    public final String protocol;

    ScanType(String protocol) {
        this.protocol = protocol;
    }
}
