/*
 * A stateless singleton that finds a home's devices through the home plugin and the data instance
 * that plugin keeps. It asks PluginManager for the plugin on every call.
 */
package com.tuya.sdk.home.cache;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * The devices of each home, in the home's order, as the home module's data has them.
 */
public class TuyaHomeRelationCacheManager {

    private static final TuyaHomeRelationCacheManager INSTANCE = new TuyaHomeRelationCacheManager();

    private TuyaHomeRelationCacheManager() {
    }

    public static TuyaHomeRelationCacheManager getInstance() {
        return INSTANCE;
    }

    /** The home's devices; null for a null homeId, a home not known or no home module. */
    public List<DeviceBean> getDevList(Long homeId) {
        ITuyaHomePlugin homePlugin = PluginManager.service(ITuyaHomePlugin.class);
        // Both checks come before homeId is used, so a null id never reaches getHomeBean.
        if (homeId == null || homePlugin == null) {
            return null;
        }
        HomeBean home = homePlugin.getDataInstance().getHomeBean(homeId);
        return home != null ? home.getDeviceList() : null;
    }
}
