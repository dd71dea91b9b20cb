/*
 * Serves device-level method calls from the Flutter side. handle maps each method name to a parsed
 * message and a private action, and that action looks up the device through the DeviceRegistry
 * given at construction. Replies go out through the MethodChannel.Result, often later from an SDK
 * callback. One shared IDevListener forwards device events back to Flutter through sendToNative.
 * Lookups only succeed after the registry has been filled, and a missing device is reported as a
 * DEVICE_NOT_FOUND result value, not as a channel error.
 */
package app.bridge.handler;

import com.norrotia.tuya.msg.fromflutter.DeviceMsg;
import com.norrotia.tuya.msg.fromflutter.GetDpsMsg;
import com.norrotia.tuya.msg.fromflutter.PublishDpsMsg;
import com.norrotia.tuya.msg.fromflutter.RenameDeviceMsg;
import com.norrotia.tuya.msg.toflutter.DeviceListenCbMsg;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import app.tuya.TuyaResultCode;

import callback.ResultCallback;

import app.common.PluginContext;
import app.common.ResultHelper;

public class DeviceHandler extends BaseChannelHandler {


    /**
     * Source of device instances and cached beans; every lookup and removal in this class
     * delegates to it, and HomeHandler passes itself in here.
     */
    private DeviceRegistry registry;

    public DeviceHandler(PluginContext pluginContext, DeviceRegistry registry) {
        super(pluginContext);
        this.registry = registry;
    }

