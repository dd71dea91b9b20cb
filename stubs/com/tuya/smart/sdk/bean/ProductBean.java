// Stand-in for the Tuya SDK's ProductBean: a product, its category code and the protocols its
// devices speak ("wifi", "ble", "sigmesh", "bluemesh", "beacon").
package com.tuya.smart.sdk.bean;

import java.util.List;

public class ProductBean {
    public String id;
    public String name;
    public String category;
    public List<String> protocols;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getProtocols() {
        return protocols;
    }

    public boolean supports(String protocol) {
        return protocols != null && protocols.contains(protocol);
    }

    public boolean hasWifi() {
        return supports("wifi");
    }
}
