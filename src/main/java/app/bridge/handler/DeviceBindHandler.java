/*
 * Serves the device-pairing actions sent from Flutter through the Tuya SDK: BLE scanning,
 * multi-mode binding and EZ Wi-Fi activation. handle parses each action's parameters into a
 * message object and dispatches to a start or stop method, which answers the Flutter result
 * straight away. The SDK's later outcomes go back through host.sendCallback on separate channel
 * methods for scan finds, bind results and EZ activator events. Scan finds are kept in scanResults
 * until the next start_scan. The single EZ activator is kept in a field so a new start or
 * stop_activator_bind can stop it first.
 */
package app.bridge.handler;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrotia.tuya.msg.fromflutter.BindMsg;
import com.norrotia.tuya.msg.fromflutter.EZBindMsg;
import com.norrotia.tuya.msg.fromflutter.StartBindMsg;
import com.norrotia.tuya.msg.fromflutter.StartScanMsg;
import com.norrotia.tuya.msg.toflutter.ActivatorBindCbMsg;
import com.norrotia.tuya.msg.toflutter.BindCbMsg;
import com.norrotia.tuya.msg.toflutter.ScanCbMsg;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.common.PluginContext;
import app.common.ResultHelper;

public class DeviceBindHandler extends BaseChannelHandler {
    /**
     * Must be set through setContext before start_ez_bind, because buildEzActivator dereferences
     * it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Holds the activator from the last start_ez_bind; a new start stops and replaces it.
     * stop_activator_bind stops and releases it, if there is one.
     */
    ITuyaActivator activator;
    /**
     * Scan finds keyed by uuid, so a device reported twice keeps only its latest bean; emptied by
     * each start_scan and read only by the log that stop_scan writes.
     */
    Map<String, ScanDeviceBean> scanResults = new HashMap<>();

    public DeviceBindHandler(PluginContext host) {
        super(host);
    }

    /**
     * Builds, but does not start, the EZ-mode activator configuration from the message's ssid,
     * password and token. Each listener callback turns its SDK event into a message and pushes it
     * to Flutter as sendActivatorBindResultToNative, so success, every step and failure share one
     * channel method.
     */
    private ActivatorBuilder buildEzActivator(EZBindMsg msg) {
        ITuyaSmartActivatorListener listener = new ITuyaSmartActivatorListener() {
            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                System.out.println("EZ success::: devBean=" + JSON.toJSONString(devResp));

                String cbMsg = ActivatorBindCbMsg.createSucceedMsg(devResp);
                sendActivatorResult(cbMsg);
            }

            @Override
            public void onStep(String step, Object data) {
                System.out.println("EZ onStep::: step=" + step + ", data=" + JSON.toJSONString(data));

                String cbMsg = ActivatorBindCbMsg.createStepMsg(step, data);
                sendActivatorResult(cbMsg);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                System.out.println("EZ error::: code=" + errorCode + ", msg=" + errorMsg);

                String cbMsg = ActivatorBindCbMsg.createFailedMsg(errorCode, errorMsg);
                sendActivatorResult(cbMsg);
            }
        };

