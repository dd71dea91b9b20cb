// Stand-in for the Tuya SDK's component registry: service(type) hands out the SDK module that
// implements the interface, or null when there is none.
package com.tuya.sdk.core;

import com.tuya.sdk.geofence.TuyaGeoFenceOperatePlugin;
import com.tuya.smart.android.device.StandInDevicePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.scene.api.ISceneService;
import com.tuya.smart.scene.service.StandInSceneService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put(ITuyaDevicePlugin.class, new StandInDevicePlugin());
        SERVICES.put(ITuyaHomePlugin.class, new StandInHomePlugin());
        SERVICES.put(ISceneService.class, new StandInSceneService());
    }

    public static <T> T service(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    // The geofence module, the project's own.
    static {
        SERVICES.put(ITuyaGeoFenceOperatePlugin.class, new TuyaGeoFenceOperatePlugin());
    }
}
