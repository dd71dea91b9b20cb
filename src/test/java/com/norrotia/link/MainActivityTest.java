/*
 * Robolectric tests of MainActivity through its Flutter channels and FCM receiver, scripted as
 * DartSide lines and checked against DartSide's printed transcript. start sets up a fresh activity
 * before each test and attaches a DartSide that prints into the shared buffer. output clears that
 * buffer, plays the lines and returns only their transcript. Tests count reply lines, inspect
 * notifications through the shadow NotificationManager, and read the xlog file the activity keeps
 * under its files directory.
 */
package com.norrotia.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.push.AppLifecyclePlugin;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private DartSide dart;
    /**
     * start wraps this in an autoflushing PrintStream, so each println reaches the buffer at once.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its engine and plugins
        // exist before DartSide registers handlers.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new DartSide(controller.get(), new PrintStream(printed, true));
    }

    /** What the lines played since the last call printed. */
    private String output(String... lines) {
        // Reset first, so earlier lines are not part of the returned text.
        printed.reset();
        for (String line : lines) {
            dart.play(line);
        }
        return printed.toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private File xlogFile() {
        return new File(controller.get().getFilesDir(), "xlog/Log.xlog");
    }

    /**
     * Registers a package named com.google.android.gms with the shadow PackageManager. In the push
     * test this is what turns on the token request.
     */
    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(controller.get().getPackageManager()).installPackage(gms);
    }

    @Test
    public void startAttachesPluginsAndOpensXlog() {
        // The xlog file exists right after setup, before any log line is sent.
        assertTrue(xlogFile().exists());
        // Three lines and three successful replies: a push method, a lifecycle listen, and a raw
        // log message whose only key -1 becomes the Integer -1.
        String out = output("com.norrotia/push init_push {}", "com.norrotia/app_lifecycle listen null",
                "com.norrotia/log_channel - {\"-1\":\"\"}");
        // Splitting on the reply pattern gives one more piece than there are matches, hence the
        // minus one; three replies give four pieces.
        assertEquals(3, out.split("\n= (success null|true)").length - 1);
    }

    @Test
    public void anOlderEngineDetachesAndLeavesTheNewerOne() {
        // A second activity is set up before the first is destroyed, and DartSide is pointed at
        // the newer engine. Destroying the older activity must leave the newer one's channels
        // answering.
        ActivityController<MainActivity> newer = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new DartSide(newer.get(), new PrintStream(printed, true));
        controller.destroy();
        String out = output("plugins.com.norrotia/tuya tuya_method {\"method\":\"is_login\",\"args\":{}}",
                "com.norrotia/push init_push {}", "com.norrotia/app_lifecycle listen null", "com.norrotia/log_channel - {\"-1\":\"\"}");
        // Four lines, four replies. This pattern accepts any "= success" followed by anything,
        // unlike the startup test's exact "success null".
        assertEquals(out, 4, out.split("\n= (success|true)").length - 1);
        newer.destroy();
    }

    @Test
    public void initPushCreatesChannelAndSendsTheFcmTokenOnceWhenFcmIsAvailable() {
        // Without the Play Services package, init_push still creates the norrotia_common channel
        // but sends no token to Dart.
        String out = output("com.norrotia/push init_push {}");
        NotificationChannel channel = notifications().getNotificationChannel("norrotia_common");
        assertEquals("Acme notifications", channel.getName());
        assertFalse("FCM unavailable: no token asked for", out.contains("update_push_token"));

        installPlayServices();
        out = output("com.norrotia/push init_push {}");
        // Expects update_push_token with one JSON string argument holding provider fcm and a
        // word-character token. The inner quotes are escaped once in that string and again by
        // DartSide's toJSONString.
        assertTrue(out, out.matches("(?s).*< com.norrotia/push update_push_token "
                + "\"\\{\\\\\"provider\\\\\":\\\\\"fcm\\\\\",\\\\\"token\\\\\":\\\\\"\\w+\\\\\"}\".*"));
        // A third init_push sends no token again, so the token reaches Dart only once.
        assertFalse(output("com.norrotia/push init_push {}").contains("update_push_token"));
        // A push method the handler does not know answers notImplemented.
        assertTrue(output("com.norrotia/push clear {}").contains("= notImplemented"));
    }

    @Test
    public void fcmMessagesAndTokens() {
        // Each body gives one notification on norrotia_common with the expected title and a
        // content intent opening MainActivity. The whole transcript must be exactly the played
        // line and that one notification line.
        for (String body : new String[]{"Door opened", "Smoke detected", "Window open", "Battery low"}) {
            String out = output("fcm message {\"from\":\"s\",\"notification\":{\"body\":\"" + body + "\"}}");
            assertEquals(out, "> fcm message {\"from\":\"s\",\"notification\":{\"body\":\"" + body + "\"}}\n"
                    + "< notification channel=norrotia_common title=acmehome text=" + body
                    + " opens=com.norrotia.link.MainActivity\n", out);
        }
        // A data-only message shows nothing, so the count stays at four.
        assertFalse(output("fcm message {\"from\":\"s\",\"data\":{\"k\":\"v\"}}").contains("< notification"));
        assertEquals(4, shadowOf(notifications()).getAllNotifications().size());

        assertTrue(output("fcm token t1").contains(
                "< com.norrotia/push update_push_token \"{\\\"provider\\\":\\\"fcm\\\",\\\"token\\\":\\\"t1\\\"}\""));
        // With notifications disabled, a new token is no longer forwarded to Dart.
        shadowOf(notifications()).setNotificationsEnabled(false);
        assertFalse("blocked push keeps the token", output("fcm token t2").contains("update_push_token"));
    }

    @Test
    public void lifecycleEventsReachDartOnlyWhileItListens() {
        // Reset before sendEvent so the transcript starts at the first listen.
        printed.reset();
        // Events sent while Dart is not listening are dropped: resumed comes before listen and
        // stopped comes after cancel, and neither appears.
        AppLifecyclePlugin.sendEvent("resumed", 1);
        dart.play("com.norrotia/app_lifecycle listen null");
        AppLifecyclePlugin.sendEvent("paused", "home");
        dart.play("com.norrotia/app_lifecycle cancel null");
        AppLifecyclePlugin.sendEvent("stopped", 2);
        dart.play("com.norrotia/app_lifecycle listen null");
        // Destroying the activity ends the stream Dart listens to again, printed as end of stream.
        controller.destroy();
        assertEquals("> com.norrotia/app_lifecycle listen null\n= success null\n"
                + "< com.norrotia/app_lifecycle event {\"method\":\"paused\",\"parameter\":\"home\"}\n"
                + "> com.norrotia/app_lifecycle cancel null\n= success null\n"
                + "> com.norrotia/app_lifecycle listen null\n= success null\n"
                + "< com.norrotia/app_lifecycle end of stream\n", printed.toString());
    }

    @Test
    public void logRecordsLandInTheXlogFile() throws IOException {
        // The script covers levels f, e, w, i, d and v, a record without key 0, an unknown level
        // x, an empty message, a null message, and key -1 alone. DartSide turns the numeric keys
        // into Integers.
        String out = output("com.norrotia/log_channel - {\"0\":\"f\",\"1\":\"T\",\"2\":\"fatal one\"}",
                "com.norrotia/log_channel - {\"0\":\"e\",\"1\":\"T\",\"2\":\"error one\"}",
                "com.norrotia/log_channel - {\"0\":\"w\",\"1\":\"T\",\"2\":\"warn one\"}",
                "com.norrotia/log_channel - {\"0\":\"i\",\"1\":\"T\",\"2\":\"info one\"}",
                "com.norrotia/log_channel - {\"0\":\"d\",\"1\":\"T\",\"2\":\"debug one\"}",
                "com.norrotia/log_channel - {\"0\":\"v\",\"1\":\"T\",\"2\":\"verbose one\"}",
                "com.norrotia/log_channel - {\"1\":\"T\",\"2\":\"default level\"}",
                "com.norrotia/log_channel - {\"0\":\"x\",\"1\":\"T\",\"2\":\"unknown level\"}",
                "com.norrotia/log_channel - {\"0\":\"i\",\"1\":\"T\",\"2\":\"\"}",
                "com.norrotia/log_channel - null",
                "com.norrotia/log_channel - {\"-1\":\"\"}");
        // All eleven messages answer true, including those that log nothing.
        assertEquals(11, out.split("\n= true").length - 1);
        String log = new String(Files.readAllBytes(xlogFile().toPath()), StandardCharsets.UTF_8);
        for (String level : new String[]{"F", "E", "W", "I", "D", "V"}) {
            // Each level is written as [LEVEL][...][T] followed by the message, e.g. an E line
            // ending "[T] error one".
            assertTrue(log, log.matches("(?s).*\\[" + level + "]\\[[^]]+]\\[T] \\w+ one\n.*"));
        }
        // A record without a level is written at D.
        assertTrue(log.contains("[D]") && log.contains("[T] default level"));
        assertFalse(log.contains("unknown level"));
        // Exactly seven T records: the six levels and the default one. The unknown level, the
        // empty message, the null message and the -1 message add none.
        assertEquals(7, log.split("\\[T] ").length - 1);
    }
}
