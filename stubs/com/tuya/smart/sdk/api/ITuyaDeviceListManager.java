// Stand-in for the Tuya SDK's device list manager: the devices and the products' panel info on the
// phone.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductPanelInfoBean;

public interface ITuyaDeviceListManager {
    DeviceBean getDev(String devId);

    void putDeviceProductPanelInfoBean(String productId, ProductPanelInfoBean bean);

    ProductPanelInfoBean getDeviceProductPanelInfoBean(String productId);

    void clearAllDeviceProductPanelInfo();

    GroupBean getGroupBean(long groupId);
    // The devices' business properties.
    ITuyaDeviceBizPropBeanListManager getTuyaDeviceBizPropBeanListManager();
}
