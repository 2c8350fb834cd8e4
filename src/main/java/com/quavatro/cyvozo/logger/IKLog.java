/*
 * Static logging facade over the Mars Xlog library. init must be called once before anything else:
 * it stores the config and listener, then initXlog loads the native libraries, takes the tag,
 * directories and file prefix from the config or falls back to defaults, prunes the cache
 * directory, opens Xlog and installs a SafeLogImp behind the Log facade. After that, each level
 * method wraps a LogPrinter call between the listener's before and after callbacks. Until
 * initialization succeeds they write only the raw message, without its arguments, to
 * android.util.Log instead.
 */
package com.quavatro.cyvozo.logger;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quavatro.cyvozo.logger.config.LogConfig;
import com.quavatro.cyvozo.logger.config.LogConstants;
import com.quavatro.cyvozo.logger.facade.LogPrinter;
import com.quavatro.cyvozo.logger.safe.SafeLogImp;
import com.quavatro.cyvozo.logger.util.FileUtils2;
import com.quavatro.cyvozo.logger.util.MessageFormatter;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;

/**
 * 日志打印接口
 */
public class IKLog {

    /**
     * Sorts files oldest first by lastModified. It returns the sign of the difference instead of
     * casting the long to int, since a cast could overflow and flip the order.
     */
    static class FileModifiedComparator implements Comparator {

        @Override
        public int compare(Object o, Object o2) {
            return compareByModified((File) o, (File) o2);
        }

        public int compareByModified(File file, File file2) {
            long diff = file.lastModified() - file2.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            }
            return -1;
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

    /**
     * Listener to IKLog's logging events
     */
    public interface LogListener {
        /**
         * The method before log performed
         *
         * @param priority Log level, see {@link Log}
         * @param msg      原始message，无格式化
         * @param objects  变参形式的参数，需要配合msg使用
         */
        void onBeforeLog(int priority, String msg, Object... objects);

        /**
         * The method after log performed
         *
         * @param priority Log level, see {@link Log}
         * @param msg      原始message，无格式化
         * @param objects  变参形式的参数，需要配合msg使用
         */
        void onAfterLog(int priority, String msg, Object... objects);
    }

    /**
     * Defaults kept when the config leaves logPath or namePrefix empty.
     */
    private static String tag = "a";
    private static String namePrefix = "a";

    /**
     * Set by initXlog: logDir comes from cacheDir or else files/log, and recorderDir from pubKey
     * or else files/recorder_log.
     */
    private static String logDir;
    private static String recorderDir;

    private static LogListener listener;

    private static LogConfig config;

    /**
     * Becomes true only once setup reaches the first Log.i without an Error; every level method
     * checks it and otherwise falls back to android.util.Log under the tag BadIKLog.
     */
    private static boolean initialized = false;

    /**
     * config is stored before initXlog runs, so a second call throws even if the native setup
     * failed; the listener may be null.
     */
    public static void init(Context context, final LogConfig c, LogListener l) throws IllegalStateException, IllegalArgumentException {
        if (config != null) {
            throw new IllegalStateException("IKLog has been inited already!");
        }
        if (context == null || c == null) {
            throw new IllegalArgumentException("Context or config can not be null!");
        }
        config = c;
        listener = l;

        initXlog(context, config);
    }

    private IKLog() {}

    public static LogConfig getConfig() {
        return config;
    }

