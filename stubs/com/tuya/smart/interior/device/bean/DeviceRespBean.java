// Stand-in for the Tuya SDK's DeviceRespBean: a device as the cloud describes it. A node behind a
// gateway has the gateway as parentDevId, its own nodeId, and a communicationId other than devId.
package com.tuya.smart.interior.device.bean;

import java.util.Map;

public class DeviceRespBean {
    public String devId;
    public String name;
    public String productId;
    public String ownerId;
    public String bv;
    public String cadv;
    public String communicationId;
    public String nodeId;
    public String parentDevId;
    public boolean cloudOnline;
    public boolean localOnline;
    public Map<String, Object> meta;
    public Map<String, Object> dps;

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBv() {
        return bv;
    }

    public String getCadv() {
        return cadv;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    // Scenes. The mesh network a mesh device is in; a virtual device (a demo) has no
    // hardware behind it.
    public String meshId;
    public boolean virtual;

    public String getMeshId() {
        return meshId;
    }

    public boolean isVirtual() {
        return virtual;
    }

    /** The id it advertises over BLE, if it does. */
    public String uuid;

    public String getUuid() {
        return uuid;
    }
}
