/*
 * Sets up one text log file per day inside a NoloLogs directory, which is placed on external
 * storage when it is mounted and in the app's files directory otherwise. On each full init, files
 * in that directory are deleted when their names begin with a yyyy-MM-dd date more than five days
 * before today. The static mContext, instance and logFile are shared with LogNoloHelperClosure in
 * the same package, which checks all three before it appends a line and calls init again when any
 * is missing. Because init stores the context before it resolves the file, the fallback path can
 * use getFilesDir.
 */
package com.belvonix.core.sdk.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogNoloHelper {

    private final static String TAG = "LogNoloHelper";
    public static ExecutorService mThreadPool;
    static LogNoloHelper instance;
    static Context mContext;
    static File logFile;
    private static String tag;
    private static final long LOG_MAX_SIZE = 60485760L;

    public static void init(Context mContext) {
        // All four checks must pass to skip setup, so if the day's file is deleted outside the
        // code, the next init builds a new pool, instance and file.
        if (LogNoloHelper.mContext != null && LogNoloHelper.instance != null && LogNoloHelper.logFile != null && LogNoloHelper.logFile.exists()) {
            Log.d(TAG, "LogNoloHelper has been init ...");
            return;
        }
        mThreadPool = Executors.newCachedThreadPool();
        // This must be set before getLogFile runs, because the fallback directory is read from
        // this context.
        LogNoloHelper.mContext = mContext;
        instance = new LogNoloHelper();
        logFile = getLogFile();
        getFileSize(logFile);
        // The limit of 5 means a file whose name is 6 days older than today is deleted, while one
        // exactly 5 days old is kept.
        autoClear(5, logFile);
    }

    /**
     * 自动清除日志文件
     *
     * @param maxDays 最大保留多少天内的日志
     */
    private static void autoClear(int maxDays, File logFile) {
        try {
            // listFiles returns null when the parent is not a readable directory, and that case is
            // handled by the early return below.
            File[] files = new File(logFile.getParent()).listFiles();
            if (files == null || files.length <= 0) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                File mFile = files[i];
                String fileName = mFile.getName();

                Date mData = new Date(System.currentTimeMillis());

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                int mLogDay = 0;
                try {
                    // parse reads only the leading date and ignores a trailing ".txt". Names that
                    // do not start with a date throw ParseException, so those files are skipped
                    // and never deleted.
                    Date fileDate = dateFormat.parse(fileName);
                    mLogDay = MyDate.differentDays(fileDate, mData);
                    Log.e(TAG, "日志日期相隔 name ==> " + fileName + "  mLogDay ==> " + mLogDay);
                    if (mLogDay > maxDays) {
                        mFile.delete();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e(TAG, "操作日志日期转换异常 ==> " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "操作日志回滚时出现异常 ==> " + e.getMessage());
        }
    }

    /**
     * Returns the number of bytes available from a fresh stream, or 0 when the file is missing or
     * opening it fails.
     */
    private static long getFileSize(File file) {
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                return fis.available();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return 0;
    }

    private static File getLogFile() {
        File logs;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储可用 /storage/emulated/0/NoloLogs
            logs = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "NoloLogs");
        } else {
            // 外部存储不可用 /data/data/包名/files/NoloLogs
            logs = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "NoloLogs");
        }
        if (!logs.exists()) {
            // mkdir creates only the last NoloLogs level, so the parent storage directory must
            // already exist.
            logs.mkdir();
        }
        // The name comes from today's date when init runs, so later writes keep going to that file
        // until init runs again.
        File logFile = new File(logs.getPath() + "/" + MyDate.getFileName() + ".txt");
        if (!logFile.exists()) {
            try {
                // A failure is only logged, so the file can stay missing; the closure's existence
                // check then sends control back to init.
                logFile.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, "Create log file failure  Exception ==> " + e.getMessage());
            }
        }
        Log.d(TAG, "LogFilePath ==> " + logFile.getPath());
        return logFile;
    }

    public static void write(final Object content) {
    }

}