    private static void initXlog(Context context, LogConfig config) {
        try {
            // The libraries load only when both are found; if either is missing, loading is
            // skipped and setup continues into the guarded steps below.
            if (FileUtils2.hasNativeLibrary(context, LogConstants.nativeLibs[0]) && FileUtils2.hasNativeLibrary(context, LogConstants.nativeLibs[1])) {
                System.loadLibrary(LogConstants.nativeLibs[0]);
                System.loadLibrary(LogConstants.nativeLibs[1]);
            }
        } catch (Throwable e) {
            android.util.Log.e(getTag(), "IKLog Init Failed");
            e.printStackTrace();
            // A load failure returns early and leaves initialized false, so all later logging uses
            // the android.util.Log fallback.
            return;
        }

        // Check Path
        if (!TextUtils.isEmpty(config.logPath)) {
            tag = config.logPath;
        }

        if (!TextUtils.isEmpty(config.cacheDir)) {
            logDir = config.cacheDir;
        } else {
            logDir = context.getFilesDir() + "/log";
        }

        if (!TextUtils.isEmpty(config.pubKey)) {
            recorderDir = config.pubKey;
        } else {
            recorderDir = context.getFilesDir() + "/recorder_log";
        }

        if (!TextUtils.isEmpty(config.namePrefix)) {
            namePrefix = config.namePrefix;
        }

        // Check Old Logs
        deleteOldLogs(config);

        // Errors from opening Xlog are printed and swallowed, and setup goes on to install the log
        // implementation.
        try {
            // Init Xlog
            Xlog.open(false, config.level, Xlog.AppednerModeAsync, recorderDir, logDir, namePrefix, IKLog.config.processName);
            Xlog.setConsoleLogOpen(config.compress);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The facade must be in place before the probe write below, which goes through it.
        Log.setLogImp(new SafeLogImp(new Xlog()));

        try {
            // This first write works as a probe: an Error thrown here skips the next line and
            // leaves initialized false.
            Log.i(IKLog.tag, "-- " + IKLog.tag + " Logger Recorder Init --");
            initialized = true;
        } catch (Error error) {
            error.printStackTrace();
        }

    }

    /**
     * flush and close do nothing until initialization has succeeded.
     */
    public static void flush() {
        if (initialized)
            Log.appenderFlush(true);
    }

    public static void close() {
        if (initialized)
            Log.appenderClose();
    }

    /**
     * verbose prints through LogPrinter.verbose but reports LEVEL_DEBUG to the listener.
     * onAfterLog runs only if printing did not throw.
     */
    public static void verbose(String message, Object... args) {
        if (initialized) {
            if (listener != null) {
                listener.onBeforeLog(Log.LEVEL_DEBUG, message, args);
            }
            LogPrinter.verbose(getTag(), message, args);
            if (listener != null) {
                listener.onAfterLog(Log.LEVEL_DEBUG, message, args);
            }
        } else {
            android.util.Log.d("BadIKLog", message);
        }
    }

    public static void info(String message, Object... args) {
        if (initialized) {
            if (listener != null) {
                listener.onBeforeLog(Log.LEVEL_INFO, message, args);
            }
            LogPrinter.info(getTag(), message, args);
            if (listener != null) {
                listener.onAfterLog(Log.LEVEL_INFO, message, args);
            }
        } else {
            android.util.Log.i("BadIKLog", message);
        }
    }

    /**
     * debug prints at info level and reports LEVEL_INFO, just as fatal below matches error.
     */
    public static void debug(String message, Object... args) {
        if (initialized) {
            if (listener != null) {
                listener.onBeforeLog(Log.LEVEL_INFO, message, args);
            }
            LogPrinter.info(getTag(), message, args);
            if (listener != null) {
                listener.onAfterLog(Log.LEVEL_INFO, message, args);
            }
        } else {
            android.util.Log.i("BadIKLog", message);
        }
    }

    public static void warn(String message, Object... args) {
        if (initialized) {
            if (listener != null) {
                listener.onBeforeLog(Log.LEVEL_WARNING, message, args);
            }
            LogPrinter.warn(getTag(), message, args);
            if (listener != null) {
                listener.onAfterLog(Log.LEVEL_WARNING, message, args);
            }
        } else {
            android.util.Log.w("BadIKLog", message);
        }
    }

    /**
     * Goes straight to android.util.Log whether or not initialized, so the message and stack trace
     * skip Xlog and the listener; getTag reads config, so init must already have been called.
     */
    public static void errorWithThrowable(Throwable e, String message, Object... args) {
        android.util.Log.e(getTag(), MessageFormatter.format(message, args), e);
    }

    public static void error(String message, Object... args) {
        if (initialized) {
            if (listener != null) {
                listener.onBeforeLog(Log.LEVEL_ERROR, message, args);
            }
            LogPrinter.error(getTag(), message, args);
            if (listener != null) {
                listener.onAfterLog(Log.LEVEL_ERROR, message, args);
            }
        } else {
            android.util.Log.e("BadIKLog", message);
        }
    }

    public static void fatal(String message, Object... args) {
        if (initialized) {
            if (listener != null) {
                listener.onBeforeLog(Log.LEVEL_ERROR, message, args);
            }
            LogPrinter.error(getTag(), message, args);
            if (listener != null) {
                listener.onAfterLog(Log.LEVEL_ERROR, message, args);
            }
        } else {
            android.util.Log.e("BadIKLog", message);
        }
    }

    /**
     * Runs only when cacheDir is set. If the directory's size exceeds maxFileSize, it deletes
     * files oldest first until the size drops below the cap; with a 10 MB cap, 14 MB in total and
     * the oldest files at 3 MB and then 2 MB, the size goes to 11 MB and then 9 MB, and the loop
     * stops.
     */
    private static void deleteOldLogs(LogConfig config) {
        if (!TextUtils.isEmpty(config.cacheDir)) {
            File mmapFile = new File(config.cacheDir);
            if (FileUtils2.getSize(mmapFile) > config.maxFileSize) {
                if (mmapFile.isDirectory()) {
                    File[] children = mmapFile.listFiles();
                    Arrays.sort(children, new FileModifiedComparator());
                    if (children.length > 0) {
                        for (File child : children) {
                            FileUtils2.deleteIfExists(child.getAbsolutePath());
                            if (FileUtils2.getSize(mmapFile) < config.maxFileSize) {
                                break;
                            }
                        }
                    }
                }
            } else {
                android.util.Log.d(getTag(), "no need to clear logs");
            }
        }
    }

    /**
     * Without enableConsole every call uses the plain tag and skips building a stack trace for
     * each message.
     */
    private static String getTag() {
        if (config.enableConsole) {
            // Append the simple class name of the caller at stack depth 2
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            // Depth 2 assumes the caller goes through a public IKLog method into getTag; a
            // different call path names the wrong class.
            return stackTrace.length <= 2 ? tag : tag + ":" + simpleClassName(stackTrace[2]);
        } else {
            return tag;
        }
    }

    /**
     * Removes any match of lambdaSuffixPattern and the package, keeping the simple name. Below
     * Android N it is cut to 23 characters, the tag length android.util.Log accepts on those
     * versions.
     */
    private static String simpleClassName(StackTraceElement caller) {
        String className = caller.getClassName();
        Matcher m = LogConstants.lambdaSuffixPattern.matcher(className);
        if (m.find()) {
            className = m.replaceAll("");
        }
        // lastIndexOf gives -1 for a name with no package, so substring(0) keeps the whole name.
        className = className.substring(className.lastIndexOf('.') + 1);

        if (className.length() > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            className = className.substring(0, 23);
        }

        return className;
    }
}
