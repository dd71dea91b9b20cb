/*
 * Supplies a geofence operation object by trying, in order, an HW class and a Google class loaded
 * by name through reflection, and falling back to DefaultGeoFenceOperate when neither yields an
 * instance. init and dependencies do nothing, so getGeoFenceOperateInstance does all the work,
 * repeating the lookup on each call.
 */
package com.tuya.sdk.geofence;

import android.app.Application;

import com.tuya.sdk.core.AbstractComponentService;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.components.annotation.TuyaComponentsService;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;

import java.lang.reflect.Method;

@TuyaComponentsService(ITuyaGeoFenceOperatePlugin.class)
public class TuyaGeoFenceOperatePlugin extends AbstractComponentService implements ITuyaGeoFenceOperatePlugin {
    public static final String TAG = "TuyaGeoFenceOperatePlugin";

    public TuyaGeoFenceOperatePlugin() {
    }

    @Override
    public void init(Application app) {
    }

    @Override
    public void dependencies() {
    }


    @Override
    public ITuyaGeoFenceOperate getGeoFenceOperateInstance() {
        // chooseResult only feeds the debug log, recording which of the three branches supplied
        // the instance.
        String chooseResult = "hw";
        ITuyaGeoFenceOperate tuyaGeoFenceOperate = createHWOperate();
        if (tuyaGeoFenceOperate == null) {
            chooseResult = "google";
            tuyaGeoFenceOperate = createGoogleOperate();
        }
        if (tuyaGeoFenceOperate == null) {
            chooseResult = "default";
            tuyaGeoFenceOperate = DefaultGeoFenceOperate.getInstance();
        }

        L.d(TAG, "getGeo choose : " + chooseResult);
        return tuyaGeoFenceOperate;
    }

    private ITuyaGeoFenceOperate createHWOperate() {
        try {
            Class clz = Class.forName("com.tuya.sdk.geofence.hw.HwGeoFenceOperate");
            Method method = clz.getMethod("getInstance");
            // invoke(null) works only for a static getInstance; an instance method would throw
            // here and end up in the catch below.
            return (ITuyaGeoFenceOperate) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private ITuyaGeoFenceOperate createGoogleOperate() {
        try {
            Class clz = Class.forName("com.tuya.sdk.geofence.google.GoogleGeoFenceOperate");
            Method method = clz.getMethod("getInstance");
            return (ITuyaGeoFenceOperate) method.invoke(null);
        } catch (Exception e) {
            // Same reflective pattern as createHWOperate, so any failure again yields null and
            // leads to the default instance.
            return null;
        }
    }
}
