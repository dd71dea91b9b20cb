// Stand-in for the Tuya SDK's IHomePatchCacheManager: the devices' business properties by home.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;

import java.util.List;

public interface IHomePatchCacheManager {
    void clear();

    void clear(Long homeId);

    DeviceBizPropBean getDeviceBizPropBean(Long homeId, String devId);

    DeviceBizPropBean getDeviceBizPropBean(String devId);

    List<DeviceBizPropBean> getDeviceBizPropBeanList(Long homeId);

    List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal(Long homeId);

    void putDeviceBizPropList(Long homeId, List<DeviceBizPropBean> deviceBizPropBeans);

    void remove(Long homeId, String devId);

    void removeDevBizPropBeanInHome(Long homeId);

    void update(String devId, int newOtaUpgradeStatus);
}
