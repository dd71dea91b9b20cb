/*
 * Holds the key, secret and debug flag read by fromJson from a decoded map. The result is replaced
 * with null when ObjectUtils.hasNullProp flags it.
 */
package com.norrotia.tuya.msg.fromflutter;

import com.norrotia.tuya.utils.ObjectUtils;

import java.util.Map;

public class InitMsg {
    boolean debug;

    String tuyaKey;
    String tuyaSecret;


    public static InitMsg fromJson(Map<String, Object> json) {
        InitMsg res = new InitMsg();
        res.tuyaKey = (String) json.get("tuyaKey");
        res.tuyaSecret = (String) json.get("tuyaSecret");
        // A missing "debug" key falls back to false. A key that is present with a null value
        // returns null, and unboxing it throws NullPointerException.
        res.debug = (Boolean) getOrDefault(json, "debug", false);
        if (ObjectUtils.hasNullProp(res)) {
            return null;
        }
        return res;
    }

    private static <K, V> V getOrDefault(Map<K, V> json, K key, V def) {
        return json.getOrDefault(key, def);
    }

    public String getTuyaKey() {
        return tuyaKey;
    }

    public String getTuyaSecret() {
        return tuyaSecret;
    }

    public boolean isDebug() {
        return debug;
    }
}
