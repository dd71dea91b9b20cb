// Stand-in for the Tuya SDK's device instance (ITuyaDevice): talks to one device of StandInCloud.
// Its listener hears that device until it is unregistered. Commands go to the cloud as the public
// API's requests (TuyaHomeSdk.request).
package com.tuya.smart.android.device;

import static com.tuya.smart.android.network.Business.params;

import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;

import java.util.List;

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

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        // Each command here is one request that StandInCloud answers, and its effects come back
        // through the listener; the SDK itself sends dps to the device over the local network or
        // MQTT.
        TuyaHomeSdk.request("device.dps.publish", params("devId", devId, "dps", dps), callback);
    }

    @Override
    public void getDpList(List<String> dpIds, IResultCallback callback) {
        TuyaHomeSdk.request("device.dps.query", params("devId", devId, "dpIds", dpIds), callback);
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        TuyaHomeSdk.request("device.rename", params("devId", devId, "name", name), callback);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        TuyaHomeSdk.request("device.remove", params("devId", devId), callback);
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        TuyaHomeSdk.request("device.reset", params("devId", devId), callback);
    }

    /** The instance lets go of its listener. */
    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
