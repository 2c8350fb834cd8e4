// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (the native log facade; not served by
// Maven Central). Only the members IKLog, LogPrinter and SafeLogImp call: the levels, the LogImp
// interface, setLogImp, d/i/w/e and the appender's flush and close. Lines go to the LogImp that was
// set (IKLog sets an Xlog), or to android.util.Log until one is.
package com.tencent.mars.xlog;

public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /** Where the lines go. */
    public interface LogImp {
        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        int getLogLevel();

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void d(String tag, String msg) {
        LogImp imp = logImp;
        if (imp == null) {
            android.util.Log.d(tag, msg);
        } else {
            imp.logD(tag, "", "", 0, android.os.Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
        }
    }

    public static void i(String tag, String msg) {
        LogImp imp = logImp;
        if (imp == null) {
            android.util.Log.i(tag, msg);
        } else {
            imp.logI(tag, "", "", 0, android.os.Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
        }
    }

    public static void w(String tag, String msg) {
        LogImp imp = logImp;
        if (imp == null) {
            android.util.Log.w(tag, msg);
        } else {
            imp.logW(tag, "", "", 0, android.os.Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
        }
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp == null) {
            android.util.Log.e(tag, msg);
        } else {
            imp.logE(tag, "", "", 0, android.os.Process.myPid(), Thread.currentThread().getId(), mainId(), msg);
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    private static long mainId() {
        return android.os.Looper.getMainLooper().getThread().getId();
    }
}
