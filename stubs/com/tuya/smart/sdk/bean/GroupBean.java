// Stand-in for the Tuya SDK's GroupBean: a group of devices that take the same dps together.
package com.tuya.smart.sdk.bean;

import java.util.List;

public class GroupBean {
    public long id;
    public List<String> devIds;

    public long getId() {
        return id;
    }

    public int getDeviceNum() {
        return devIds == null ? 0 : devIds.size();
    }
}