    @Override
    public HandleStatus handle(String method, Map<String, Object> params, MethodChannel.Result result) {
        switch (method) {
            case "get_dps": {
                // When parsing yields null, the method returns before anything is written to
                // result, so result is left untouched in that case.
                GetDpsMsg msg = GetDpsMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;

                getDps(msg, result);
            }
            break;
            case "get_local_dps": {
                GetDpsMsg msg = GetDpsMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;

                getLocalDps(msg, result);
            }
            break;
            case "publish_dps": {
                PublishDpsMsg msg = PublishDpsMsg.fromJson(params);
                if (msg == null) return HandleStatus.INVALID_PARAM;
                publishDps(msg, result);
            }
            break;
            case "rename_device": {
                RenameDeviceMsg msg = RenameDeviceMsg.fromJson(params);
                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }
                renameDevice(msg, result);
            }
            break;
            case "remove_device": {
                DeviceMsg msg = DeviceMsg.fromJson(params);
                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }
                removeDeviceFromCloud(msg, result);
            }
            break;
            case "device_destroy": {
                DeviceMsg msg = DeviceMsg.fromJson(params);
                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }
                destroyDevice(msg, result);
                break;
            }
            case "reset_device": {
                DeviceMsg msg = DeviceMsg.fromJson(params);
                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }
                resetFactory(msg, result);
                break;
            }
            case "register_device_listener": {
                DeviceMsg msg = DeviceMsg.fromJson(params);
                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }
                registerDevListener(msg, result);
                break;
            }
            case "un_register_device_listener": {
                DeviceMsg msg = DeviceMsg.fromJson(params);
                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }
                unRegisterDevListener(msg, result);
                break;
            }
            default:
                return HandleStatus.NOT_MATCH;
        }
        return HandleStatus.SUCCESS;
    }

    /**
     * Every device event goes out under the single callback name sendDevListenerToNative through
     * the inherited host, so the payload built by a DeviceListenCbMsg factory is what tells the
     * event kinds apart.
     */
    private void sendToNative(Object params) {
        host.sendCallback("sendDevListenerToNative", params);

    }

    /**
     * One listener object is registered on every device that receives register_device_listener, so
     * the devId argument is what identifies the source, and the duplicate-filter state below is
     * shared across all devices.
     */
    IDevListener devListener = new IDevListener() {

        // Device id plus dp string of the last forwarded update, and the time it was forwarded;
        // both change only when an update is actually sent.
        String lastDpStr = "";
        long lastDpTime = 0L;

        @Override
        public void onDpUpdate(String devId, String dps) {

            String ddp = devId + dps;
            long currentTimeMillis = System.currentTimeMillis();

            // Drop identical dp updates that arrive within 500 ms of the previous one
            if (!ddp.equals(lastDpStr) || currentTimeMillis - lastDpTime >= 500) {
                // Example for device d sending the same dps at 1000 ms, 1300 ms and 1500 ms: the
                // first is sent, the second is dropped (300 ms, same string), and the third is
                // sent because 500 ms have passed since the last sent one. An update from another
                // device in between replaces lastDpStr, so a repeat after it is always sent.
                sendToNative(DeviceListenCbMsg.createOnDpUpdateMsg(devId, dps));
                lastDpStr = ddp;
                lastDpTime = currentTimeMillis;
            }

            // Logged for every update, including the duplicates that were dropped above.
            System.out.println("onDpUpdate:::" + devId + "  dpStr:" + dps);
        }

        @Override
        public void onRemoved(String devId) {
            System.out.println("onRemoved::: did:" + devId);

            // Teardown order: stop events from this instance, release it, drop it from the
            // registry so later lookups report DEVICE_NOT_FOUND, and only then tell Flutter.
            getDevice(devId).unRegisterDevListener();
            getDevice(devId).onDestroy();
            removeDevice(devId);
            sendToNative(DeviceListenCbMsg.createOnRemovedMsg(devId));

        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            System.out.println("onStatusChanged::: did:" + devId + " online:" + online);

            // Status, network and info events are forwarded every time, with no duplicate filter.
            sendToNative(DeviceListenCbMsg.createOnStatusChangedMsg(devId, online));
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            System.out.println("onNetworkStatusChanged::: did:" + devId + " status:" + status);
            sendToNative(DeviceListenCbMsg.createOnNetworkStatusChangedMsg(devId, status));
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            System.out.println("onDevInfoUpdate::: did:" + devId);
            sendToNative(DeviceListenCbMsg.createOnDeviceInfoUpdateMsg(devId));
        }
    };

    /**
     * Attaches the shared listener and replies ok at once, without waiting for any device event.
     */
    private void registerDevListener(DeviceMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.registerDevListener(devListener);
            System.out.println("register device listener success");
            result.success(ResultHelper.ok());
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }

    /**
     * Replies at once; the device stays in the registry, so it can be registered again later.
     */
    private void unRegisterDevListener(DeviceMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.unRegisterDevListener();
            result.success(ResultHelper.ok());
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }

    /**
     * The reply is sent by ResultCallback when the SDK finishes the factory reset, not here.
     */
    private void resetFactory(DeviceMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.resetFactory(new ResultCallback(result));
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }

    /**
     * Releases the device instance and replies immediately. Unlike the onRemoved path, it leaves
     * the entry in the registry.
     */
    private void destroyDevice(DeviceMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        Map<String, Object> ret;
        if (device != null) {
            device.onDestroy();
            ret = ResultHelper.ok();
        } else {
            ret = ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND);
        }
        result.success(ret);

    }

    /**
     * Asks the SDK to remove the device and replies through ResultCallback; the registry entry is
     * not touched here, and only the onRemoved listener path removes it.
     */
    private void removeDeviceFromCloud(DeviceMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.removeDevice(new ResultCallback(result));
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }


    private void renameDevice(RenameDeviceMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.renameDevice(msg.getName(), new ResultCallback(result));
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }

    /**
     * msg.getDps() is handed to the SDK as it is, and the reply comes from ResultCallback once the
     * command completes.
     */
    private void publishDps(PublishDpsMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.publishDps(msg.getDps(), new ResultCallback(result));
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }

    /**
     * Asks the device for the listed dp ids through the SDK, unlike getLocalDps, which reads the
     * cached bean with no round trip.
     */
    private void getDps(GetDpsMsg msg, MethodChannel.Result result) {
        ITuyaDevice device = findDevice(msg);
        if (device != null) {
            device.getDpList(msg.getDps(), new ResultCallback(result));
        } else {
            result.success(ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND));
        }
    }

    /**
     * Answers from the DeviceBean cached at the last get_device_list, so values may lag behind the
     * device. Each requested id is copied, and an id absent from the bean gets a null value:
     * asking for 1 and 2 when the bean holds {1: true} returns {1: true, 2: null}.
     */
    private void getLocalDps(GetDpsMsg msg, MethodChannel.Result result) {
        DeviceBean deviceBean = findDeviceBean(msg);
        Map<String, Object> ret;
        if (deviceBean != null) {
            Map<String, Object> dps = new HashMap<>();
            for (String dpId : msg.getDps()) {
                Object dpValue = deviceBean.dps.get(dpId);
                dps.put(dpId, dpValue);
            }
            ret = ResultHelper.success(dps);
        } else {
            ret = ResultHelper.failure(TuyaResultCode.DEVICE_NOT_FOUND);
        }

        result.success(ret);
    }

    /**
     * GetDpsMsg, PublishDpsMsg and RenameDeviceMsg are passed here too, so they are DeviceMsg
     * subtypes. A null message or an unknown id yields null, which callers turn into
     * DEVICE_NOT_FOUND.
     */
    public ITuyaDevice findDevice(DeviceMsg msg) {
        if (msg == null) return null;
        return getDevice(msg.getDid());
    }

    public DeviceBean findDeviceBean(DeviceMsg msg) {
        if (msg == null) return null;
        return registry.getDeviceBean(msg.getDid());
    }

    public ITuyaDevice getDevice(String did) {
        return registry.getDevice(did);
    }

    /**
     * Drops only the device instance from the registry; the listener's onRemoved calls it after
     * releasing the device.
     */
    public boolean removeDevice(String did) {
        return registry.removeDevice(did);
    }
}
