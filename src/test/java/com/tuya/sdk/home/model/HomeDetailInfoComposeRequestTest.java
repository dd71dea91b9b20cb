/*
 * Tests the composed home requests and batched panel loading against StandInCloud, running each
 * compose request on its own thread and waiting with Waits.until. Callbacks arrive from worker
 * threads and the main looper while the test thread reads, so they record into copy-on-write
 * lists: successes go to results, failures and home deletions to heard. Before each test the cloud
 * is reset, a home with three devices is bound, and the test registers on the SDK event bus.
 * Afterwards it unregisters and turns panel auto-load back on in the shared home plugin.
 */
package com.tuya.sdk.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.sdk.Waits;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.core.StandInHomePlugin;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.event.HomeEventSender;
import com.tuya.sdk.home.model.compose.HomeDetailInfoComposeRequest;
import com.tuya.sdk.home.model.compose.HomeDetailInfoRequest;
import com.tuya.sdk.home.model.compose.HomeDeviceListComposeRequest;
import com.tuya.sdk.home.model.compose.HomeDeviceListRequest;
import com.tuya.sdk.home.model.compose.SecondaryHomeDetailInfoRequest;
import com.tuya.sdk.home.presenter.TuyaGetHomeListComposeCallback;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailInfoComposeRequestTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * One cache model serves every request in a test, so a later device list request finds the
     * home an earlier detail request saved.
     */
    private final HomeCacheModel model = new HomeCacheModel();
    private final ITuyaDeviceListManager devices = PluginManager.service(ITuyaDevicePlugin.class).getTuyaSmartDeviceInstance();
    /**
     * The cast expects the registered home plugin to be StandInHomePlugin, which is needed for
     * setAutoLoadPanelInfo.
     */
    private final StandInHomePlugin homePlugin = (StandInHomePlugin) PluginManager.service(ITuyaHomePlugin.class);
    private long home;

    /** The event bus subscriber for home deletions. */
    public void onEvent(HomeEventSender.HomeDeleteEvent event) {
        // Reached through the event bus registration made in bindDevices; each home deletion is
        // recorded with its id.
        heard.add("deleted " + event.homeId);
    }

    @Before
    public void bindDevices() {
        StandInCloud.reset();
        home = StandInCloud.get().createHome("Home", "Hall", 1.5, 2.5);
        for (String devId : new String[]{"bulb-hall", "gateway-hall", "plug-desk"}) {
            StandInCloud.get().bindDevice(home, devId);
        }
        TuyaBaseSdk.getEventBus().register(this);
    }

    @After
    public void unregister() {
        TuyaBaseSdk.getEventBus().unregister(this);
        homePlugin.setAutoLoadPanelInfo(true);
    }

    private <T> TuyaGetHomeListComposeCallback<T> recorder() {
        return new TuyaGetHomeListComposeCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // Notes whether the failure came on the main looper, which the failure test
                // expects.
                boolean main = Looper.myLooper() == Looper.getMainLooper();
                heard.add("failure " + errCode + (main ? " on main" : ""));
            }
        };
    }

    /** Runs the composed home detail request off the main thread, as the SDK does. */
    private Thread homeDetail(long homeId, long timeoutMillis) {
        HomeListBusiness business = new HomeListBusiness();
        // The latch is sized 2 for the two requests added. With a 1 ms timeout the request reports
        // a failure instead of a home, as the failure test shows.
        HomeDetailInfoComposeRequest request = new HomeDetailInfoComposeRequest.Builder(new CountDownLatch(2))
                .add(new HomeDetailInfoRequest(business, homeId))
                .add(new SecondaryHomeDetailInfoRequest(business, homeId))
                .timeout(timeoutMillis)
                .build(homeId);
        request.setHomeCacheModel(model);
        request.setComposeMissionCallback(recorder());
        Thread thread = new Thread(request);
        // The request runs on a worker thread, and the thread is returned so a caller can join it.
        thread.start();
        return thread;
    }

    @Test
    public void buildsTheHomeWithItsDevicesAndTheirPanels() {
        // With timeout 0 the full home arrives; Waits idles the looper until it does.
        homeDetail(home, 0);
        Waits.until(() -> !results.isEmpty());
        HomeBean bean = (HomeBean) results.get(0);
        assertEquals("Home", bean.getName());
        assertEquals(Arrays.asList("bulb-hall", "gateway-hall", "plug-desk"),
                bean.getDeviceList().stream().map(DeviceBean::getDevId).collect(Collectors.toList()));
        // Each device's owner id is the home id as text.
        assertEquals(String.valueOf(home), bean.getDeviceList().get(0).getOwnerId());
        // Loading the home also caches panel info for product meshbulb, which is read back through
        // the device manager.
        assertEquals("bulb-panel", devices.getDeviceProductPanelInfoBean("meshbulb").ui);

        // A new home has no devices, so no panels to load.
        homeDetail(StandInCloud.get().createHome("Empty", "Attic", 0, 0), 0);
        Waits.until(() -> results.size() == 2);
        assertEquals(0, ((HomeBean) results.get(1)).getDeviceList().size());

        // A home whose only device is the lock, whose product has a panel without a ui.
        long lockHome = StandInCloud.get().createHome("Shed", "Garden", 0, 0);
        StandInCloud.get().bindDevice(lockHome, "lock-front");
        // The home still loads even though the lock's product has a panel without a ui.
        homeDetail(lockHome, 0);
        Waits.until(() -> results.size() == 3);
        assertEquals("lock-front", ((HomeBean) results.get(2)).getDeviceList().get(0).getDevId());

        // Without auto-load the old panel info is cleared and none is loaded.
        homePlugin.setAutoLoadPanelInfo(false);
        // Reloading the same home with auto-load off removes the cached meshbulb panel.
        homeDetail(home, 0);
        Waits.until(() -> results.size() == 4);
        assertNull(devices.getDeviceProductPanelInfoBean("meshbulb"));
    }

    @Test
    public void reportsTheCloudsFailureOrTheDefaultOnTheMainThread() throws InterruptedException {
        // No home with id home + 1 exists, so the cloud refuses it: a delete event for that id
        // comes first, then the failure on the main looper.
        homeDetail(home + 1, 0);
        Waits.until(() -> heard.size() == 2);
        assertEquals(Arrays.asList("deleted " + (home + 1), "failure PERMISSION_DENIED on main"), heard);

        heard.clear();
        // join waits for the worker to finish, and the idle then runs the posted failure; with a 1
        // ms timeout the code is 1203431.
        homeDetail(home, 1).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failure 1203431 on main"), heard);
    }

    @Test
    public void deviceListRenewsTheSavedHome() {
        homeDetail(home, 0);
        Waits.until(() -> !results.isEmpty());
        // A fourth device bound after the home was saved must arrive through the device list
        // request.
        StandInCloud.get().bindDevice(home, "plug-garage");

        HomeListBusiness business = new HomeListBusiness();
        HomeDeviceListComposeRequest request = new HomeDeviceListComposeRequest.Builder(new CountDownLatch(2))
                .add(new HomeDeviceListRequest(business, home))
                .add(new SecondaryHomeDetailInfoRequest(business, home))
                .build(home);
        request.setHomeCacheModel(model);
        request.setComposeMissionCallback(recorder());
        new Thread(request).start();
        Waits.until(() -> results.size() == 2);
        // The device list request reports Boolean.TRUE rather than a HomeBean, and it updates the
        // saved home so that plug-garage is its fourth device, index 3.
        assertEquals(Boolean.TRUE, results.get(1));
        assertEquals("plug-garage", model.getHomeBean(home).getDeviceList().get(3).getDevId());
    }

    @Test
    public void panelInfoOfTwentyProductsOrMoreIsLoadedInBatches() {
        List<ProductBean> products = new ArrayList<>();
        // 45 products cycle through three ids, each appearing 15 times.
        for (int i = 0; i < 45; i++) {
            ProductBean product = new ProductBean();
            product.id = new String[]{"wfplug01", "meshgw01", "meshbulb"}[i % 3];
            products.add(product);
        }
        // The first 19 products, fewer than twenty, go in one call, and the answer holds three
        // beans, one per distinct id among them.
        new ProductPanelInfoCacheModel().getAllProductPanelInfo(products.subList(0, 19), panels());
        Waits.until(() -> !results.isEmpty());
        // One batch answers with the cloud's list, one bean a product.
        assertEquals(3, ((List<?>) results.get(0)).size());

        new ProductPanelInfoCacheModel().getAllProductPanelInfo(products, panels());
        Waits.until(() -> results.size() == 2);
        // Batches answer from the cache, one bean an id.
        List<?> batched = (List<?>) results.get(1);
        // All 45 products give 45 beans, one per entry, and the last one, index 44, is not null.
        assertEquals(45, batched.size());
        assertNotNull(batched.get(44));

        // A product the cloud has no panel for: an empty list.
        ProductBean unknown = new ProductBean();
        unknown.id = "gone0001";
        new ProductPanelInfoCacheModel().getAllProductPanelInfo(Collections.singletonList(unknown), panels());
        Waits.until(() -> results.size() == 3);
        // An id the cloud has no panel for succeeds with an empty list rather than an error.
        assertEquals(0, ((List<?>) results.get(2)).size());
    }

    /**
     * Panel lists go to results, and errors go to heard with a prefix that sets them apart from
     * compose failures.
     */
    private ITuyaDataCallback<List<ProductPanelInfoBean>> panels() {
        return new ITuyaDataCallback<List<ProductPanelInfoBean>>() {
            @Override
            public void onSuccess(List<ProductPanelInfoBean> result) {
                results.add(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                heard.add("panel failure " + errorCode);
            }
        };
    }
}
