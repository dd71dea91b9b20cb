/*
 * invoke hands the same varargs array straight to onInvoke, so a kind sees the values exactly as
 * the receiver passed them.
 */
package com.tuya.sdk.blelib.receiver.listener;

/**
 * A listener for one kind of Bluetooth broadcast. getName names the kind; a receiver calls invoke
 * with the values of the event, which each kind reads in onInvoke.
 */
public abstract class BluetoothReceiverListener {

    public abstract String getName();

    public abstract void onInvoke(Object... values);

    public void invoke(Object... values) {
        onInvoke(values);
    }
}
