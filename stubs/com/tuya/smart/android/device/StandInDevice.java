// Stand-in for the Tuya SDK's device instance (ITuyaDevice): talks to one device of StandInCloud.
// Its listener hears that device until it is unregistered.
package com.tuya.smart.android.device;

import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;

public class StandInDevice implements ITuyaDevice {
    private final String devId;
    private IDevListener listener;

    public StandInDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        unRegisterDevListener();
        this.listener = listener;
        StandInCloud.get().addDevListener(devId, listener);
    }

    @Override
    public void unRegisterDevListener() {
        if (listener != null) {
            StandInCloud.get().removeDevListener(devId, listener);
            listener = null;
        }
    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
        StandInCloud.get().requestWifiSignal(devId, listener);
    }
}
