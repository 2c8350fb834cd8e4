// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (a native, compressed log appender;
// not served by Maven Central). open() names the log folder and file prefix; each line at or above
// the level is appended as plain text to logDir/PREFIX_yyyyMMdd.xlog, and also to android.util.Log
// when the console is switched on.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static volatile int level = Log.LEVEL_NONE;
    private static volatile boolean console;
    private static File file;
    private static Writer writer;

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                                         String namePrefix, String processName) {
        Xlog.level = level;
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot make log dir " + logDir);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        file = new File(dir, namePrefix + "_" + day + ".xlog");
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        console = isOpen;
    }

    private static synchronized void write(char mark, int priority, String tag, int pid, long tid, String log) {
        if (console) {
            android.util.Log.println(priority, tag, log);
        }
        if (file == null) {
            return;
        }
        try {
            if (writer == null) {
                writer = new FileWriter(file, true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write("[" + mark + "][" + time + "][" + pid + ", " + tid + "][" + tag + "] " + log + "\n");
        } catch (IOException e) {
            android.util.Log.e("Xlog", "cannot write " + file, e);
        }
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= Log.LEVEL_VERBOSE) {
            write('V', android.util.Log.VERBOSE, tag, pid, tid, log);
        }
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= Log.LEVEL_INFO) {
            write('I', android.util.Log.INFO, tag, pid, tid, log);
        }
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= Log.LEVEL_DEBUG) {
            write('D', android.util.Log.DEBUG, tag, pid, tid, log);
        }
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= Log.LEVEL_WARNING) {
            write('W', android.util.Log.WARN, tag, pid, tid, log);
        }
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= Log.LEVEL_ERROR) {
            write('E', android.util.Log.ERROR, tag, pid, tid, log);
        }
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        if (level <= Log.LEVEL_FATAL) {
            write('F', android.util.Log.ASSERT, tag, pid, tid, log);
        }
    }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void appenderClose() {
        synchronized (Xlog.class) {
            appenderFlush(true);
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
                writer = null;
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    android.util.Log.e("Xlog", "cannot flush " + file, e);
                }
            }
        }
    }
}
