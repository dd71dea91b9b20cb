/*
 * Tests how BluetoothConnectStateReceiver turns Bluetooth ACL broadcasts into calls on connect
 * status listeners. The receiver is built with a lookup from listener class to list, which returns
 * the test's own listeners list, so listeners added during a test take effect at once. broadcast
 * builds an intent, optionally carrying a remote device, and passes it to onReceive; the tests
 * check both the return value and what listeners heard.
 */
package com.tuya.sdk.blelib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.tuya.sdk.blelib.receiver.listener.BleSystemConnectStatusListener;
import com.tuya.sdk.blelib.receiver.listener.BluetoothReceiverListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectStateReceiverTest {
    private final List<String> heard = new ArrayList<>();
    private final List<BluetoothReceiverListener> listeners = new ArrayList<>();
    /** The dispatcher holds listeners by kind; only connect status listeners are registered. */
    private final AbsBluetoothReceiver receiver = BluetoothConnectStateReceiver.newInstance(clazz ->
            clazz == BleSystemConnectStatusListener.class ? listeners : Collections.emptyList());

    /**
     * Records each call as name, address and status.
     */
    private BleSystemConnectStatusListener listener(String name) {
        return new BleSystemConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String address, int status) {
                heard.add(name + " " + address + " " + status);
            }
        };
    }

    private boolean broadcast(String action, boolean withDevice) {
        Intent intent = new Intent(action);
        if (withDevice) {
            // A device for a fixed address, put in EXTRA_DEVICE, the extra the receiver reads the
            // MAC from.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        return receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void aclBroadcastsTellEveryListenerTheMacAndState() {
        listeners.add(listener("a"));
        listeners.add(listener("b"));
        // Connected is reported as status 16 and disconnected as 32, to every listener in the
        // order they were added.
        assertTrue(broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, true));
        assertTrue(broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, true));
        assertEquals(Arrays.asList("a AA:BB:CC:DD:EE:01 16", "b AA:BB:CC:DD:EE:01 16",
                "a AA:BB:CC:DD:EE:01 32", "b AA:BB:CC:DD:EE:01 32"), heard);
        // getActions lists exactly the two ACL actions, in this order.
        assertEquals(Arrays.asList(BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED),
                receiver.getActions());
    }

    @Test
    public void otherActionsAndMissingDevicesTellNobodyButAreHandled() {
        listeners.add(listener("a"));
        // A bond state change, and a connect intent without a device, both return true but reach
        // no listener.
        assertTrue(broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, true));
        assertTrue(broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, false));
        assertEquals(Collections.emptyList(), heard);
    }
}
