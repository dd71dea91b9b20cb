/*
 * Writes the event at info level under the tag "OtaAnalytics", as the event id, a space and the
 * data as JSON text.
 */
package com.tuya.sdk.ota.service;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.common.utils.L;

import java.util.Map;

/**
 * Records an analytics event of the upgrade code, with its data, in the SDK's log.
 */
public final class AnalyticsReporter {

    public static void trackEvent(String eventId, Map<String, Object> data) {
        L.i("OtaAnalytics", eventId + " " + JSON.toJSONString(data));
    }
}
