/*
 * Wraps a native object whose handle is kept in mNativeContext. The static block loads the engine
 * libraries and runs native_init once per class load, before any constructor's native_setup.
 * start, stop and release forward to native code, while mIsRunning mirrors only the last Java-side
 * call.
 */
package com.quavatro.meelivevideo;

import android.view.Surface;

public class VideoEcho {
    private boolean mIsRunning = false;

    public static final String TAG = "VideoEcho-java";

    static {
        VideoEngine.loadLibraries();
        native_init();
    }

    private native void native_setup();

    private native void native_finalize();

    private native void _release();

    // the C struct pointer
    private long mNativeContext;

    // --------------------------------------------------
    // java function

    public void release() {
        mIsRunning = false;
        _release();
    }

    public VideoEcho() {
        native_setup();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        native_finalize();
    }

    public void start() {
        _start();
        // The flag is set only after _start returns without throwing, while stop and release clear
        // it before calling native code.
        mIsRunning = true;
    }

    public void stop() {
        mIsRunning = false;
        _stop();
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    // --------------------------------------------------
    // native function
    private static native void native_init();

    public native void setOutputSurface(Surface port);

    public native void _start();

    public native void _stop();
}
