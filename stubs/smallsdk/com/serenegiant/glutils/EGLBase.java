// Stand-in for the EGL helper of saki4510t's libcommon (com.serenegiant.glutils), which Maven Central does not serve.
// An EGL14 display and context, with offscreen (pbuffer) surfaces to make current.
package com.serenegiant.glutils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class EGLBase {
    private final EGLDisplay display;
    private final EGLConfig config;
    private final EGLContext context;

    private EGLBase(int maxClientVersion, EGLContext shared, boolean withDepthBuffer, int stencilBits, boolean isRecordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RENDERABLE_TYPE, maxClientVersion >= 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                EGL14.EGL_STENCIL_SIZE, stencilBits,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        config = configs[0];
        int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, maxClientVersion, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, shared != null ? shared : EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
    }

    /** sharedContext: an EGLContext to share with, or null. */
    public static EGLBase createFrom(int maxClientVersion, Object sharedContext, boolean withDepthBuffer, int stencilBits, boolean isRecordable) {
        return new EGLBase(maxClientVersion, (EGLContext) sharedContext, withDepthBuffer, stencilBits, isRecordable);
    }

    /** Shares the context of another EGLBase (an EglTask's), given as its IContext, or none for null. */
    public static EGLBase createFrom(int maxClientVersion, IContext sharedContext, boolean withDepthBuffer, int stencilBits, boolean isRecordable) {
        return new EGLBase(maxClientVersion, sharedContext == null ? null : sharedContext.context, withDepthBuffer, stencilBits, isRecordable);
    }

    /** This EGL context, for other EGLBases to share. */
    public IContext getContext() {
        return new IContext(context);
    }

    public IEglSurface createOffscreen(int width, int height) {
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        return new IEglSurface(EGL14.eglCreatePbufferSurface(display, config, attribs, 0));
    }

    /** A window surface on a Surface, SurfaceTexture or SurfaceHolder. */
    public IEglSurface createFromSurface(Object nativeWindow) {
        int[] attribs = {EGL14.EGL_NONE};
        return new IEglSurface(EGL14.eglCreateWindowSurface(display, config, nativeWindow, attribs, 0));
    }

    public void release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }

    /** An EGL context handed to another EGLBase to share it. */
    public static class IContext {
        final EGLContext context;

        IContext(EGLContext context) {
            this.context = context;
        }
    }

    /** A surface of this EGL context. */
    public class IEglSurface {
        private final EGLSurface surface;

        IEglSurface(EGLSurface surface) {
            this.surface = surface;
        }

        public void makeCurrent() {
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        /** Shows what was drawn on this surface. */
        public void swap() {
            EGL14.eglSwapBuffers(display, surface);
        }

        public void release() {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
        }
    }
}
