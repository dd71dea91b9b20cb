// Stand-in for the Tuya SDK's ActivatorModelEnum: how devices are activated over Wi-Fi.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_EZ
}
