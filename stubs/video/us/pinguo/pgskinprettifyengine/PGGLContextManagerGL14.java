// Stand-in for PGGLContextManagerGL14 of Pinguo's skin-prettify engine (us.pinguo.pgskinprettifyengine), a native
// SDK that Maven Central does not serve. Only its EGL14 context manager is used: one context with an offscreen
// surface, window surfaces to draw into, make-current and present.
package us.pinguo.pgskinprettifyengine;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class PGGLContextManagerGL14 {
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig config;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface ownSurface = EGL14.EGL_NO_SURFACE;

    /** glesVersion 1 asks for an OpenGL ES 2 context. */
    public boolean initGLContext(int glesVersion) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        return context != null && context != EGL14.EGL_NO_CONTEXT;
    }

    /** The context's own surface: a window when one is given, else a 1x1 offscreen one. */
    public boolean addSurface(Object nativeWindow) {
        ownSurface = nativeWindow != null ? createEGLSurface(nativeWindow)
                : EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        return ownSurface != null && ownSurface != EGL14.EGL_NO_SURFACE;
    }

    public boolean activateOurGLContext() {
        return EGL14.eglMakeCurrent(display, ownSurface, ownSurface, context);
    }

    public EGLContext getEglContext() {
        return context;
    }

    public EGLSurface createEGLSurface(Object nativeWindow) {
        return EGL14.eglCreateWindowSurface(display, config, nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
    }

    public boolean makeThisToCurrent(EGLSurface surface) {
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public boolean presentToThis(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseThisSurface(EGLSurface surface) {
        EGL14.eglMakeCurrent(display, ownSurface, ownSurface, context);
        EGL14.eglDestroySurface(display, surface);
    }

    public void releaseSurface() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (ownSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, ownSurface);
            ownSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void releaseContext() {
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
        EGL14.eglTerminate(display);
        display = EGL14.EGL_NO_DISPLAY;
    }
}
