// Stand-in for the Tuya SDK's HomeBean: a home, its devices and the names of its rooms.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class HomeBean {
    public long homeId;
    public String name;
    public String geoName;
    public double lon;
    public double lat;
    public List<DeviceBean> deviceList;
    public List<String> rooms;

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }
}
