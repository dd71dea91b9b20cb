/*
 * Every public method ends in create, so replies differ only in their three values. Several are
 * aliases: success, ok and createSuccessMsg give one reply; fromError, sdkFailure and
 * error(String, String) give another; fromCode, failure and error(ResultCode) read the code and
 * message off a ResultCode. Error replies always carry null data.
 */
package app.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the replies sent to Flutter. Every reply has one shape: {"code", "message", "data"}, with
 * code "0" on success.
 */
public class ResultHelper {
    private static final String SUCCESS_CODE = "0";
    private static final String SUCCESS_MESSAGE = "ok";
    /**
     * For failures found here rather than reported by the SDK.
     */
    private static final String FAILURE_CODE = "-1";

    /**
     * A new HashMap is made on each call, so a caller may change one reply without touching
     * another.
     */
    private static Map<String, Object> create(String code, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    public static Map<String, Object> success(Object data) {
        return create(SUCCESS_CODE, SUCCESS_MESSAGE, data);
    }

    public static Map<String, Object> success() {
        return success(null);
    }

    public static Map<String, Object> ok() {
        return success();
    }

    public static Map<String, Object> createSuccessMsg() {
        return success();
    }

    public static Map<String, Object> createDataMsg(Object data) {
        return success(data);
    }

    public static Map<String, Object> fromError(String code, String message) {
        return create(code, message, null);
    }

    public static Map<String, Object> sdkFailure(String code, String message) {
        return fromError(code, message);
    }

    public static Map<String, Object> error(String code, String message) {
        return fromError(code, message);
    }

    public static Map<String, Object> createErrorMsg(String message) {
        // Example: createErrorMsg("no home") gives code "-1", message "no home" and data null.
        return fromError(FAILURE_CODE, message);
    }

    public static Map<String, Object> fromCode(ResultCode code) {
        return fromError(code.code(), code.message());
    }

    public static Map<String, Object> failure(ResultCode code) {
        return fromCode(code);
    }

    public static Map<String, Object> error(ResultCode code) {
        return fromCode(code);
    }
}
