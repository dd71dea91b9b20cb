/*
 * Supplies listeners by kind; AbsBluetoothReceiver turns a null answer into an empty list.
 */
package com.tuya.sdk.blelib.receiver;

import com.tuya.sdk.blelib.receiver.listener.BluetoothReceiverListener;

import java.util.List;

/**
 * Hands a receiver the listeners registered for one kind of event, the kind named by the
 * listener class.
 */
public interface IReceiverDispatcher {

    List<BluetoothReceiverListener> getListeners(Class<?> clazz);
}
