// Stand-in for the Tuya SDK's home module as PluginManager hands it out: its data settings.
package com.tuya.sdk.core;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaHomePlugin;

public class StandInHomePlugin implements ITuyaHomePlugin, ITuyaHomeDataManager {
    private volatile boolean autoLoadPanelInfo = true;

    @Override
    public ITuyaHomeDataManager getDataInstance() {
        return this;
    }

    @Override
    public boolean shouldAutoLoadPanelInfo() {
        return autoLoadPanelInfo;
    }

    public void setAutoLoadPanelInfo(boolean autoLoadPanelInfo) {
        this.autoLoadPanelInfo = autoLoadPanelInfo;
    }
}
