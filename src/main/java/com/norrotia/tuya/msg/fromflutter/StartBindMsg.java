/*
 * Collects the fields of a bind request: the uuid from BindMsg plus ssid, password, token,
 * address, mac, product id, home id and device type. fromJson reads them all from a decoded map.
 * The object is replaced with null when ObjectUtils.hasNullProp flags it.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class StartBindMsg extends BindMsg {
    String address;
    int deviceType;
    long homeId;
    String mac;
    String password;
    String productId;
    String ssid;
    String token;

    public static StartBindMsg fromJson(Map<String, Object> json) {
        StartBindMsg res = new StartBindMsg();
        res.uuid = (String) json.get("uuid");
        res.ssid = (String) json.get("ssid");
        res.password = (String) json.get("password");
        res.token = (String) json.get("token");
        res.address = (String) json.get("address");
        res.mac = (String) json.get("mac");
        res.productId = (String) json.get("productId");
        // These two numbers are parsed from their string form, so Integer, Long or numeric String
        // inputs all work. A missing key throws NullPointerException on toString before the null
        // check runs.
        res.homeId = Long.parseLong(json.get("homeId").toString());
        res.deviceType = Integer.parseInt(json.get("deviceType").toString());
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public String getProductId() {
        return productId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getToken() {
        return token;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
