package cn.evledex.mt.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class LogToFile {
    private static String TAG = LogToFile.class.getSimpleName();
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';
    private static String logPath = Environment.getExternalStorageDirectory() + "/MTLog";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    private static Date date = new Date();
    private static ReentrantLock mLock = new ReentrantLock();

    private static ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    public static void d(String tag, String msg) {
        writeToFile(DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        writeToFile(ERROR, tag, msg);
    }

    public static void i(String tag, String msg) {
        writeToFile(INFO, tag, msg);
    }

    public static void init() {
        logPath = Environment.getExternalStorageDirectory() + "/MTLog";
        if (logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        File destDirFile = new File(logPath);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }
    }

    public static void v(String tag, String msg) {
        writeToFile(VERBOSE, tag, msg);
    }

    public static void w(String tag, String msg) {
        writeToFile(WARN, tag, msg);
    }

    private static void writeToFile(final char type, final String tag, final String msg) {
        if (logPath == null) init();

        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeToFile2(type, tag, msg);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
    }

    private static void writeToFile2(char type, String tag, String msg) {
        BufferedWriter writer = null;
        try {
            mLock.lock();
            if (logPath == null) {
                Log.e(TAG, "logPath == null ，未初始化LogToFile");
                return;
            }
            date = new Date(System.currentTimeMillis());
            String filePath = logPath + "/log_" + dateFormat.format(new Date()).substring(0, 10) + ".log";
            String logContent = dateFormat.format(date) + " " + type + " " + tag + " 2.1.6" + msg + "\n";

            File destDirFile = new File(logPath);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }

            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true)));
            writer.write(logContent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mLock.unlock();
        }
    }
}
