// Stand-in for the Tuya SDK's OtaUpdateEvent: a subscriber of the event bus (TuyaBaseSdk.getEventBus()) that
// gets each OtaUpdateEventBean on the posting thread.
package com.tuya.sdk.device.event;

import com.tuya.sdk.device.bean.OtaUpdateEventBean;

public interface OtaUpdateEvent {
    void onEvent(OtaUpdateEventBean eventBean);
}
