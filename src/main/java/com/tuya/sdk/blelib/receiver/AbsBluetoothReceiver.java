/*
 * Base of the Bluetooth receivers. A subclass names its intent actions in getActions and handles a
 * matching broadcast in onReceive. It finds whom to tell through getListeners, which asks the
 * dispatcher given at construction.
 */
package com.tuya.sdk.blelib.receiver;

import android.content.Context;
import android.content.Intent;

import com.tuya.sdk.blelib.receiver.listener.BluetoothReceiverListener;

import java.util.Collections;
import java.util.List;

/**
 * Handles the system broadcasts of its actions and tells the listeners that its dispatcher holds.
 */
public abstract class AbsBluetoothReceiver {

    private final IReceiverDispatcher mDispatcher;

    protected AbsBluetoothReceiver(IReceiverDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    /** The listeners registered for the kind of event that clazz names; none: an empty list. */
    protected List<BluetoothReceiverListener> getListeners(Class<?> clazz) {
        List<BluetoothReceiverListener> listeners = mDispatcher.getListeners(clazz);
        // A null answer becomes an immutable empty list, so callers can loop without a check.
        return listeners != null ? listeners : Collections.emptyList();
    }

    public abstract List<String> getActions();

    /** Returns whether the broadcast was handled. */
    public abstract boolean onReceive(Context context, Intent intent);
}
