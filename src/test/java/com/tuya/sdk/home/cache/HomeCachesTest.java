/*
 * Tests two caches of DeviceBizPropBean. TuyaDeviceBizPropMemoryCache is keyed by home id and
 * device id. TuyaHomePatchCacheManager stores beans without a home and finds a home's beans
 * through the devices StandInCloud binds to it. Both caches are cleared before each test, and each
 * test gets fresh beans. The last test builds a second manager while the device plugin is missing
 * from PluginManager's service map, then restores the map, and shows that manager ignores every
 * call.
 */
package com.tuya.sdk.home.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.api.IHomePatchCacheManager;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeCachesTest {
    private final TuyaDeviceBizPropMemoryCache memory = TuyaDeviceBizPropMemoryCache.getInstance();
    private final IHomePatchCacheManager patch = TuyaHomePatchCacheManager.getInstance();
    private final DeviceBizPropBean desk = bean("plug-desk");
    private final DeviceBizPropBean garage = bean("plug-garage");
    private final DeviceBizPropBean gateway = bean("gateway-hall");

    /**
     * Beans differ only by devId; their other fields keep defaults, so otaUpgradeStatus starts at
     * 0.
     */
    private static DeviceBizPropBean bean(String devId) {
        DeviceBizPropBean bean = new DeviceBizPropBean();
        bean.devId = devId;
        return bean;
    }

    private static List<String> ids(List<DeviceBizPropBean> beans) {
        return beans.stream().map(DeviceBizPropBean::getDevId).collect(Collectors.toList());
    }

    @Before
    public void clearCaches() {
        memory.clear();
        patch.clear();
    }

    @Test
    public void memoryCacheKeepsEachHomesBeans() {
        // Lookups with a home id search that home, and lookups by device id alone find the bean in
        // any home, e.g. gateway-hall in home 2.
        memory.putDeviceBizPropList(1L, Arrays.asList(desk, garage));
        memory.putDeviceBizPropList(2L, Collections.singletonList(gateway));
        assertSame(garage, memory.getDeviceBizPropBean(1L, "plug-garage"));
        assertSame(gateway, memory.getDeviceBizPropBean("gateway-hall"));

        // update sets otaUpgradeStatus on the cached bean, seen here through home 1's map.
        memory.update("plug-desk", 2);
        assertEquals(2, memory.getDeviceBizPropBeanMap(1L).get("plug-desk").otaUpgradeStatus);
        // Removing from home 1 keeps its other bean. A null home removes the device wherever it is
        // found, and clear(1L) drops the home so its list becomes null, not empty.
        memory.remove(1L, "plug-desk");
        assertEquals(Arrays.asList("plug-garage"), ids(memory.getDeviceBizPropList(1L)));
        memory.remove(null, "gateway-hall");
        assertNull(memory.getDeviceBizPropBean("gateway-hall"));
        memory.clear(1L);
        assertNull(memory.getDeviceBizPropList(1L));
    }

    @Test
    public void memoryCacheIgnoresNullAndEmptyInputs() {
        // The list with a null-id bean is kept. The later empty list and the null home are
        // ignored, so home 1 keeps its first list.
        memory.putDeviceBizPropList(1L, Arrays.asList(desk, bean(null)));
        memory.putDeviceBizPropList(1L, Collections.emptyList());
        memory.putDeviceBizPropList(null, Arrays.asList(garage));
        // A bean without a devId stays in the list but not in the map.
        assertEquals(2, memory.getDeviceBizPropList(1L).size());
        assertEquals(1, memory.getDeviceBizPropBeanMap(1L).size());
        assertNull(memory.getDeviceBizPropBean(null));
        assertNull(memory.getDeviceBizPropBean(null, "plug-desk"));
        assertNull(memory.getDeviceBizPropBean(1L, ""));
        // A null device id, a null id in update and clear(null) leave the cache unchanged.
        memory.remove(1L, null);
        memory.update(null, 3);
        memory.clear(null);
        assertSame(desk, memory.getDeviceBizPropBean(1L, "plug-desk"));
    }

    @Test
    public void removeWithoutHomeLeavesTheOtherHomesBean() {
        // Both homes hold a bean for plug-desk; removing with a null home takes out only one,
        // leaving one bean in total.
        memory.putDeviceBizPropList(1L, Arrays.asList(desk));
        memory.putDeviceBizPropList(2L, Arrays.asList(bean("plug-desk")));
        memory.remove(null, "plug-desk");
        assertEquals(1, memory.getDeviceBizPropList(1L).size() + memory.getDeviceBizPropList(2L).size());
    }

    @Test
    public void patchCacheWorksThroughTheDevicePluginAndTheHomesDevices() {
        // The cloud is reset so that home ids and bindings come only from this test.
        StandInCloud.reset();
        long home = StandInCloud.get().createHome("Home", "Hall", 1.5, 2.5);
        long other = StandInCloud.get().createHome("Other", "Shed", 3, 4);
        StandInCloud.get().bindDevice(home, "plug-garage");
        StandInCloud.get().bindDevice(home, "plug-desk");
        StandInCloud.get().bindDevice(other, "gateway-hall");
        // Beans are put without a home, and per-home lists follow the cloud's binding order:
        // garage comes before desk although desk was put first.
        patch.putDeviceBizPropList(null, Arrays.asList(desk, garage, gateway));

        assertEquals(Arrays.asList("plug-garage", "plug-desk"), ids(patch.getDeviceBizPropBeanList(home)));
        // A home id with no devices gives an empty list, not null.
        assertEquals(Collections.emptyList(), patch.getDeviceBizPropBeanList(other + 1));
        patch.update("plug-desk", 2);
        assertEquals(2, patch.getDeviceBizPropBean(home, "plug-desk").otaUpgradeStatus);
        // clear(home) drops that home's beans, after which the local list for a null home holds
        // only gateway-hall.
        patch.clear(home);
        assertEquals(Arrays.asList("gateway-hall"), ids(patch.getDeviceBizPropBeanListFromLocal(null)));
        patch.putDeviceBizPropList(null, Arrays.asList(desk));
        // After desk is put back, removing it with the other home's id and then clearing the other
        // home leaves nothing local for home.
        patch.remove(other, "plug-desk");
        patch.removeDevBizPropBeanInHome(other);
        assertEquals(Collections.emptyList(), patch.getDeviceBizPropBeanListFromLocal(home));
    }

    @Test
    public void patchCacheWithoutManagerDoesNothing() throws Exception {
        // PluginManager's private static SERVICES map is read by reflection so the device plugin
        // can be taken out while the bare manager is constructed, and put back right after.
        Field field = PluginManager.class.getDeclaredField("SERVICES");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Class<?>, Object> services = (Map<Class<?>, Object>) field.get(null);
        Object devicePlugin = services.remove(ITuyaDevicePlugin.class);
        // The private constructor is called directly to get a separate manager built while the
        // plugin is absent.
        Constructor<TuyaHomePatchCacheManager> constructor = TuyaHomePatchCacheManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        IHomePatchCacheManager bare = constructor.newInstance();
        services.put(ITuyaDevicePlugin.class, devicePlugin);

        // The bare manager's put, update and clear touch neither itself nor patch: patch still
        // holds desk, and desk's status stays 0 even though update named plug-desk.
        patch.putDeviceBizPropList(null, Arrays.asList(desk));
        bare.putDeviceBizPropList(null, Arrays.asList(garage));
        bare.update("plug-desk", 5);
        bare.clear();
        assertNull(bare.getDeviceBizPropBean("plug-desk"));
        assertEquals(Collections.emptyList(), bare.getDeviceBizPropBeanListFromLocal(null));
        assertEquals(Arrays.asList(desk), patch.getDeviceBizPropBeanListFromLocal(null));
        assertEquals(0, desk.otaUpgradeStatus);
    }
}
