// Stand-in for the Tuya SDK's MultiModeActivatorBean: what a multi-mode activation needs, the
// device found over BLE, the Wi-Fi network it is to join, the token and the time it may take (ms).
package com.tuya.smart.sdk.bean;

public class MultiModeActivatorBean {
    public int deviceType;
    public String address;
    public String mac;
    public String productId;
    public String uuid;
    public String ssid;
    public String pwd;
    public String token;
    public long homeId;
    public long timeout;
}
