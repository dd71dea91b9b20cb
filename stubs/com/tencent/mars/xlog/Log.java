// Replacement for Tencent mars xlog's Log facade (not served by any registry): each call goes to
// the installed LogImp; until one is installed, records go to the console (android.util.Log).
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    public interface LogImp {
        void log(int level, String tag, String message);

        void appenderFlush();

        void setConsoleLogOpen(boolean open);
    }

    private static final LogImp CONSOLE = new LogImp() {
        @Override
        public void log(int level, String tag, String message) {
            android.util.Log.println(Math.min(level + android.util.Log.VERBOSE, android.util.Log.ASSERT), tag, message);
        }

        @Override
        public void appenderFlush() {
        }

        @Override
        public void setConsoleLogOpen(boolean open) {
        }
    };

    private static volatile LogImp logImp = CONSOLE;

    public static void setLogImp(LogImp imp) {
        // With a null imp, every later call throws here. Mars xlog's Log checks for null and drops
        // the record.
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        logImp.setConsoleLogOpen(open);
    }

    public static void appenderFlush() {
        logImp.appenderFlush();
    }

    public static void f(String tag, String msg) {
        logImp.log(LEVEL_FATAL, tag, msg);
    }

    public static void e(String tag, String msg) {
        logImp.log(LEVEL_ERROR, tag, msg);
    }

    public static void w(String tag, String msg) {
        logImp.log(LEVEL_WARNING, tag, msg);
    }

    public static void i(String tag, String msg) {
        logImp.log(LEVEL_INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        logImp.log(LEVEL_DEBUG, tag, msg);
    }

    public static void v(String tag, String msg) {
        logImp.log(LEVEL_VERBOSE, tag, msg);
    }
}
