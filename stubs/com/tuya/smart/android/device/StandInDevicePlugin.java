// Stand-in for the Tuya SDK's device module as PluginManager hands it out: device instances, the
// device cache (the cloud's bound devices as StandInCloud has them now, as if MQTT kept the cache in
// step) and the cache of the products' panel info.
package com.tuya.smart.android.device;

import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDeviceBizPropBeanListManager;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInDevicePlugin implements ITuyaDevicePlugin, ITuyaDeviceListManager, ITuyaDevListCacheManager {
    private final Map<String, ProductPanelInfoBean> panelInfo = new ConcurrentHashMap<>();

    @Override
    public ITuyaDeviceListManager getTuyaSmartDeviceInstance() {
        return this;
    }

    @Override
    public ITuyaDevListCacheManager getDevListCacheManager() {
        return this;
    }

    @Override
    public ITuyaDevice newDeviceInstance(String devId) {
        return new StandInDevice(devId);
    }

    @Override
    public DeviceBean getDev(String devId) {
        return StandInCloud.get().getDeviceBean(devId);
    }

    @Override
    public DeviceRespBean getDevRespBean(String devId) {
        return getDev(devId);
    }

    /** Keyed by the product id given, or by the bean's own when none is. */
    @Override
    public void putDeviceProductPanelInfoBean(String productId, ProductPanelInfoBean bean) {
        panelInfo.put(productId != null ? productId : bean.getId(), bean);
    }

    @Override
    public ProductPanelInfoBean getDeviceProductPanelInfoBean(String productId) {
        return productId == null ? null : panelInfo.get(productId);
    }

    @Override
    public void clearAllDeviceProductPanelInfo() {
        panelInfo.clear();
    }

    @Override
    public GroupBean getGroupBean(long groupId) {
        return StandInCloud.get().getGroupBean(groupId);
    }

    // The devices' business properties on the phone.
    private final StandInDeviceBizPropManager bizProps = new StandInDeviceBizPropManager();

    @Override
    public ITuyaDeviceBizPropBeanListManager getTuyaDeviceBizPropBeanListManager() {
        return bizProps;
    }
}
