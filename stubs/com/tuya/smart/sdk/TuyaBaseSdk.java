// Stand-in for the Tuya SDK's TuyaBaseSdk: the SDK's event bus. A subscriber's public methods named
// onEvent get each posted event of their parameter's type on the posting thread, those named
// onEventMainThread on the main thread.
package com.tuya.smart.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.common.utils.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TuyaBaseSdk {
    private static final EventBus EVENT_BUS = new EventBus();

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }

    public static final class EventBus {
        private final List<Object> subscribers = new CopyOnWriteArrayList<>();

        public void register(Object subscriber) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }

        public void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public void post(Object event) {
            for (Object subscriber : subscribers) {
                for (Method method : subscriber.getClass().getMethods()) {
                    if (method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)) {
                        continue;
                    }
                    if (method.getName().equals("onEvent")) {
                        deliver(subscriber, method, event);
                    } else if (method.getName().equals("onEventMainThread")) {
                        new Handler(Looper.getMainLooper()).post(() -> deliver(subscriber, method, event));
                    }
                }
            }
        }

        /** A subscriber that throws is logged; the others still get the event. */
        private static void deliver(Object subscriber, Method method, Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                L.e("EventBus", "subscriber failed: " + subscriber, e);
            }
        }
    }
}
