// Stand-in for the Tuya SDK's activator (TuyaHomeSdk.getActivatorInstance() and getActivator()):
// activation tokens for a home, EZ activation and multi-mode activation, played by the devices near
// the phone (StandInCloud). A device that is reached joins the Wi-Fi network it is told of, if it
// speaks Wi-Fi, and registers with the cloud by the token: it becomes one of the token's home's
// devices. Each step takes its time on the main thread's clock (STEP_MILLIS).
package com.tuya.smart.home.sdk;

import static com.tuya.smart.android.network.Business.params;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInActivator {
    static final long STEP_MILLIS = 500;
    /** Multi-mode failures: no device answered with the uuid in time; the device or the cloud refused. */
    private static final int NOT_FOUND = 1;
    private static final int REFUSED = 2;

    /** The running multi-mode activations by the device's uuid, each with the handler of its steps. */
    private final Map<String, Handler> running = new ConcurrentHashMap<>();

    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        TuyaHomeSdk.request("activator.token", params("homeId", homeId), String.class, callback::onSuccess,
                callback::onFailure);
    }

    public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
        return new EzActivator(builder);
    }

    public StandInActivator newMultiModeActivator() {
        return this;
    }

    /** The device found over BLE is told the network and the token; it answers within bean.timeout. */
    public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        Handler steps = new Handler(Looper.getMainLooper());
        running.put(bean.uuid, steps);
        String devId = StandInCloud.get().nearbyBle(bean.uuid);
        if (devId == null) {
            steps.postDelayed(() -> {
                running.remove(bean.uuid);
                listener.onFailure(NOT_FOUND, "no device " + bean.uuid + " answered", bean);
            }, bean.timeout);
            return;
        }
        steps.postDelayed(() -> {
            running.remove(bean.uuid);
            try {
                listener.onSuccess(StandInCloud.get().activate(devId, bean.ssid, bean.pwd, bean.token));
            } catch (StandInCloud.Failure failure) {
                listener.onFailure(REFUSED, failure.getMessage(), bean);
            }
        }, 2 * STEP_MILLIS);
    }

    public void stopActivator(String uuid) {
        Handler steps = running.remove(uuid);
        if (steps != null) {
            steps.removeCallbacksAndMessages(null);
        }
    }

    void stopAll() {
        running.keySet().forEach(this::stopActivator);
    }

    /**
     * EZ mode: the phone sends the network's name and password out for any Wi-Fi device in pairing
     * mode; those that can join it are found and activated one by one. Without any, the activation
     * fails when its time (seconds) is up.
     */
    private static class EzActivator implements ITuyaActivator {
        private final ActivatorBuilder builder;
        private final Handler steps = new Handler(Looper.getMainLooper());
        private int activated;

        EzActivator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            StandInCloud cloud = StandInCloud.get();
            ITuyaSmartActivatorListener listener = builder.getListener();
            long at = 0;
            if (cloud.joins(builder.getSsid(), builder.getPassword())) {
                for (String devId : cloud.ezPairingDevices()) {
                    at += 2 * STEP_MILLIS;
                    steps.postDelayed(() -> listener.onStep("device_find", devId), at - STEP_MILLIS);
                    steps.postDelayed(() -> {
                        try {
                            listener.onActiveSuccess(cloud.activate(devId, builder.getSsid(), builder.getPassword(),
                                    builder.getToken()));
                            activated++;
                        } catch (StandInCloud.Failure failure) {
                            listener.onError(failure.code, failure.getMessage());
                        }
                    }, at);
                }
            }
            steps.postDelayed(() -> {
                if (activated == 0) {
                    listener.onError("TIMEOUT", "no device was activated in " + builder.getTimeOut() + " s");
                }
            }, builder.getTimeOut() * 1000);
        }

        @Override
        public void stop() {
            steps.removeCallbacksAndMessages(null);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }
}
