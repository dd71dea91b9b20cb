// Stand-in for the Tuya SDK's device cache on the phone.
package com.tuya.smart.interior.device;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaDevListCacheManager {
    DeviceBean getDev(String devId);

    DeviceRespBean getDevRespBean(String devId);
}
