// Stand-in for the Tuya SDK's network layer. A Business (subclassed per area) sends each API
// request, an api name and its parameters, to the stand-in cloud (StandInCloud.answer), and hands
// the answer to the listener later on the main thread, as a fresh bean parsed from the answer's
// JSON, as if it had come over the network. onDestroy drops the answers still on their way.
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T result, String apiName);

        void onSuccess(BusinessResponse response, T result, String apiName);
    }

    private final Set<Runnable> pending = ConcurrentHashMap.newKeySet();

    /** The parameters of a request from their names and values, in turn. */
    public static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** A listener that hands a failure's code and message to failure, a result to success. */
    public static <T> ResultListener<T> listener(BiConsumer<String, String> failure, Consumer<T> success) {
        return new ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse response, T result, String apiName) {
                failure.accept(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, T result, String apiName) {
                success.accept(result);
            }
        };
    }

    public <T> void asyncRequest(String api, Map<String, Object> params, Class<T> type, ResultListener<T> listener) {
        send(api, params, json -> JSON.parseObject(json, type), listener);
    }

    public <T> void asyncArrayList(String api, Map<String, Object> params, Class<T> type, ResultListener<ArrayList<T>> listener) {
        send(api, params, json -> new ArrayList<>(JSON.parseArray(json, type)), listener);
    }

    private <T> void send(String api, Map<String, Object> params, Function<String, T> parse, ResultListener<T> listener) {
        T result = null;
        BusinessResponse response;
        try {
            // StandInCloud answers here, at once and on the caller's thread, so whatever the
            // request changes is done before asyncRequest returns and only the delivery waits for
            // the main looper; the SDK's Business sends the request over HTTPS and hears back only
            // when the response arrives.
            result = parse.apply(JSON.toJSONString(StandInCloud.get().answer(api, params)));
            response = new BusinessResponse(true, null, null);
        } catch (StandInCloud.Failure failure) {
            response = new BusinessResponse(false, failure.code, failure.getMessage());
        }
        final T answer = result;
        final BusinessResponse done = response;
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (!pending.remove(this) || listener == null) {
                    return;
                }
                if (done.isSuccess()) {
                    listener.onSuccess(done, answer, api);
                } else {
                    listener.onFailure(done, answer, api);
                }
            }
        };
        pending.add(delivery);
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public void onDestroy() {
        pending.clear();
    }
}
