// Stand-in for the Tuya SDK's geofence operations (no member of it is called here).
package com.tuya.smart.sdk.api;

public interface ITuyaGeoFenceOperate {
}
