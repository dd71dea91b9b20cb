/*
 * Serves home-level method calls and keeps the caches that device calls depend on, handing any
 * method it does not know to a DeviceHandler built with itself as the registry. get_home_list and
 * get_home_detail cache home beans. get_device_list then turns a cached home's device list into
 * device instances and beans, and device calls look those up by id. The expected order is a home
 * query, then get_device_list for that home, then device calls; skipping a step gives
 * HOME_BEAN_NOT_FOUND or DEVICE_NOT_FOUND results.
 */
package app.bridge.handler;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.msg.fromflutter.CreateHomeMsg;
import com.norrotia.tuya.msg.fromflutter.HomeMsg;
import com.norrotia.tuya.msg.fromflutter.HomeWeatherDetailMsg;
import com.norrotia.tuya.msg.fromflutter.HomeWeatherMsg;
import com.norrotia.tuya.msg.fromflutter.UpgradeHomeMsg;
import com.norrotia.tuya.msg.toflutter.DeviceInfoMsg;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.DashBoardBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.WeatherBean;
import com.tuya.smart.home.sdk.callback.IGetHomeWetherCallBack;
import com.tuya.smart.home.sdk.callback.IIGetHomeWetherSketchCallBack;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import app.tuya.TuyaResultCode;

import callback.ResultCallback;

import app.common.PluginContext;
import app.common.ResultHelper;

public class HomeHandler extends BaseChannelHandler implements DeviceRegistry {
    /**
     * Built in the constructor with this object as its DeviceRegistry, so it sees exactly the
     * devices this handler caches.
     */
    private DeviceHandler deviceHandler;

    /**
     * Home beans by home id; get_home_list replaces them all, and get_home_detail updates one
     * entry at a time.
     */
    Map<Long, HomeBean> homeBeans = new HashMap<>();
    /**
     * Device instances by device id; cacheDevices swaps in a rebuilt map on each get_device_list,
     * and removeDevice deletes single entries.
     */
    Map<String, ITuyaDevice> devices = new HashMap<>();

    /**
     * Device beans by device id; cacheDevice adds or overwrites entries, and nothing in this class
     * removes them.
     */
    Map<String, DeviceBean> deviceBeans = new HashMap<>();

    public HomeHandler(PluginContext pluginContext) {
        super(pluginContext);
        this.deviceHandler = new DeviceHandler(pluginContext, this);
    }

    @Override
    public HandleStatus handle(String method, Map<String, Object> params, MethodChannel.Result result) {
        switch (method) {
            case "get_token": {
                HomeMsg msg = HomeMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                getToken(msg, result);
            }
            break;
            case "get_home_detail": {
                HomeMsg msg = HomeMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                getHomeDetail(msg, result);
            }
            break;
            case "get_device_list": {
                HomeMsg msg = HomeMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                getDeviceList(msg, result);
            }
            break;
            // Takes no parameters, so params is not parsed at all.
            case "get_home_list":
                getHomeList(result);
                break;
            case "create_home": {
                CreateHomeMsg msg = CreateHomeMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                createHome(msg, result);
            }
            break;
            case "upgrade_home": {
                UpgradeHomeMsg msg = UpgradeHomeMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                upgradeHome(msg, result);
            }
            break;
            case "get_home_weather": {
                HomeWeatherMsg msg = HomeWeatherMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                getHomeWeather(msg, result);
            }
            break;
            case "get_home_weather_detail": {
                HomeWeatherDetailMsg msg = HomeWeatherDetailMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                getHomeWeatherDetail(msg, result);
            }
            break;
            default:
                return deviceHandler.handle(method, params, result);
        }
        return HandleStatus.SUCCESS;
    }


