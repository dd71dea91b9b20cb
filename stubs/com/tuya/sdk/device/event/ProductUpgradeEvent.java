// Stand-in for the Tuya SDK's ProductUpgradeEvent: a subscriber of the event bus (TuyaBaseSdk.getEventBus()) that
// gets each ProductUpgradeEventBean on the posting thread.
package com.tuya.sdk.device.event;

import com.tuya.sdk.device.bean.ProductUpgradeEventBean;

public interface ProductUpgradeEvent {
    void onEvent(ProductUpgradeEventBean eventBean);
}