        return new ActivatorBuilder()
                .setSsid(msg.getSsid())
                .setContext(contextRef.get())
                .setPassword(msg.getPassword())
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(100L)
                .setToken(msg.getToken())
                .setListener(listener);
    }

    /**
     * Called by the BLE scan for each find; it records the bean and forwards it to Flutter at
     * once, so Flutter sees finds as they arrive rather than only at stop_scan.
     */
    private void onDeviceFound(ScanDeviceBean scanDeviceBean) {
        if (scanDeviceBean.getUuid() != null) {
            logScanBean(scanDeviceBean);
        }
        // A bean without a uuid is stored under null and still sent to Flutter. The log above
        // runs only for non-null uuids.
        this.scanResults.put(scanDeviceBean.getUuid(), scanDeviceBean);
        sendScanResult(scanDeviceBean);
    }

    /**
     * Log-only counterpart of onDeviceFound, used when stop_scan replays scanResults; beans
     * without a uuid are skipped.
     */
    private void reportScanBean(ScanDeviceBean scanDeviceBean) {
        if (scanDeviceBean.getUuid() != null) {
            logScanBean(scanDeviceBean);
        }
    }

    private void logScanBean(ScanDeviceBean scanDeviceBean) {
        String message = "printScanDeviceBean: tuya scan find bean::: "
                + "id: " + scanDeviceBean.getId() + " "
                + "uuid: " + scanDeviceBean.getUuid() + " "
                + "name: " + scanDeviceBean.getName() + " "
                + "mac: " + scanDeviceBean.getMac() + " "
                + "productId: " + scanDeviceBean.getProductId() + " "
                + "getProviderName: " + scanDeviceBean.getProviderName() + " "
                + "flag: " + scanDeviceBean.getFlag();
        Log.d("TAG", message);
    }

    private void sendActivatorResult(String msg) {
        host.sendCallback("sendActivatorBindResultToNative", msg);
    }

    /**
     * The success call site passes null for both error fields and the failure call site passes a
     * null device, so each message carries either the device or the error.
     */
    private void sendBindResult(DeviceBean dev, String errorCode, String errorMsg) {
        String msg = BindCbMsg.createOnBindResult(dev, errorCode, errorMsg);
        host.sendCallback("sendBindResultToNative", msg);
    }
    
    private void sendScanResult(ScanDeviceBean bean) {
        host.sendCallback(
                "sendScanResultToNative",
                ScanCbMsg.createOnFindMsg(bean)
        );
    }

    /**
     * Copies the message's fields into a multi-mode activator bean and starts pairing. The success
     * reply is sent as soon as the SDK call returns, so it only means pairing began; the outcome
     * arrives later through sendBindResult, with the int failure code turned into a string.
     */
    private void startBind(StartBindMsg msg, MethodChannel.Result result) {
        MultiModeActivatorBean deviceBean = new MultiModeActivatorBean();
        deviceBean.deviceType = msg.getDeviceType();
        deviceBean.address = msg.getAddress();
        deviceBean.mac = msg.getMac();
        deviceBean.productId = msg.getProductId();
        deviceBean.uuid = msg.getUuid();
        deviceBean.ssid = msg.getSsid();
        deviceBean.pwd = msg.getPassword();
        deviceBean.token = msg.getToken();
        deviceBean.homeId = msg.getHomeId();
        // 60 * 2 * 1000 evaluates to 120000.
        deviceBean.timeout = 60L * 2 * 1000;

        TuyaHomeSdk
                .getActivator()
                .newMultiModeActivator()
                .startActivator(deviceBean, new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean dev) {
                        DeviceBindHandler.this.sendBindResult(dev, null, null);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object handle) {
                        DeviceBindHandler.this.sendBindResult(null, String.valueOf(code), msg);
                    }
                });

        result.success(ResultHelper.createSuccessMsg());
    }

    /**
     * The builder is made before the old activator is touched; the previous one is stopped and
     * destroyed before it is replaced, so this handler keeps at most one EZ activator running.
     */
    private void startEzBind(EZBindMsg msg, MethodChannel.Result result) {
        ActivatorBuilder builder = this.buildEzActivator(msg);
        if (activator != null) {
            activator.stop();
            activator.onDestroy();
        }
        activator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(builder);
        activator.start();

        result.success(ResultHelper.createSuccessMsg());
    }

    /**
     * Clearing first makes scanResults hold only this scan's finds; the timeout and type go to the
     * SDK as given, and the reply is sent right after the scan starts.
     */
    private void startScan(StartScanMsg msg, MethodChannel.Result result) {
        System.out.println("native run startScan:::");

        scanResults.clear();

        TuyaHomeSdk.getBleOperator().startLeScan(msg.getTimeout(), msg.getType(),
                scanDeviceBean -> onDeviceFound(scanDeviceBean));

        result.success(ResultHelper.createSuccessMsg());
    }

    private void stopActivatorBind(MethodChannel.Result result) {
        // Stops and then releases the activator, and forgets it.
        if (activator != null) {
            activator.stop();
            activator.onDestroy();
            activator = null;
        }

        result.success(ResultHelper.createSuccessMsg());
    }

    /**
     * Stops the multi-mode pairing for the message's uuid through a newly obtained multi-mode
     * activator; the uuid picks the pairing, since start_bind keeps no activator object.
     */
    private void stopBind(BindMsg msg, MethodChannel.Result result) {
        TuyaHomeSdk.getActivator().newMultiModeActivator().stopActivator(msg.getUuid());

        result.success(ResultHelper.createSuccessMsg());
    }

    /**
     * Replies with a data message of true, then logs the count and each collected bean; the
     * results stay in the map until the next start_scan.
     */
    private void stopScan(MethodChannel.Result result) {
        TuyaHomeSdk.getBleOperator().stopLeScan();

        result.success(ResultHelper.createDataMsg(true));

        logScanResults();
    }

    private void logScanResults() {
        System.out.println("scans len:::" + this.scanResults.size());
        this.scanResults.values().forEach(this::reportScanBean);
    }

    /**
     * Returns INVALID_PARAM when a message fails to parse and NOT_MATCH for an unknown action, and
     * neither case answers result; SUCCESS only means the action was dispatched to a method that
     * answers result itself.
     */
    @Override
    public HandleStatus handle(String action, Map<String, Object> params, MethodChannel.Result result) {
        switch (action) {
            case "start_scan": {
                StartScanMsg msg = StartScanMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                startScan(msg, result);
                break;
            }

            case "stop_scan":
                stopScan(result);
                break;

            case "start_bind": {
                StartBindMsg msg = StartBindMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                startBind(msg, result);
                break;
            }

            case "stop_bind": {
                BindMsg msg = BindMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                stopBind(msg, result);
                break;
            }

            case "start_ez_bind": {
                EZBindMsg msg = EZBindMsg.fromJson(params);

                if (msg == null) {
                    return HandleStatus.INVALID_PARAM;
                }

                startEzBind(msg, result);
                break;
            }

            case "stop_activator_bind":
                stopActivatorBind(result);
                break;

            default:
                return HandleStatus.NOT_MATCH;
        }

        return HandleStatus.SUCCESS;
    }

    /**
     * Clearing the old reference drops its link to the previous Context. The new Context is held
     * only weakly, so the caller must keep it alive for EZ binding to get a non-null one.
     */
    public void setContext(Context context) {
        if (contextRef != null) {
            contextRef.clear();
        }
        this.contextRef = new WeakReference<>(context);
    }
}
