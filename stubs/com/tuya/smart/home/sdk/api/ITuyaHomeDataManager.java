// Stand-in for the Tuya SDK's home data settings.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeDataManager {
    /** Whether loading a home also loads the panel info of its products. */
    boolean shouldAutoLoadPanelInfo();

    // The home as the phone has it (null: no such home).
    HomeBean getHomeBean(long homeId);
}
