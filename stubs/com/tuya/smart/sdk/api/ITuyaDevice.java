// Stand-in for the Tuya SDK's ITuyaDevice: one device as the app talks to it.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void requestWifiSignal(WifiSignalListener listener);
}
