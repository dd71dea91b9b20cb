/*
 * The single instance is made when the class loads and the constructor is private, so getInstance
 * always returns that same object.
 */
package com.tuya.sdk.geofence;

import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;

/**
 * The geofence operate used when neither the HMS nor the Google module is present: one instance.
 */
public class DefaultGeoFenceOperate implements ITuyaGeoFenceOperate {

    private static final DefaultGeoFenceOperate INSTANCE = new DefaultGeoFenceOperate();

    private DefaultGeoFenceOperate() {
    }

    public static DefaultGeoFenceOperate getInstance() {
        return INSTANCE;
    }
}
