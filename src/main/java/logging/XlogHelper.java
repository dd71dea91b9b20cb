/*
 * Thin wrapper over the Mars xlog library. initXlog loads the native libraries, opens the file
 * appender with a config under the app's files directory, installs Xlog as the Log implementation
 * and turns console output off. printLog maps a one-letter level to the matching Log call.
 */
package logging;

import android.app.Application;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XlogHelper {

    public static void printLog(String level, String tag, String message) {
        // A null level throws NullPointerException, because a switch on a String calls its
        // hashCode. Any unmatched letter falls through and logs nothing.
        switch (level) {
            case "f":
                Log.f(tag, message);
                break;
            case "w":
                Log.w(tag, message);
                break;
            case "i":
                Log.i(tag, message);
                break;
            case "d":
                Log.d(tag, message);
                break;
            case "e":
                Log.e(tag, message);
                break;
            case "v":
                Log.v(tag, message);
                break;
        }
    }

    public static void initXlog(Application context, String pubkey) {
        // 加载 C++ 共享库
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");

        // 日志文件路径（内部存储）
        final String LOG_PATH = context.getFilesDir() + "/xlog";
        final String cachePath = context.getFilesDir() + "/xlogCache";

        //init xlog
        Xlog.XLogConfig xLogConfig = new Xlog.XLogConfig();
        xLogConfig.level = Log.LEVEL_VERBOSE;
        // Mode and compression values are passed to xlog as they are, together with the caller's
        // pubkey.
        xLogConfig.mode = 0;
        xLogConfig.cachedir = cachePath;
        xLogConfig.logdir = LOG_PATH;
        xLogConfig.nameprefix = "Log";
        xLogConfig.cachedays = 7;
        xLogConfig.pubkey = pubkey;
        xLogConfig.compressmode = 0;
        xLogConfig.compresslevel = 7;
        try {
            // 通过反射调用 appenderOpen方法
            Method method = Xlog.class.getDeclaredMethod("appenderOpen", Xlog.XLogConfig.class);
            method.setAccessible(true);
            // invoke gets a null receiver because appenderOpen is called as a static method.
            method.invoke(null, xLogConfig);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Failures are only printed, so initialization goes on and still installs Xlog even if
            // the appender did not open.
            e.printStackTrace();
        }

        Log.setLogImp(new com.tencent.mars.xlog.Xlog());

        // Turns off xlog's console output, which is configured after the implementation is
        // installed.
        Log.setConsoleLogOpen(false);
    }
}
