// Stand-in for the Tuya SDK's IOtaMqttListener: an IOtaListener that also takes ready-made status
// beans, as product upgrade events give them.
package com.tuya.sdk.device.api;

import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;
import com.tuya.smart.sdk.api.IOtaListener;

public interface IOtaMqttListener extends IOtaListener {
    void mqttEvent(TuyaDevUpgradeStatusBean bean);
}
