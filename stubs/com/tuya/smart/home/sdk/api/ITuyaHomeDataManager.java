// Stand-in for the Tuya SDK's home data settings.
package com.tuya.smart.home.sdk.api;

public interface ITuyaHomeDataManager {
    /** Whether loading a home also loads the panel info of its products. */
    boolean shouldAutoLoadPanelInfo();
}
