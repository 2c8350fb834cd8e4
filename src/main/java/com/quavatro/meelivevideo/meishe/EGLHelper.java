package com.quavatro.meelivevideo.meishe;

import android.opengl.GLES20;
import android.util.Log;

/** GL error checks for the render paths. */
public class EGLHelper {
    private static final String TAG = "EGLHelper";

    /** Logs and clears every pending GL error, naming the operation that preceded it. */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
