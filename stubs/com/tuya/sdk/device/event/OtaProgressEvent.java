// Stand-in for the Tuya SDK's OtaProgressEvent: a subscriber of the event bus (TuyaBaseSdk.getEventBus()) that
// gets each OtaProgressEventBean on the posting thread.
package com.tuya.sdk.device.event;

import com.tuya.sdk.device.bean.OtaProgressEventBean;

public interface OtaProgressEvent {
    void onEvent(OtaProgressEventBean eventBean);
}
