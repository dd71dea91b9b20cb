// Stand-in for the Tuya SDK's entry point, TuyaHomeSdk: the public API over the stand-in cloud
// (StandInCloud). A call that asks the cloud goes through request(...), a Business request whose
// answer comes on the main thread; when the cloud answers that the phone has no session
// (StandInCloud.SESSION_LOSS), the need-login listener hears of it first. In debug mode each
// request is logged (its api and the names of its parameters). Where the SDK's own code is in the tree, the stand-in hands on to it: an OTA
// instance runs over com.tuya.sdk.ota.service.TuyaOtaServiceImpl, a home's detail is composed by
// HomeDetailInfoComposeRequest, and homes become HomeBeans through HomeCacheModel.
package com.tuya.smart.home.sdk;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.android.user.api.INeedLoginListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class TuyaHomeSdk {
    private static final String TAG = "TuyaHomeSdk";
    private static final Business CLOUD = new Business();
    /** The homes on the phone. */
    static final HomeCacheModel HOME_CACHE = new HomeCacheModel();
    private static final StandInUser USER = new StandInUser();
    private static final StandInHomeManager HOME_MANAGER = new StandInHomeManager();
    private static final StandInActivator ACTIVATOR = new StandInActivator();
    private static final StandInBleOperator BLE_OPERATOR = new StandInBleOperator();
    private static final StandInTimerManager TIMER_MANAGER = new StandInTimerManager();
    private static final StandInPush PUSH = new StandInPush();
    private static volatile boolean debugMode;
    private static volatile INeedLoginListener needLoginListener;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    /** The SDK stops its work: the BLE scan and the activations end, answers on their way are dropped. */
    public static void onDestroy() {
        BLE_OPERATOR.stopLeScan();
        ACTIVATOR.stopAll();
        CLOUD.onDestroy();
    }

    public static StandInUser getUserInstance() {
        return USER;
    }

    public static StandInPush getPushInstance() {
        return PUSH;
    }

    public static StandInHomeManager getHomeManagerInstance() {
        return HOME_MANAGER;
    }

    public static StandInHome newHomeInstance(long homeId) {
        return new StandInHome(homeId);
    }

    public static StandInActivator getActivatorInstance() {
        return ACTIVATOR;
    }

    public static StandInActivator getActivator() {
        return ACTIVATOR;
    }

    public static StandInBleOperator getBleOperator() {
        return BLE_OPERATOR;
    }

    public static StandInTimerManager getTimerManagerInstance() {
        return TIMER_MANAGER;
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return PluginManager.service(ITuyaDevicePlugin.class).newDeviceInstance(devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new StandInOta(devId);
    }

    /** Asks the cloud; success gets the answer as type, failure the cloud's code and message. */
    public static <T> void request(String api, Map<String, Object> params, Class<T> type, Consumer<T> success,
                                   BiConsumer<String, String> failure) {
        log(api, params);
        CLOUD.asyncRequest(api, params, type, Business.listener(needingLogin(failure), success));
    }

    /** As request, for an answer that is a list of type. */
    public static <T> void requestList(String api, Map<String, Object> params, Class<T> type,
                                       Consumer<ArrayList<T>> success, BiConsumer<String, String> failure) {
        log(api, params);
        CLOUD.asyncArrayList(api, params, type, Business.listener(needingLogin(failure), success));
    }

    /** As request, for a call whose answer carries no data. */
    public static void request(String api, Map<String, Object> params, IResultCallback callback) {
        request(api, params, Boolean.class, done -> callback.onSuccess(), callback::onError);
    }

    private static void log(String api, Map<String, Object> params) {
        if (debugMode) {
            L.d(TAG, "request " + api + " " + params.keySet());
        }
    }

    /** The stand-in is given no context (the app does not init the SDK): the listener gets none. */
    private static BiConsumer<String, String> needingLogin(BiConsumer<String, String> failure) {
        return (code, message) -> {
            INeedLoginListener listener = needLoginListener;
            if (StandInCloud.SESSION_LOSS.equals(code) && listener != null) {
                listener.onNeedLogin(null);
            }
            failure.accept(code, message);
        };
    }

    /** The home as the phone's home cache makes it from the cloud's data, with its rooms. */
    static HomeBean homeBean(TuyaListDataBean data) {
        HomeBean[] bean = new HomeBean[1];
        HOME_CACHE.parseHomeDataCompat(data, null, new TuyaGetHomeListComposeCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean result) {
                bean[0] = result;
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
            }
        });
        bean[0].rooms = data.rooms;
        return bean[0];
    }
}
