/*
 * Tests OnlineStatusChecker.checkOnline(timeoutMillis, devId, callback), which answers once: at
 * once when the device is unknown (false) or already online (true), otherwise true when the device
 * comes online or false when the timeout runs out. StandInCloud is reset before each test with
 * three devices bound, which start online. Cloud updates and timeouts run on the main looper,
 * which the tests advance with idle and idleFor.
 */
package com.tuya.sdk.ota.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.network.StandInCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineStatusCheckerTest {
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void bindDevices() {
        StandInCloud.reset();
        long home = StandInCloud.get().createHome("Home", "Hall", 0, 0);
        StandInCloud.get().bindDevice(home, "plug-desk");
        StandInCloud.get().bindDevice(home, "plug-garage");
        StandInCloud.get().bindDevice(home, "gateway-hall");
    }

    @Test
    public void unknownDeviceIsOfflineAndOnlineDeviceOnlineAtOnce() {
        // Both answers arrive before the assert without any looper idling, so neither case waits
        // for a timer.
        new OnlineStatusChecker().checkOnline(1000, "nobody", results::add);
        new OnlineStatusChecker().checkOnline(1000, "plug-desk", results::add);
        assertEquals(Arrays.asList(false, true), results);
    }

    @Test
    public void waitsForTheDeviceToComeOnlineOrForTheTimeout() {
        StandInCloud.get().setDeviceOnline("gateway-hall", false);
        StandInCloud.get().setDeviceOnline("plug-garage", false);
        // 60,000 ms keeps this check from timing out during the 1000 ms idleFor below.
        new OnlineStatusChecker().checkOnline(60_000, "gateway-hall", results::add);
        // This callback negates its result, so plug-garage's false after the timeout is recorded
        // as true, which tells it apart from gateway-hall's answer.
        new OnlineStatusChecker().checkOnline(1000, "plug-garage", online -> results.add(!online));
        // idle runs only the tasks already due, so neither offline check answers yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), results);

        StandInCloud.get().setDeviceOnline("gateway-hall", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), results);

        // Passing 1000 ms ends the plug-garage check, which adds its negated false as the second
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList(true, true), results);

        // A check that has ended hears no more of its device, even when the checker checks another.
        results.clear();
        StandInCloud.get().setDeviceOnline("plug-garage", false);
        StandInCloud.get().setDeviceOnline("gateway-hall", false);
        OnlineStatusChecker checker = new OnlineStatusChecker();
        checker.checkOnline(1000, "plug-garage", results::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The same checker starts a second check after its first one has timed out with false.
        checker.checkOnline(60_000, "gateway-hall", results::add);
        StandInCloud.get().setDeviceOnline("plug-garage", true);
        shadowOf(Looper.getMainLooper()).idle();
        // gateway-hall is still offline and its 60-second timeout has not run, and plug-garage
        // coming online adds nothing, so only the earlier false remains.
        assertEquals(Collections.singletonList(false), results);
    }
}
