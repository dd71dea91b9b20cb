// Stand-in for the Tuya SDK's TuyaSmartNetWork: the one HTTP client of the SDK and the headers it
// sends with each request.
package com.tuya.smart.android.network;

import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class TuyaSmartNetWork {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static Map<String, String> getRequestHeaders() {
        return Collections.singletonMap("User-Agent", "TuyaSmart-StandIn/" + System.getProperty("java.version"));
    }
}
