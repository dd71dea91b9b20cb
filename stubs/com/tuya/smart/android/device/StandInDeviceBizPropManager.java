// Stand-in for the Tuya SDK's device module's cache of the devices' business properties on the
// phone: one bean a devId, in the order they were first put.
package com.tuya.smart.android.device;

import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.sdk.api.ITuyaDeviceBizPropBeanListManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInDeviceBizPropManager implements ITuyaDeviceBizPropBeanListManager {
    private final Map<String, DeviceBizPropBean> beans = new LinkedHashMap<>();

    @Override
    public synchronized void clear() {
        beans.clear();
    }

    @Override
    public void clearByDevId(String devId) {
        remove(devId);
    }

    @Override
    public synchronized DeviceBizPropBean getDeviceBizPropBean(String devId) {
        return beans.get(devId);
    }

    @Override
    public synchronized List<DeviceBizPropBean> getDeviceBizPropBeanListFromLocal() {
        return new ArrayList<>(beans.values());
    }

    /** Beans without a devId are left out. */
    @Override
    public synchronized void putDeviceBizPropList(List<DeviceBizPropBean> list) {
        if (list != null) {
            for (DeviceBizPropBean bean : list) {
                if (bean != null && bean.getDevId() != null) {
                    beans.put(bean.getDevId(), bean);
                }
            }
        }
    }

    @Override
    public synchronized void remove(String devId) {
        beans.remove(devId);
    }

    @Override
    public synchronized void remove(List<String> devIds) {
        beans.keySet().removeAll(devIds);
    }

    @Override
    public synchronized void update(String devId, DeviceBizPropBean bean) {
        beans.put(devId, bean);
    }
}
