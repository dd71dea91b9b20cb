// Stand-in for the Tuya SDK's home module as PluginManager hands it out.
package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;

public interface ITuyaHomePlugin {
    ITuyaHomeDataManager getDataInstance();
}
