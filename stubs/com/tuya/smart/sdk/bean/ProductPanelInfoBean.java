// Stand-in for the Tuya SDK's ProductPanelInfoBean: the control panel that the app shows for a
// product.
package com.tuya.smart.sdk.bean;

public class ProductPanelInfoBean {
    public String id;
    public String ui;

    public String getId() {
        return id;
    }
}
