/*
 * Shared helpers for the share library: a state check, main-thread execution, directory creation,
 * and creation and recognition of WeChat share transaction ids. The id prefix written by
 * newTransactionId is the one isShareTransaction looks for, so WechatShareDispatcher only handles
 * responses to shares tagged this way.
 */
package com.wellara.share.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareUtils {
    /**
     * Starts at a random value in [0, MAX_VALUE/2) so ids from separate runs are unlikely to
     * collide, and increments from there.
     */
    private static final AtomicInteger counter = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2));

    public static void checkState(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalStateException(msg);
        }
    }

    public static void runOnMainThread(Runnable task) {
        // Compares against the main looper's thread; on that thread the task runs at once,
        // otherwise it is queued there.
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static File ensureDir(File dir) {
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned directory may still not exist.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * build share request transaction
     */
    public static String newTransactionId() {
        // Combines time since boot with the counter, so two ids made in the same millisecond still
        // differ.
        return "ik-wechat-share-" + SystemClock.elapsedRealtime() + "-" + counter.incrementAndGet();
    }


    public static boolean isShareTransaction(String transaction) {
        // Matches the prefix written by newTransactionId; a null transaction counts as not a
        // share.
        return transaction != null && transaction.startsWith("ik-wechat-share");
    }
}
