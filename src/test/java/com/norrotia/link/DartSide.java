/*
 * Drives MainActivity's Flutter channels from a Robolectric test the way Dart code would, and
 * feeds FCM messages and tokens to GooglePushReceiver. The constructor puts a handler on each
 * channel in CHANNELS, so every message native code sends toward Dart is printed by received and
 * answered. play parses one script line and prints it with "> ". It then hands the line to
 * playFcm, to a raw message send or to a MethodChannel invocation, and calls settle so that posted
 * main-thread work and its output land before the next line. All output goes to the one
 * PrintStream in the order it happens.
 */
package com.norrotia.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.RemoteMessage;
import com.norrotia.link.google.GooglePushReceiver;

import org.robolectric.Robolectric;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the other side of MainActivity's channels, as Dart would, and the FCM host. Each line is
 * "CHANNEL METHOD JSON" (METHOD "-" sends JSON as a plain message, keys that are numbers becoming
 * Integer keys), "fcm message JSON" or "fcm token TEXT". Replies and whatever native code sends to
 * Dart are printed.
 */
public class DartSide {
    /**
     * Only these channels get a handler here, so only what native code sends on them is printed.
     */
    private static final String[] CHANNELS = {
            "com.norrotia/push", "plugins.com.norrotia/tuya", "com.norrotia/app_lifecycle"};

    private final BinaryMessenger messenger;
    private final PrintStream out;
    private final Context context;
    private final GooglePushReceiver fcm;
    /**
     * Notifications already printed. The shadow NotificationManager returns every notification
     * posted so far, so without this set each message would print all earlier notifications again.
     */
    private final Set<Notification> notificationsShown = new HashSet<>();

    public DartSide(MainActivity activity, PrintStream out) {
        this.out = out;
        this.context = activity.getApplicationContext();
        // The same messenger is used both to send to native handlers and to receive what native
        // code sends toward Dart.
        this.messenger = activity.getFlutterEngine().getDartExecutor().getDartSide();
        // Built through Robolectric's service controller with create() run, so the service's
        // lifecycle has begun before playFcm calls it.
        this.fcm = Robolectric.buildService(GooglePushReceiver.class).create().get();
        for (String channel : CHANNELS) {
            messenger.setMessageHandler(channel, (message, reply) -> {
                received(channel, message);
                reply.reply(new Object[]{null});
            });
        }
    }

    /**
     * Prints one message sent toward Dart. A MethodCall prints as its method and JSON arguments,
     * and null prints as the end of an event stream. Anything else is read as an Object array:
     * length 1 is an event value, and any other length is an error with code and message in the
     * first two slots, e.g. "< com.norrotia/app_lifecycle event {...}".
     */
    private void received(String channel, Object message) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            out.println("< " + channel + " " + call.method + " " + JSON.toJSONString(call.arguments));
        } else if (message == null) {
            out.println("< " + channel + " end of stream");
        } else {
            Object[] envelope = (Object[]) message;
            out.println("< " + channel + (envelope.length == 1 ? " event " + JSON.toJSONString(envelope[0])
                    : " error " + envelope[0] + " " + envelope[1]));
        }
    }

    public void play(String line) {
        // The line is split into at most three parts so the JSON may hold spaces. A blank line
        // gives one part and is skipped without printing, as is any line whose first word starts
        // with #.
        String[] parts = line.trim().split(" ", 3);
        if (parts.length < 2 || parts[0].startsWith("#")) {
            return;
        }
        out.println("> " + line.trim());
        // A missing third part is treated as the text null, so "CHANNEL listen" behaves like
        // "CHANNEL listen null".
        String text = parts.length == 3 ? parts[2] : "null";
        if (parts[0].equals("fcm")) {
            playFcm(parts[1], text);
        } else if (parts[1].equals("-")) {
            // A raw message converts numeric keys to Integer keys, and its reply is printed as
            // JSON after "= ".
            messenger.send(parts[0], toDart(JSON.parse(text), true),
                    reply -> out.println("= " + JSON.toJSONString(reply)));
        } else {
            // Method calls report through printer(), which prints success, error or
            // notImplemented.
            new MethodChannel(messenger, parts[0]).invokeMethod(parts[1], toDart(JSON.parse(text), false), printer());
        }
        // Settling after every line makes output from handlers, background threads and delayed
        // posts appear right after the line that caused it, which the tests' exact transcripts
        // rely on.
        settle();
    }

    /**
     * For token lines the rest of the line is the token itself, not JSON.
     */
    private void playFcm(String kind, String text) {
        if (kind.equals("token")) {
            fcm.onNewToken(text);
            return;
        }
        JSONObject json = JSON.parseObject(text);
        JSONObject notification = json.getJSONObject("notification");
        Map<String, String> data = new HashMap<>();
        JSONObject dataJson = json.getJSONObject("data");
        if (dataJson != null) {
            // RemoteMessage data is a String map, so values are stringified, e.g. {"k":1} gives
            // k="1".
            dataJson.forEach((k, v) -> data.put(k, String.valueOf(v)));
        }
        // Without a "notification" object the message carries data only, which the tests expect to
        // show nothing.
        fcm.onMessageReceived(new RemoteMessage(json.getString("from"), data,
                notification == null ? null : new RemoteMessage.Notification(notification.getString("body"))));
        // After delivery every notification the shadow manager holds is scanned, and only ones not
        // seen before are printed, with channel, title, text and the activity class its content
        // intent opens.
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notificationsShown.add(n)) {
                out.println("< notification channel=" + n.getChannelId()
                        + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + " opens=" + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            }
        }
    }

    /**
     * Prints each outcome of an invoked method after "= "; error details are not printed.
     */
    private MethodChannel.Result printer() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                out.println("= success " + JSON.toJSONString(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                out.println("= error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                out.println("= notImplemented");
            }
        };
    }

    /**
     * Runs what native code posted to the main thread, giving background work time to post, and
     * moves the looper's clock on a second a round, so that what was posted for the next seconds
     * runs too.
     */
    public static void settle() {
        // Five rounds give five seconds of looper time and about 100 ms of real time in total.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop still continues.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs what background threads posted during the final sleep, without moving
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Values as Flutter's standard codec gives them to native code. */
    private static Object toDart(Object value, boolean numberKeys) {
        // Objects become HashMaps, arrays become ArrayLists, and fastjson's BigDecimal decimals
        // become doubles. With numberKeys, a key made of an optional minus and digits becomes an
        // Integer: {"-1":""} becomes {-1:""} and {"0":"f"} becomes {0:"f"}, while "x1" stays a
        // String.
        if (value instanceof JSONObject) {
            Map<Object, Object> map = new HashMap<>();
            ((JSONObject) value).forEach((k, v) -> map.put(
                    numberKeys && k.matches("-?\\d+") ? (Object) Integer.valueOf(k) : k, toDart(v, numberKeys)));
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            ((JSONArray) value).forEach(v -> list.add(toDart(v, numberKeys)));
            return list;
        }
        // Other values such as Integer, String, Boolean and null pass through unchanged; e.g. 1.5
        // arrives as BigDecimal and leaves as the double 1.5.
        return value instanceof BigDecimal ? ((BigDecimal) value).doubleValue() : value;
    }
}
