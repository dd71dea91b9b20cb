// Stand-in for the Tuya SDK's WeatherBean: the weather at a place in brief, its sky and its
// temperature (degrees Celsius).
package com.tuya.smart.home.sdk.bean;

public class WeatherBean {
    public String condition;
    public String temp;
}
