// Stand-in for the Tuya SDK's RssiSupportBean: whether a device reports its Wi-Fi signal, and the
// weakest signal (dBm) at which it may upgrade.
package com.tuya.sdk.device.bean;

public class RssiSupportBean {
    public boolean supported;
    public int value;

    public boolean isSupported() {
        return supported;
    }

    public int getValue() {
        return value;
    }
}
