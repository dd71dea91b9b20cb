// Stand-in for the Tuya SDK's RomUpdateProgressEvent: a subscriber of the event bus (TuyaBaseSdk.getEventBus()) that
// gets each RomUpdateProgressEventBean on the main thread.
package com.tuya.sdk.device.event;

import com.tuya.sdk.device.bean.RomUpdateProgressEventBean;

public interface RomUpdateProgressEvent {
    void onEventMainThread(RomUpdateProgressEventBean eventBean);
}
