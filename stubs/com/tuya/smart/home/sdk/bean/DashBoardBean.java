// Stand-in for the Tuya SDK's DashBoardBean: one measure of the weather at a home, its value and unit.
package com.tuya.smart.home.sdk.bean;

public class DashBoardBean {
    public String fieldName;
    public String value;
    public String unit;

    public DashBoardBean() {
    }

    public DashBoardBean(String fieldName, String value, String unit) {
        this.fieldName = fieldName;
        this.value = value;
        this.unit = unit;
    }
}