    /**
     * Works only from homeBeans, so the home must have been fetched first by get_home_detail or
     * get_home_list. On success it refreshes the device caches before replying, and the reply is a
     * JSON string of the mapped device info list rather than a map.
     */
    private void getDeviceList(HomeMsg msg, MethodChannel.Result result) {
        HomeBean bean = homeBeans.get(msg.getHomeId());
        Map<String, Object> ret;
        if (bean == null) {
            Log.w("HomeHandler", String.format("getDeviceList fail home id: %d, home bean is null", msg.getHomeId()));
            ret = ResultHelper.failure(TuyaResultCode.HOME_BEAN_NOT_FOUND);
        } else {
            cacheDevices(bean);
            List<?> deviceList = bean.getDeviceList().stream().map(
                    DeviceInfoMsg::getDeviceInfo
            ).collect(Collectors.toList());
            Log.d("HomeHandler", String.format(
                    "getDeviceList success home id: %d, device count: %d",
                    msg.getHomeId(),
                    deviceList.size()
            ));
            ret = ResultHelper.success(JSON.toJSONString(deviceList));
        }
        result.success(ret);
    }

    /**
     * The bean is cached under the id it reports, and the reply is only TRUE, so callers fetch
     * devices with get_device_list afterwards.
     */
    private void getHomeDetail(HomeMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.newHomeInstance(msg.getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Log.d("HomeHandler", "getHomeDetail success, home id: " + msg.getHomeId());
                homeBeans.put(bean.getHomeId(), bean);
                result.success(ResultHelper.success(Boolean.TRUE));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.d("HomeHandler", String.format("getHomeDetail fail, home id: %d, code: %s, msg: %s", msg.getHomeId(), errorCode, errorMsg));
                result.success(ResultHelper.sdkFailure(errorCode, errorMsg));
            }
        });
    }

    private void getHomeList(MethodChannel.Result result) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> list) {
                Log.d("HomeHandler", "getHomeList success, count: " + list.size());
                // Clearing first means homes missing from the new list leave the cache, so
                // get_device_list for them fails until they are fetched again.
                homeBeans.clear();
                list.forEach(this::cacheHome);
                result.success(ResultHelper.success(JSON.toJSONString(list)));
            }

            // Helper on the anonymous callback so the forEach above can use a method reference.
            void cacheHome(HomeBean homeBean) {
                homeBeans.put(homeBean.getHomeId(), homeBean);
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.d("HomeHandler", String.format("getHomeList fail, code: %s, msg: %s", errorCode, error));
                result.success(ResultHelper.sdkFailure(errorCode, error));
            }
        });
    }

    /**
     * The reply comes from ResultCallback, and homeBeans is not updated here, so a later home
     * query is needed before get_device_list works for the new home.
     */
    private void createHome(CreateHomeMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getHomeManagerInstance().createHome(
                msg.getName(),
                msg.getLon(),
                msg.getLat(),
                msg.getGeoName(),
                msg.getRooms(),
                new ResultCallback(result)
        );
    }

    /**
     * The literal true is passed to the SDK unchanged; as with createHome, homeBeans is not
     * refreshed here, and the cached bean keeps its old fields until the next home query.
     */
    private void upgradeHome(UpgradeHomeMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.newHomeInstance(msg.getHomeId()).updateHome(
                msg.getName(),
                msg.getLon(),
                msg.getLat(),
                msg.getGeoName(),
                msg.getRooms(),
                true,
                new ResultCallback(result)
        );
    }

    /**
     * The reply is the weather bean serialized to a JSON string, and failures keep the SDK code
     * and message.
     */
    private void getHomeWeather(HomeWeatherMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.newHomeInstance(msg.getHomeId()).getHomeWeatherSketch(
                msg.getLon(),
                msg.getLat(),
                new IIGetHomeWetherSketchCallBack() {
                    @Override
                    public void onSuccess(WeatherBean bean) {
                        result.success(ResultHelper.success(JSON.toJSONString(bean)));
                    }

                    @Override
                    public void onFailure(String errorCode, String error) {
                        result.success(ResultHelper.sdkFailure(errorCode, error));
                    }
                }
        );
    }

    private void getHomeWeatherDetail(HomeWeatherDetailMsg msg, MethodChannel.Result result) {
        // The unit from the message travels in the extras map under the key tempUnit, beside the
        // limit argument.
        Map<String, Object> ext = new HashMap<>();
        ext.put("tempUnit", msg.getUnit());
        TuyaHomeSdk.newHomeInstance(msg.getHomeId()).getHomeWeatherDetail(
                msg.getLimit(),
                ext,
                new IGetHomeWetherCallBack() {
                    @Override
                    public void onSuccess(List<DashBoardBean> dashboard) {
                        System.out.println(JSON.toJSONString(dashboard));
                        result.success(ResultHelper.success(JSON.toJSONString(dashboard)));
                    }

                    @Override
                    public void onFailure(String errorCode, String error) {
                        result.success(ResultHelper.sdkFailure(errorCode, error));
                    }
                }
        );
    }

    /**
     * Fetches an activation token for the home and returns it as a plain string value.
     */
    private void getToken(HomeMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(msg.getHomeId(), new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                result.success(ResultHelper.success(token));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result.success(ResultHelper.sdkFailure(errorCode, errorMsg));
            }
        });
    }

    /**
     * Builds a new map and swaps it in only at the end, because cacheDevice reads the old map to
     * reuse instances. Example: old {a, b}, home now {b, c}: b keeps its instance and listener, c
     * is created, and a is dropped after onDestroy.
     */
    private void cacheDevices(HomeBean homeBean) {
        Map<String, ITuyaDevice> items = new HashMap<>();
        homeBean.getDeviceList().forEach(deviceBean -> cacheDevice(items, deviceBean));
        // Any old instance the home no longer lists is released here; reused instances are in
        // items, so they stay alive.
        this.devices.forEach((devId, device) -> {
            if (!items.containsKey(devId)) device.onDestroy();
        });
        this.devices = items;
    }


    /**
     * The parameter devices is the new map being filled, while this.devices is still the old one;
     * mixing them up would either lose every reused instance or read from the half-built map.
     */
    private void cacheDevice(Map<String, ITuyaDevice> devices, DeviceBean deviceBean) {
        String devId = deviceBean.getDevId();
        System.out.println("deviceBean:" + JSON.toJSONString(deviceBean.dps));
        ITuyaDevice device;
        // Reusing the existing instance keeps any listener already registered on it, while a newly
        // created instance starts with none.
        if (this.devices.containsKey(devId)) {
            device = Objects.requireNonNull(this.devices.get(devId));
        } else {
            device = TuyaHomeSdk.newDeviceInstance(deviceBean.devId);
        }
        devices.put(devId, device);
        // The bean is always overwritten, so getLocalDps sees the dps from this refresh.
        this.deviceBeans.put(devId, deviceBean);
    }


    @Override
    public ITuyaDevice getDevice(String did) {
        if (did == null || did.isEmpty() || devices == null || devices.size() == 0) return null;
        ITuyaDevice item = devices.get(did);
        if (item == null) {
            Log.d("HomeHandler", "can't find device from map did:::" + did);
        }
        return item;
    }

    @Override
    public DeviceBean getDeviceBean(String did) {
        if (did == null || did.isEmpty() || deviceBeans == null || deviceBeans.size() == 0) return null;
        DeviceBean item = deviceBeans.get(did);
        if (item == null) {
            Log.d("HomeHandler", "can't find deviceBean from map did:::" + did);
        }
        return item;
    }

    /**
     * Returns false when nothing was removed. deviceBeans keeps its entry, so getDeviceBean still
     * answers for the removed id.
     */
    @Override
    public boolean removeDevice(String did) {
        if (did == null || did.isEmpty() || devices == null || devices.size() == 0 || !devices.containsKey(did)) return false;
        devices.remove(did);
        return true;
    }
}
