/*
 * Reports, through a callback, whether a device comes online before a timeout. checkOnline answers
 * at once when the device is missing from the device-list cache (false) or already locally online
 * (true). Otherwise it stores the id and callback, posts a timeout on the main looper and
 * registers devListener on a new device instance. The online event or the timeout, whichever comes
 * first, goes through notifyResult. notifyResult invokes the callback and then calls reset, which
 * removes pending messages, unregisters the listener and clears the shared fields.
 */
package com.tuya.sdk.ota.service;

import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

public class OnlineStatusChecker {

    public static final String TAG = "qqpdpbp";
    public OnlineCallback callback;
    public Handler handler = new Handler(Looper.getMainLooper());
    public String devId = null;
    /** The device instance that the listener is registered on, until reset. */
    public ITuyaDevice device;


    /**
     * The timeout is in milliseconds. A null callback is allowed; the check still runs but reports
     * nothing.
     */
    public void checkOnline(long timeoutMillis, String devId, OnlineCallback callback) {
        DeviceBean device = findDevice(devId);
        if (device == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (device.getIsLocalOnline()) {
            L.i(TAG, "Device is reconnected again.");
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        // devId has to be stored before getDevice runs, because getDevice reads this field and
        // takes no parameter.
        this.devId = devId;
        this.callback = callback;


        // The timeout is posted before the listener is registered. Whichever of the two fires
        // first calls notifyResult, whose reset cancels the other.
        handler.postDelayed(() -> OnlineStatusChecker.this.onTimeout(), timeoutMillis);
        this.device = getDevice();
        if (this.device != null) this.device.registerDevListener(devListener);
    }

    public void reset() {
        // A null token removes every pending runnable and message on this handler, including the
        // posted timeout.
        handler.removeCallbacksAndMessages(null);
        // Unregisters from the instance that checkOnline registered on, if it did.
        if (device != null)
            device.unRegisterDevListener();
        device = null;
        devId = null;
        callback = null;
    }

    private DeviceBean findDevice(String devId) {
        ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (iTuyaDevicePlugin == null) return null;
        return iTuyaDevicePlugin.getDevListCacheManager().getDev(devId);
    }

    /**
     * Only an online status change acts. Offline reports and the other events are ignored, so the
     * timeout decides the negative case.
     */
    public IDevListener devListener = new IDevListener() {

        @Override
        public void onDpUpdate(String devId, String dpStr) {

        }

        @Override
        public void onRemoved(String devId) {

        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            if (online) {
                notifyResult(true);
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {

        }

        @Override
        public void onDevInfoUpdate(String devId) {

        }
    };

    /**
     * The callback is read from the field before reset clears it. A second event arriving after
     * reset finds it null and only resets again.
     */
    private void notifyResult(boolean online) {
        if (callback != null) {
            callback.onResult(online);
        }
        reset();
    }

    private void onTimeout() {
        L.i(TAG, "Online check timeout, device is never online.");
        notifyResult(false);
    }

    public interface OnlineCallback {

        void onResult(boolean isOnline);
    }

    private ITuyaDevice getDevice() {
        ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (iTuyaDevicePlugin == null) return null;
        return iTuyaDevicePlugin.newDeviceInstance(devId);
    }
}
