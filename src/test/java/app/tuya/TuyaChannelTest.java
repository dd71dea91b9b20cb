/*
 * Drives MainActivity's plugin channel through DartSide, which plays Dart's calls to tuya_method.
 * DartSide prints into printed both the reply and the tuya_callback events that native code sends.
 * Helpers return only the part of printed written since a call began. Tests match JSON inside that
 * text, where quotes appear escaped once in a reply and twice inside an event's payload. Every
 * test starts from StandInCloud.reset and a newly set-up activity. Tests that need an account sign
 * up with the mailed code, and devices are bound directly in StandInCloud to home 1.
 */
package app.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrotia.link.DartSide;
import com.norrotia.link.MainActivity;
import com.tuya.smart.android.network.StandInCloud;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Tuya channel's jobs, played from Dart's side of MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class TuyaChannelTest {
    /**
     * JSON fields without braces that name the test account; calls splice them into larger
     * objects, as "{" + ANN + "}".
     */
    private static final String ANN = "\"countryCode\":\"44\",\"email\":\"ann@example.com\"";
    private DartSide dart;
    /**
     * printed grows for the whole test and is never reset, so callers remember its length and take
     * substrings; console is reset by each console() call.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void start() {
        StandInCloud.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity, new PrintStream(printed, true));
    }

    /** What Dart saw for the call: its reply and what native code sent meanwhile. */
    private String call(String method, String args) {
        // Everything written after this length belongs to this call, including events sent before
        // play returned.
        int from = printed.toString().length();
        // args is spliced in unquoted, so it must already be valid JSON.
        dart.play("plugins.com.norrotia/tuya tuya_method {\"method\":\"" + method + "\",\"args\":" + args + "}");
        return printed.toString().substring(from);
    }

    private static int count(String out, String part) {
        // The limit -1 keeps trailing empty pieces, so n matches always give n + 1 pieces: "a-b-"
        // split on "-" gives [a, b, ""], so the count is 2; Pattern.quote makes the part literal.
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    private void assertReply(String expected, String out) {
        // The expected text must follow "= success " directly, as a prefix of the reply, and a
        // failed check shows all of out.
        assertTrue(out, out.contains("\n= success " + expected));
    }

    private static String ok(String... data) {
        // Only a prefix of the reply JSON: with data the closing brace is left off, so ok("\"{")
        // matches any reply whose data is a string beginning with an object.
        return data.length == 0 ? "{\"code\":\"0\",\"message\":\"ok\"}" : "{\"code\":\"0\",\"data\":" + data[0];
    }

    private static String failure(String code) {
        // Ends at the message key, so any message matches.
        return "{\"code\":\"" + code + "\",\"message\":";
    }

    /** Plays until Dart has seen what is awaited (devices report in real time). */
    private String until(BooleanSupplier done) {
        // A five-second wall-clock limit; on timeout the assertion shows everything Dart saw.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue(printed.toString(), System.currentTimeMillis() < end);
            DartSide.settle();
        }
        return printed.toString();
    }

    /** What was printed to the console while the calls ran. */
    private String console(Runnable calls) {
        PrintStream out = System.out;
        console.reset();
        // Output goes to console only while the calls run, and the finally block restores
        // System.out even when an assertion inside fails.
        System.setOut(new PrintStream(console, true));
        try {
            calls.run();
        } finally {
            System.setOut(out);
        }
        return console.toString();
    }

    /** The code the cloud mailed (printed) when asked by the call. */
    private String mailedCode(String method, String args) {
        String mail = console(() -> assertReply(ok(), call(method, args)));
        // The mail must contain "verification code is" followed by six digits; otherwise the
        // assertion shows the whole mail.
        Matcher code = Pattern.compile("verification code is (\\d{6})").matcher(mail);
        assertTrue(mail, code.find());
        return code.group(1);
    }

    private void signUp() {
        String code = mailedCode("email_register_code", "{" + ANN + "}");
        // The reply's data is a JSON string that holds the new user object.
        assertReply(ok("\"{"), call("email_register", "{" + ANN + ",\"password\":\"pass-1\",\"code\":\"" + code + "\"}"));
    }

    /** Ann's home 1, with the devices near the phone given. */
    private void homeWith(String... devIds) {
        signUp();
        // As the account's first home this gets homeId 1, which the bindDevice calls below and
        // homesTokenAndWeather rely on.
        call("create_home", "{\"name\":\"Flat\",\"lon\":-0.13,\"lat\":51.5,\"geoName\":\"London\",\"rooms\":[]}");
        for (String devId : devIds) {
            StandInCloud.get().bindDevice(1, devId);
        }
    }

    private String event(String method, String second) {
        // An event's JSON sits as an escaped string inside the printed line, with second_method
        // before method.
        return "\\\"second_method\\\":\\\"" + second + "\\\",\\\"method\\\":\\\"" + method + "\\\"";
    }

    /** The handler is a process-wide singleton that registers once: no other test registers. */
    @Test
    public void registrationMethodNamesAndPushToken() {
        // Without a key and secret, registration fails with -1002, the missing-argument reply.
        assertReply(failure("-1002"), call("register_tuya", "{\"debug\":true}"));
        assertReply(ok(), call("register_tuya", "{\"tuyaKey\":\"k\",\"tuyaSecret\":\"s\",\"debug\":true}"));
        // An empty method name gets -1001, while an unknown name gets Dart's notImplemented.
        assertReply(failure("-1001"), call("", "{}"));
        assertTrue(call("open_door", "{}").contains("\n= notImplemented"));

        assertReply(ok(), call("update_push_token", "{\"token\":\"t-1\",\"provider\":\"fcm\"}"));
        assertEquals("t-1", StandInCloud.get().getPushToken("fcm"));
        // An empty token is refused by the cloud with PARAM_ILLEGAL.
        assertReply(failure("PARAM_ILLEGAL"), call("update_push_token", "{\"token\":\"\",\"provider\":\"fcm\"}"));
        // Relies on the debug flag sent with register_tuya above.
        assertTrue("debug mode logs requests", ShadowLog.getLogsForTag("TuyaHomeSdk").stream()
                .anyMatch(log -> log.msg.startsWith("request push.register")));
    }

    @Test
    public void emailAccountSignsUpAndIn() {
        String code = mailedCode("email_register_code", "{" + ANN + "}");
        String check = "{" + ANN + ",\"region\":\"EU\",\"type\":1,\"code\":";
        // A code with an extra leading character is refused.
        assertReply(failure("CODE_INVALID"), call("email_check_code", check + "\"x" + code + "\"}"));
        assertReply(ok(), call("email_check_code", check + "\"" + code + "\"}"));
        // The same code still registers after email_check_code, so checking does not use it up.
        assertReply(ok("\"{"), call("email_register", "{" + ANN + ",\"password\":\"pass-1\",\"code\":\"" + code + "\"}"));

        assertReply(failure("USER_PASSWD_WRONG"), call("email_login", "{" + ANN + ",\"password\":\"pass-2\"}"));
        String out = call("email_login", "{" + ANN + ",\"password\":\"pass-1\"}");
        assertTrue(out, out.contains("\\\"email\\\":\\\"ann@example.com\\\""));
    }

    @Test
    public void newPasswordReplacesTheOldOne() {
        signUp();
        String code = mailedCode("email_reset_pwd_code", "{" + ANN + "}");
        assertReply(ok(), call("email_reset_pwd", "{" + ANN + ",\"code\":\"" + code + "\",\"password\":\"pass-2\"}"));
        // Once reset, the old password fails the same way as a wrong one.
        assertReply(failure("USER_PASSWD_WRONG"), call("email_login", "{" + ANN + ",\"password\":\"pass-1\"}"));
        assertReply(ok("\"{"), call("email_login", "{" + ANN + ",\"password\":\"pass-2\"}"));
    }

    @Test
    public void facebookAndTouristSignIn() {
        String first = call("fb_login", "{\"countryCode\":\"44\",\"token\":\"fb-1\"}");
        // The greedy (?s) pattern strips everything up to the last "\n= ", leaving just the reply,
        // so two logins with the same token must give the same account.
        assertEquals("the same account again", first.replaceAll("(?s).*\n= ", ""),
                call("fb_login", "{\"countryCode\":\"44\",\"token\":\"fb-1\"}").replaceAll("(?s).*\n= ", ""));
        assertTrue(call("tourist_login", "{\"countryCode\":\"44\",\"nickName\":\"Guest\"}").contains("\\\"tourist\\\":true"));
        assertReply(ok(), call("tourist_logout", "{}"));
        // After tourist_logout is_login replies false.
        assertReply("false", call("is_login", "{}"));
    }

    @Test
    public void userNameAvatarLogoutAndCancel() {
        signUp();
        assertReply("true", call("is_login", "{}"));
        // get_user's data is the user JSON as a string, starting with the country code.
        assertTrue(call("get_user", "{}").contains("\n= success \"{\\\"countryCode\\\":\\\"44\\\""));

        console(() -> {
            assertReply(ok(), call("reset_nickname", "{\"name\":\"Annie\"}"));
            // The first path names a file that exists among the project's resources; the second
            // names none.
            assertReply(ok(), call("upload_avatar", "{\"filePath\":\"src/main/res/mipmap/ic_launcher.png\"}"));
            // An invalid path gets a full failure reply with code -1 and the message "path
            // invalid".
            assertReply("{\"code\":\"-1\",\"message\":\"path invalid\"}", call("upload_avatar", "{\"filePath\":\"no/a.png\"}"));
            // Right after the replies the nickname is still the old one; the user object changes
            // only once the prints counted below have arrived.
            assertEquals("ann", TuyaHomeSdk.getUserInstance().getUser().nickName);
            // Waits, inside the capture, until "updateUserInfo:::" has been printed three times to
            // the console.
            until(() -> count(console.toString(), "updateUserInfo:::") == 3);
        });
        assertEquals("Annie", TuyaHomeSdk.getUserInstance().getUser().nickName);
        assertTrue(TuyaHomeSdk.getUserInstance().getUser().headPic.startsWith("https://"));

        assertReply(ok(), call("logout", "{}"));
        assertReply("false", call("is_login", "{}"));
        assertReply(ok("\"{"), call("email_login", "{" + ANN + ",\"password\":\"pass-1\"}"));
        assertReply(ok(), call("cancel_account", "{}"));
        // After cancel_account the old password fails with the same code as a wrong one.
        assertReply(failure("USER_PASSWD_WRONG"), call("email_login", "{" + ANN + ",\"password\":\"pass-1\"}"));
    }

    @Test
    public void lostSessionAsksDartToSignIn() {
        String out = call("get_user", "{}");
        // Without a session get_user ends in a channel error, and an on_need_login event with an
        // empty second_method is sent as well.
        assertTrue(out, out.contains("\n= error USER_SESSION_LOSS"));
        assertTrue(out, out.contains("tuya_callback \"{" + event("on_need_login", "")));
        out = call("get_home_list", "{}");
        // get_home_list instead replies success with the failure JSON, yet still sends
        // on_need_login.
        assertReply(failure("USER_SESSION_LOSS"), out);
        assertTrue(out, out.contains("on_need_login"));
    }

    @Test
    public void homesTokenAndWeather() {
        signUp();
        String out = call("create_home", "{\"name\":\"Flat\",\"lon\":-0.13,\"lat\":51.5,\"geoName\":\"London\",\"rooms\":[\"Hall\"]}");
        // The first home created gets homeId 1 and keeps the rooms it was given.
        assertTrue(out, out.contains("\\\"homeId\\\":1,") && out.contains("\\\"rooms\\\":[\\\"Hall\\\"]"));
        // upgrade_home replaces the name and the whole room list.
        assertReply(ok(), call("upgrade_home", "{\"homeId\":1,\"cover\":true,\"name\":\"Our flat\",\"lon\":-0.13,"
                + "\"lat\":51.5,\"geoName\":\"London\",\"rooms\":[\"Study\"]}"));
        out = call("get_home_list", "{}");
        assertTrue(out, out.contains("\\\"name\\\":\\\"Our flat\\\",\\\"rooms\\\":[\\\"Study\\\"]"));
        // The token's data is "AY" followed by eight word characters.
        assertTrue(call("get_token", "{\"homeId\":1}").matches("(?s).*\n= success \\{\"code\":\"0\",\"data\":\"AY\\w{8}\".*"));
        // Home 2 is not this account's, so the token is refused.
        assertReply(failure("PERMISSION_DENIED"), call("get_token", "{\"homeId\":2}"));

        int equator = temp(call("get_home_weather", "{\"homeId\":1,\"lon\":0.0,\"lat\":0.5}"));
        int arctic = temp(call("get_home_weather", "{\"homeId\":1,\"lon\":0.0,\"lat\":80.5}"));
        int antarctic = temp(call("get_home_weather", "{\"homeId\":1,\"lon\":0.0,\"lat\":-80.5}"));
        // Integer division of the poles' mean: equator 25, arctic -10 and antarctic -20 give -15,
        // and 25 > -5 passes.
        assertTrue(equator > (arctic + antarctic) / 2 + 10);
        out = call("get_home_weather_detail", "{\"homeId\":1,\"limit\":2,\"unit\":2}");
        // limit 2 gives two entries, so splitting on fieldName gives three pieces, and unit 2
        // shows temperature in °F.
        assertTrue(out, out.contains("[{\\\"fieldName\\\":\\\"temp\\\",\\\"unit\\\":\\\"°F\\\"") && out.split("fieldName").length == 3);

        StandInCloud.get().bindDevice(1, "plug-desk");
        assertReply(ok("true"), call("get_home_detail", "{\"homeId\":1}"));
        // A device bound in StandInCloud shows up in the list once the home detail is loaded.
        assertTrue(call("get_device_list", "{\"homeId\":1}").contains("\\\"id\\\":\\\"plug-desk\\\""));
    }

    private static int temp(String out) {
        // Matches temp\":\" as it appears escaped inside the reply, then an optional minus sign
        // and digits.
        Matcher temp = Pattern.compile("temp\\\\\":\\\\\"(-?\\d+)").matcher(out);
        assertTrue(out, temp.find());
        return Integer.parseInt(temp.group(1));
    }

    @Test
    public void scanAndBind() {
        homeWith();
        // Stopping when nothing was started still replies ok.
        assertReply(ok(), call("stop_activator_bind", "{}"));
        // Keeps just the token value from the get_token reply.
        String token = call("get_token", "{\"homeId\":1}").replaceAll("(?s).*\"data\":\"(\\w+)\".*", "$1");
        String out = call("start_scan", "{\"timeout\":30000,\"scanType\":0}");
        assertTrue(out, out.contains("\\\"uuid\\\":\\\"ble-3fa902\\\"") && out.contains("\\\"uuid\\\":\\\"ble-7d2e01\\\""));
        // Two devices are listed by uuid, and a third only by its mac.
        assertTrue("a sensor that advertises no uuid", out.contains("\\\"mac\\\":\\\"DC:23:4F:10:5A:03\\\""));
        assertReply("{\"code\":\"0\",\"data\":true", call("stop_scan", "{}"));

        String bind = "{\"uuid\":\"%s\",\"deviceType\":301,\"address\":\"a\",\"mac\":\"m\",\"productId\":\"p\",\"ssid\":\"HomeNet\","
                + "\"password\":\"%s\",\"token\":\"" + token + "\",\"homeId\":1}";
        // A wrong Wi-Fi password ends with errorCode "2", and the right one ends with an on_bind
        // on_success event.
        assertTrue(call("start_bind", String.format(bind, "ble-3fa902", "wrong")).contains("\\\"errorCode\\\":\\\"2\\\""));
        assertTrue(call("start_bind", String.format(bind, "ble-3fa902", "hunter22")).contains(event("on_bind", "on_success")));
        int from = printed.toString().length();
        call("start_bind", String.format(bind, "ble-000000", "hunter22"));
        assertReply(ok(), call("stop_bind", "{\"uuid\":\"ble-000000\"}"));
        // Five minutes of main-looper time pass with no on_bind for the unknown uuid, so stop_bind
        // drops the pending bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertFalse(printed.toString().substring(from).contains("on_bind"));

        String ez = "{\"ssid\":\"HomeNet\",\"password\":\"%s\",\"token\":\"" + token + "\"}";
        from = printed.toString().length();
        call("start_ez_bind", String.format(ez, "wrong"));
        // A wrong password does not fail at once; only after 100 seconds of looper time does the
        // TIMEOUT code appear.
        assertFalse(printed.toString().substring(from).contains("on_fail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(printed.toString().substring(from).contains("\\\"code\\\":\\\"TIMEOUT\\\""));
        out = call("start_ez_bind", String.format(ez, "hunter22"));
        // With the right password the output holds three on_step and three on_success events.
        assertEquals(out, 3, count(out, event("on_activator", "on_step")));
        assertEquals(out, 3, count(out, event("on_activator", "on_success")));
        assertReply(ok(), call("stop_activator_bind", "{}"));
    }

    @Test
    public void devicesAndTheirListener() {
        homeWith("plug-desk", "plug-garage");
        // Loads the home and its device list before a listener is registered.
        call("get_home_detail", "{\"homeId\":1}");
        call("get_device_list", "{\"homeId\":1}");
        assertReply(ok(), call("register_device_listener", "{\"did\":\"plug-desk\"}"));
        String dpUpdate = "\"did\":\"plug-desk\",\"props\":{\"1\":true}";
        assertTrue(call("publish_dps", "{" + dpUpdate + "}").contains(event("on_device", "on_dp_update")));
        // A second identical update within 500 ms sends no event.
        assertFalse("the same update within 500 ms", call("publish_dps", "{" + dpUpdate + "}").contains("on_dp_update"));
        // A dp the device lacks is refused with DP_NOT_EXIST.
        assertReply(failure("DP_NOT_EXIST"), call("publish_dps", "{\"did\":\"plug-desk\",\"props\":{\"9\":1}}"));
        assertReply(ok("{\"1\":false}"), call("get_local_dps", "{\"did\":\"plug-desk\",\"props\":[\"1\"]}"));
        assertTrue(call("rename_device", "{\"did\":\"plug-desk\",\"name\":\"Lamp\"}").contains("on_device_info_update"));
        assertReply(ok(), call("un_register_device_listener", "{\"did\":\"plug-desk\"}"));
        // After un_register_device_listener a rename sends no callback at all.
        assertFalse(call("rename_device", "{\"did\":\"plug-desk\",\"name\":\"Desk\"}").contains("tuya_callback"));
        assertReply(ok(), call("device_destroy", "{\"did\":\"plug-desk\"}"));

        call("register_device_listener", "{\"did\":\"plug-garage\"}");
        String out = call("get_dps", "{\"did\":\"plug-garage\",\"props\":[\"1\"]}");
        // get_dps answers with an event whose dpStr is itself a JSON string, hence the triple
        // escaping.
        assertTrue(out, out.contains("{\\\"args\\\":{\\\"dpStr\\\":\\\"{\\\\\\\"1\\\\\\\":true}\\\",\\\"did\\\":\\\"plug-garage"));
        assertTrue(call("remove_device", "{\"did\":\"plug-garage\"}").contains(event("on_device", "on_removed")));
        // Once removed, the device is unknown and publishing gets -1005.
        assertReply(failure("-1005"), call("publish_dps", "{\"did\":\"plug-garage\",\"props\":{\"1\":true}}"));

        call("register_device_listener", "{\"did\":\"plug-desk\"}");
        out = call("reset_device", "{\"did\":\"plug-desk\"}");
        // reset_device sends network status, then status, then removed, in that order.
        assertTrue(out, out.matches("(?s).*on_network_status_changed.*on_status_changed.*on_removed.*"));
        assertReply(failure("-1005"), call("device_destroy", "{\"did\":\"plug-desk\"}"));
    }

    @Test
    public void otaReportsProgressAndEndWithTheDevice() {
        homeWith("plug-desk", "gateway-hall", "lock-front");
        for (String did : new String[]{"plug-desk", "gateway-hall", "lock-front"}) {
            // Each device gets its OTA instance before its listener is set.
            call("new_ota_instance", "{\"did\":\"" + did + "\"}");
            assertReply(ok(), call("set_ota_listener", "{\"did\":\"" + did + "\"}"));
        }
        assertTrue(call("get_ota_info", "{\"did\":\"plug-desk\"}").contains("\\\"version\\\":\\\"1.1.0\\\""));
        for (String did : new String[]{"plug-desk", "gateway-hall", "lock-front"}) {
            assertReply(ok(), call("start_ota", "{\"did\":\"" + did + "\"}"));
        }
        // Waits until plug-desk's type 0 succeeded and gateway-hall timed out; the other devices'
        // events have arrived in the same output by then.
        String out = until(() -> printed.toString().contains("\\\"otaType\\\":0,\\\"did\\\":\\\"plug-desk\\\"},\\\"second_method\\\":\\\"on_success")
                && printed.toString().contains("\\\"did\\\":\\\"gateway-hall\\\"},\\\"second_method\\\":\\\"on_timeout"));
        // gateway-hall reported 50 percent before its timeout.
        assertTrue(out, out.contains("\\\"progress\\\":50,\\\"did\\\":\\\"gateway-hall\\\"},\\\"second_method\\\":\\\"on_progress"));
        assertTrue(out, out.contains("\\\"did\\\":\\\"lock-front\\\"},\\\"second_method\\\":\\\"on_failure"));
        // plug-desk also upgrades firmware type 100, which may end later than the first wait.
        until(() -> printed.toString().contains("\\\"otaType\\\":100,\\\"did\\\":\\\"plug-desk\\\"},\\\"second_method\\\":\\\"on_success"));

        for (String did : new String[]{"plug-desk", "gateway-hall", "lock-front"}) {
            assertReply(ok(), call("ota_destroy", "{\"did\":\"" + did + "\"}"));
        }
        // After ota_destroy the device has no OTA instance, so start_ota gets -1007.
        assertReply(failure("-1007"), call("start_ota", "{\"did\":\"plug-desk\"}"));
    }

    @Test
    public void timersAreAddedUpdatedAndRemoved() {
        homeWith("plug-desk");
        String timer = "\"did\":\"plug-desk\",\"taskName\":\"mornings\",\"loops\":\"0111110\",\"appPush\":true,\"remark\":\"r\"";
        assertReply(ok(), call("add_timer", "{" + timer + ",\"dps\":{\"1\":true},\"time\":\"07:30\"}"));
        String update = "{" + timer + ",\"timerId\":\"1\",\"open\":false,\"instruct\":{\"dps\":{\"1\":false},\"time\":\"%s\"}}";
        // A time of 25:00 is refused with PARAM_ILLEGAL.
        assertReply(failure("PARAM_ILLEGAL"), call("update_timer", String.format(update, "25:00")));
        // After the failed update the timer still reads open.
        assertTrue("a failed task keeps the timer open", call("load_timer", "{\"did\":\"plug-desk\"}").contains("\\\"status\\\":true"));
        assertReply(ok(), call("update_timer", String.format(update, "09:00")));
        String out = call("load_timer", "{\"did\":\"plug-desk\"}");
        // open:false in the update shows as status false, alongside the new time.
        assertTrue(out, out.contains("\\\"status\\\":false,\\\"time\\\":\\\"09:00\\\",\\\"timerId\\\":\\\"1\\\""));
        assertReply(ok(), call("remove_timer", "{\"did\":\"plug-desk\",\"taskName\":\"mornings\",\"timerId\":\"1\"}"));
        // Once removed, load_timer's data is the string "[]".
        assertReply(ok("\"[]\""), call("load_timer", "{\"did\":\"plug-desk\"}"));
    }

    @Test
    public void argumentsThatDoNotParse() {
        // A missing text: the message is null, the reply ARGS_ERROR.
        assertReply(failure("-1002"), call("email_login", "{" + ANN + "}"));
        // A get_dps call without props is also a missing text, with the same reply.
        assertReply(failure("-1002"), call("get_dps", "{\"did\":\"plug-desk\"}"));
        // A missing number or a value of another type throws: Dart gets an error reply.
        assertTrue(call("get_token", "{}").contains("\n= error error"));
        assertTrue(call("email_check_code", "{" + ANN + ",\"region\":\"EU\",\"code\":\"1\",\"type\":\"1\"}").contains("\n= error error"));
        // hasNullProp looks at a message's own fields only: update_timer without a did reaches the SDK.
        homeWith();
        assertReply(failure("DEVICE_NOT_EXIST"), call("update_timer", "{\"taskName\":\"t\",\"timerId\":\"1\",\"loops\":\"1111111\","
                + "\"open\":true,\"appPush\":true,\"remark\":\"r\",\"instruct\":{\"time\":\"09:00\",\"dps\":{\"1\":true}}}"));
    }
}
