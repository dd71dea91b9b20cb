/*
 * Callback interface that UpgradeSession implements to hear each firmware entry end.
 */
package com.tuya.sdk.ota.service;

/**
 * How an UpgradeTask reports the end of one firmware's upgrade, by firmware type.
 */
public interface OtaCallback {

    void onSuccess(int type);

    void onFailure(int type, String code, String message);
}
