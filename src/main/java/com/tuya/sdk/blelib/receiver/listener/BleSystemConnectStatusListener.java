/*
 * Adapts a generic receiver callback into a typed one: onInvoke expects the address String at
 * index 0 and an int state at index 1, then passes both to onConnectStatusChanged.
 */
package com.tuya.sdk.blelib.receiver.listener;

public abstract class BleSystemConnectStatusListener extends BluetoothReceiverListener {

    @Override
    public String getName() {
        return BleSystemConnectStatusListener.class.getSimpleName();
    }

    @Override
    public void onInvoke(Object... values) {
        String address = (String) values[0];
        int state = (int) values[1];
        onConnectStatusChanged(address, state);
    }

    public abstract void onConnectStatusChanged(String address, int status);

}
