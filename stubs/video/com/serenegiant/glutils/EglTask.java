// Stand-in for EglTask of saki4510t's libcommon (com.serenegiant.glutils), not on Maven Central: a task that runs on
// its own thread with its own EGL context (sharing the given one) and works through the events queued to it.
package com.serenegiant.glutils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class EglTask implements Runnable {
    private static final Runnable RELEASE = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final EGLBase.IContext sharedContext;
    private final int flags;
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private EGLBase egl;
    private EGLBase.IEglSurface surface;

    public EglTask(EGLBase.IContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /** True to end the task after the error. */
    protected abstract boolean onError(Exception e);

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj);

    @Override
    public void run() {
        egl = EGLBase.createFrom(2, sharedContext, false, 0, false);
        surface = egl.createOffscreen(1, 1);
        surface.makeCurrent();
        try {
            onStart();
            while (true) {
                Runnable event = events.take();
                if (event == RELEASE) {
                    break;
                }
                try {
                    event.run();
                } catch (Exception e) {
                    if (onError(e)) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            onStop();
            surface.release();
            egl.release();
        }
    }

    public void queueEvent(Runnable event) {
        if (event != null) {
            events.offer(event);
        }
    }

    /** Ends the task once the events queued before are done. */
    public void releaseSelf() {
        events.offer(RELEASE);
    }

    /** Makes the task's own surface current again. */
    public void makeCurrent() {
        surface.makeCurrent();
    }

    public EGLBase getEgl() {
        return egl;
    }

    public EGLBase.IContext getContext() {
        return egl.getContext();
    }
}
