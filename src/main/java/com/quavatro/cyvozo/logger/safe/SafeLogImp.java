/*
 * Wraps another xlog LogImp and forwards every call to it, catching any Throwable and printing its
 * stack trace so a failure in the delegate does not reach the caller. Each method has the same
 * try, forward and catch shape. getLogLevel is the one method that must still produce a value when
 * the delegate fails, and it returns 6 in that case.
 */
package com.quavatro.cyvozo.logger.safe;

import com.tencent.mars.xlog.Log;

/**
 * xlog 异常捕获
 */
public class SafeLogImp implements Log.LogImp {
    /**
     * Receives every call; it is set once in the constructor and never replaced.
     */
    private final Log.LogImp delegate;

    /**
     * A null delegate is not rejected here; each later call then throws NullPointerException,
     * which the catch blocks print and swallow.
     */
    public SafeLogImp(Log.LogImp logImp) {
        this.delegate = logImp;
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        // Catching Throwable rather than Exception also absorbs Errors, such as those raised from
        // native code, so they are printed instead of propagating.
        try {
            delegate.logV(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logI(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logD(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logW(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logE(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        try {
            delegate.logF(tag, filename, funcname, line, pid, tid, maintid, log);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLogLevel() {
        try {
            return delegate.getLogLevel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when the delegate throws, so the caller gets 6 instead of an exception.
        return 6;
    }

    @Override
    public void appenderClose() {
        // A failed close is only printed, so callers cannot tell it apart from a successful one.
        try {
            delegate.appenderClose();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        try {
            delegate.appenderFlush(isSync);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
