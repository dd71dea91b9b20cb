// Stand-in for the Tuya SDK's DeviceBean: a device as the app sees it, its cloud description with
// its product. What kind of device it is follows from the product's protocols.
package com.tuya.smart.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.interior.device.bean.DeviceRespBean;

public class DeviceBean extends DeviceRespBean {
    public ProductBean productBean;

    public static DeviceBean from(DeviceRespBean resp, ProductBean product) {
        DeviceBean bean = JSON.parseObject(JSON.toJSONString(resp), DeviceBean.class);
        bean.productBean = product;
        return bean;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public String getCategory() {
        return productBean == null ? null : productBean.getCategory();
    }

    public boolean isCloudOnline() {
        return cloudOnline;
    }

    public boolean getIsLocalOnline() {
        return localOnline;
    }

    public boolean getIsOnline() {
        return cloudOnline || localOnline;
    }

    private boolean uses(String protocol) {
        return productBean != null && productBean.supports(protocol);
    }

    public boolean isWifiDevice() {
        return uses("wifi");
    }

    public boolean isBluetooth() {
        return uses("ble");
    }

    public boolean isSingleBle() {
        return isBluetooth() && productBean.getProtocols().size() == 1;
    }

    public boolean isSigMesh() {
        return uses("sigmesh");
    }

    public boolean isSigMeshWifi() {
        return isSigMesh() && isWifiDevice();
    }

    public boolean isBlueMesh() {
        return uses("bluemesh");
    }

    public boolean isBlueMeshWifi() {
        return isBlueMesh() && isWifiDevice();
    }

    public boolean isBleMesh() {
        return isSigMesh() || isBlueMesh();
    }

    public boolean isBeacon() {
        return uses("beacon");
    }
}
