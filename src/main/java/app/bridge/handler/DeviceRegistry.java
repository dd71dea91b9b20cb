/*
 * Lookup and removal of cached device instances and beans by device id.
 */
package app.bridge.handler;

import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

public interface DeviceRegistry {
     ITuyaDevice getDevice(String did);
     DeviceBean getDeviceBean(String did);
     boolean removeDevice(String did);
}
