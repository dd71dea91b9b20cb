/*
 * Tests WeatherAbility.INSTANCE's home and location weather lookups against StandInCloud,
 * recording each callback outcome as a line in heard. bindTheWatch resets the cloud and binds
 * lock-front to a new home before each test. settle idles the main looper so that posted callbacks
 * run before heard is read.
 */
package com.tuya.sdk.ble.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.ble.api.WatchWeatherBean;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherAbilityTest {
    private final List<String> heard = new ArrayList<>();
    private final WeatherAbility weather = WeatherAbility.INSTANCE;
    private final ITuyaResultCallback<WatchWeatherBean> callback = new ITuyaResultCallback<WatchWeatherBean>() {
        @Override
        public void onSuccess(WatchWeatherBean result) {
            // A success is recorded as latitude and weather map, e.g. "0.0 {temp=21,
            // humidity=60}".
            heard.add(result.lat + " " + result.weather);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            heard.add("error " + errorCode);
        }
    };

    @Before
    public void bindTheWatch() {
        StandInCloud.reset();
        StandInCloud.get().bindDevice(StandInCloud.get().createHome("Home", "Quito", -78.5, 0), "lock-front");
    }

    @After
    public void dropProviders() {
        // INSTANCE outlives each test, so providers injected in one test are cleared here.
        weather.setHomeWeather(null);
        weather.setLocationWeather(null);
    }

    private List<String> settle() {
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void homeAndLocationWeatherComeFromTheCloudForThePlace() {
        weather.getWeatherByHome("lock-front", "temp,humidity", callback);
        // The home lookup reports the home's latitude 0.0 and only the requested keys, in request
        // order.
        assertTrue(settle().toString(), heard.size() == 1 && heard.get(0).matches("0\\.0 \\{temp=-?\\d+, humidity=\\d+}"));
        // After setPhoneLocation(10, 60) the location lookup reports 60.0 as its lat.
        StandInCloud.get().setPhoneLocation(10, 60);
        weather.getCurrentLocationWeathers("lock-front", "temp,condition", callback);
        assertTrue(settle().get(1).matches("60\\.0 \\{temp=-?\\d+, condition=(Sunny|Cloudy|Rain|Snow)}"));
    }

    @Test
    public void injectedProvidersTakePrecedence() {
        // Injected providers get the node id, the key list and the very callback passed in, and
        // they replace the cloud lookup, so nothing else is heard.
        weather.setHomeWeather((nodeId, dpIds, cb) -> heard.add("home provider " + nodeId + " " + (cb == callback)));
        weather.setLocationWeather((nodeId, dpIds, cb) -> heard.add("location provider " + dpIds));
        weather.getWeatherByHome("lock-front", "temp", callback);
        weather.getCurrentLocationWeathers("lock-front", "temp", callback);
        assertEquals(Arrays.asList("home provider lock-front true", "location provider temp"), settle());
    }

    @Test
    public void emptyNodeOrNullCallbackReturnsWithoutACall() {
        weather.setHomeWeather((nodeId, dpIds, cb) -> heard.add("home provider"));
        // An empty or null node id, or a null callback, returns before any provider is asked.
        weather.getWeatherByHome("", "temp", callback);
        weather.getWeatherByHome("lock-front", "temp", null);
        weather.getCurrentLocationWeathers(null, "temp", callback);
        weather.getCurrentLocationWeathers("lock-front", "temp", null);
        assertEquals(Collections.emptyList(), settle());
    }

    @Test
    public void refusalsAreErrorsAndUnknownCodesGiveAnEmptyWeather() {
        // plug-desk is not bound, so the home lookup fails with DEVICE_NOT_EXIST. No phone
        // location is set, so the location lookup fails with LOCATION_UNKNOWN.
        weather.getWeatherByHome("plug-desk", "temp", callback);
        weather.getCurrentLocationWeathers("lock-front", "temp", callback);
        assertEquals(Arrays.asList("error DEVICE_NOT_EXIST", "error LOCATION_UNKNOWN"), settle());
        // An unknown key such as uv is left out, giving an empty map rather than an error.
        weather.getWeatherByHome("lock-front", "uv", callback);
        assertEquals("0.0 {}", settle().get(2));
    }
}
