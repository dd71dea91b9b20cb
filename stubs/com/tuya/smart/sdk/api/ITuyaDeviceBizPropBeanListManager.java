// Stand-in for the Tuya SDK's device module's cache of the devices' business properties, by devId.
package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;

public interface ITuyaDeviceBizPropBeanListManager {
    void clear();

    void clearByDevId(String devId);

    DeviceBizPropBean getDeviceBizPropBean(String devId);

    List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal();

    void putDeviceBizPropList(List<DeviceBizPropBean> beans);

    void remove(String devId);

    void remove(List<String> devIds);

    void update(String devId, DeviceBizPropBean bean);
}
