// Stand-in for the Tuya SDK's HomeEventSender: tells the SDK's event bus about home changes.
package com.tuya.sdk.home.event;

import com.tuya.smart.sdk.TuyaBaseSdk;

public final class HomeEventSender {
    /** The event that a home is gone for this user. */
    public static class HomeDeleteEvent {
        public final long homeId;

        public HomeDeleteEvent(long homeId) {
            this.homeId = homeId;
        }
    }

    public static void sendHomeDelete(long homeId) {
        TuyaBaseSdk.getEventBus().post(new HomeDeleteEvent(homeId));
    }
}
