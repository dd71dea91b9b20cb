// Stand-in for the Tuya SDK's RomUpdateEvent: a subscriber of the event bus (TuyaBaseSdk.getEventBus()) that
// gets each RomUpdateBean on the main thread.
package com.tuya.sdk.device.event;

import com.tuya.sdk.device.bean.RomUpdateBean;

public interface RomUpdateEvent {
    void onEventMainThread(RomUpdateBean eventBean);
}
