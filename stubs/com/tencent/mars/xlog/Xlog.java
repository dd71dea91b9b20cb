// Replacement for Tencent mars xlog's appender (not served by any registry): appenderOpen opens
// the file <nameprefix>.xlog under logdir; records at or above the configured level are buffered
// and written to it, and reach the console too while console output is on; appenderFlush writes
// out the buffer. Lines are plain text: no compression or encryption.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static final String LEVELS = "VDIWEF";
    private static Writer appender;
    private static int appenderLevel;
    private static volatile boolean consoleOpen = true;

    public static class XLogConfig {
        public int level;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey;
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    /**
     * Only logdir, nameprefix and level are read here. Mars xlog uses mode, pubkey, compressmode,
     * compresslevel, cachedir and cachedays for sync or async writing, encryption, compression and
     * a cache directory, and this stub ignores them all.
     */
    private static synchronized void appenderOpen(XLogConfig config) throws IOException {
        File dir = new File(config.logdir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        appender = new FileWriter(new File(dir, config.nameprefix + ".xlog"), true);
        appenderLevel = config.level;
    }

    @Override
    public void log(int level, String tag, String message) {
        if (consoleOpen) {
            System.out.println(LEVELS.charAt(level) + "/" + tag + ": " + message);
        }
        synchronized (Xlog.class) {
            if (appender == null || level < appenderLevel) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try {
                appender.write("[" + LEVELS.charAt(level) + "][" + time + "][" + tag + "] " + message + "\n");
            } catch (IOException e) {
                System.err.println("xlog write failed: " + e);
            }
        }
    }

    @Override
    public void appenderFlush() {
        synchronized (Xlog.class) {
            try {
                if (appender != null) {
                    appender.flush();
                }
            } catch (IOException e) {
                System.err.println("xlog flush failed: " + e);
            }
        }
    }

    @Override
    public void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }
}
