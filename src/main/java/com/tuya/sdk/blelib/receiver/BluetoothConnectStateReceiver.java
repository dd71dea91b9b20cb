/*
 * Turns system ACL connect and disconnect broadcasts into a MAC address and a numeric state.
 * getActions names the two broadcast actions it handles. onReceive maps each one to its state code
 * and passes the pair to every listener stored under BleSystemConnectStatusListener.
 */
package com.tuya.sdk.blelib.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.tuya.sdk.blelib.receiver.listener.BleSystemConnectStatusListener;
import com.tuya.sdk.blelib.receiver.listener.BluetoothReceiverListener;

import java.util.Arrays;
import java.util.List;

/**
 * 监听蓝牙连接状态接收器
 */
public class BluetoothConnectStateReceiver extends AbsBluetoothReceiver {

    public BluetoothConnectStateReceiver(IReceiverDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Factory returning the receiver as its base type; it only wraps the constructor.
     */
    public static AbsBluetoothReceiver newInstance(IReceiverDispatcher dispatcher) {
        return new BluetoothConnectStateReceiver(dispatcher);
    }

    private void onConnectStateChanged(String mac, int connectState) {
        // Only listeners registered under the BleSystemConnectStatusListener key are called;
        // listeners kept under other types get nothing.
        for (BluetoothReceiverListener listener : getListeners(BleSystemConnectStatusListener.class)) {
            listener.invoke(mac, connectState);
        }
    }

    @Override
    public List<String> getActions() {
        return Arrays.asList(
                BluetoothDevice.ACTION_ACL_CONNECTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED
        );
    }

    @Override
    public boolean onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without a device extra is ignored and no listener is notified.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            // 16 = connected, 32 = disconnected
            int state;
            String deviceMacAddress;

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                deviceMacAddress = device.getAddress();
                state = 16;
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                deviceMacAddress = device.getAddress();
                state = 32;
            } else {
                // Any other action produces no notification.
                return true;
            }
            onConnectStateChanged(deviceMacAddress, state);
        }
        // The method returns true on every path, including when the device extra is absent.
        return true;
    }
}
