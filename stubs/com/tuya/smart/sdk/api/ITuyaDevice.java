// Stand-in for the Tuya SDK's ITuyaDevice: one device as the app talks to it.
package com.tuya.smart.sdk.api;

import java.util.List;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void requestWifiSignal(WifiSignalListener listener);

    void publishDps(String dps, IResultCallback callback);

    /** The device reports the current values of these dps to its listeners. */
    void getDpList(List<String> dpIds, IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void onDestroy();
}
