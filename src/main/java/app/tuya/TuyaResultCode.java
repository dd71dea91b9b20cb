/*
 * Fixed codes and messages that the handlers send back inside successful channel replies; SUCCESS
 * is "0" and each failure uses its own negative code string with a short native-side description.
 */
package app.tuya;

import app.common.ResultCode;

public enum TuyaResultCode implements ResultCode {

    SUCCESS("0","ok"),
    METHOD_IS_NULL("-1001","native method is null"),
    ARGS_ERROR("-1002","native args error"),
    DEVICE_NOT_FOUND("-1005","native can't find device"),
    HOME_BEAN_NOT_FOUND("-1006","native can't find homeBean"),
    OTA_NOT_FOUND("-1007","native can't find ota obj"),
    DP_NOT_FOUND("-1010","device can't find dp!");

    private String code;
    private String description;

    TuyaResultCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String code() {
        return code;
    }

    @Override
    public String message() {
        return description;
    }

}
