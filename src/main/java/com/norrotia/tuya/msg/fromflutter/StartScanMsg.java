/*
 * Holds a scan timeout and the ScanType chosen by fromJson from a decoded map.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;
import com.tuya.smart.android.ble.api.ScanType;

import java.util.Map;

public class StartScanMsg {
    int timeout;
    ScanType type;

    public static StartScanMsg fromJson(Map<String, Object> json) {
        StartScanMsg res = new StartScanMsg();
        res.timeout = (int) json.get("timeout");
        // The "scanType" number indexes ScanType.values(), which follows the enum's declaration
        // order. An index outside that range throws ArrayIndexOutOfBoundsException.
        res.type = ScanType.values()[(int) json.get("scanType")];
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public int getTimeout() {
        return timeout;
    }

    public ScanType getType() {
        return type;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setType(ScanType type) {
        this.type = type;
    }
}
