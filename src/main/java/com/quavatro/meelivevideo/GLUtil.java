package com.quavatro.meelivevideo;

import android.opengl.GLES20;

/** GL error checks for the camera and shader code. */
public class GLUtil {

    /** Logs every pending GL error under the tag, naming the operation that preceded it; true when there was none. */
    public static boolean checkGlError(String tag, String op) {
        boolean clean = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            android.util.Log.e(tag, op + ": glError 0x" + Integer.toHexString(error));
            clean = false;
        }
        return clean;
    }
}
