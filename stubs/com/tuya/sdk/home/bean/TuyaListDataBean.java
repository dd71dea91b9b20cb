// Stand-in for the Tuya SDK's TuyaListDataBean: a home as the cloud describes it, with its devices,
// their products and the relation (the home's device ids, in the home's order).
package com.tuya.sdk.home.bean;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaListDataBean {
    public long homeId;
    public String name;
    public String geoName;
    public double lon;
    public double lat;
    public List<DeviceRespBean> deviceRespBeen;
    public List<ProductBean> productBeen;
    public List<String> relation;
    /** The names of its rooms. */
    public List<String> rooms = new ArrayList<>();

    public List<DeviceRespBean> getDeviceRespBeen() {
        return deviceRespBeen;
    }

    public List<ProductBean> getProductBeen() {
        return productBeen;
    }

    public List<String> getRelation() {
        return relation;
    }

    public void setRelation(List<String> relation) {
        this.relation = relation;
    }
}
