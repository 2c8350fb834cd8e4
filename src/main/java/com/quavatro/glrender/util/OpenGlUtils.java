package com.quavatro.glrender.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;

/** Texture uploads for the camera preview renderers: -1 as a texture id means none yet. */
public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;

    /** A new external (camera) texture. */
    public static int genTexture() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        setParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        return tex[0];
    }

    /** RGBA pixels into the texture (a new one when usedTexId is -1). */
    public static int loadTexture(Buffer data, int width, int height, int usedTexId) {
        return upload(data, width, height, usedTexId, GLES20.GL_RGBA);
    }

    /** One 8-bit plane (Y, U or V) into a luminance texture. */
    public static int loadYUVTexture(Buffer data, int width, int height, int usedTexId) {
        return upload(data, width, height, usedTexId, GLES20.GL_LUMINANCE);
    }

    /** An interleaved UV plane into a luminance-alpha texture. */
    public static int loadUVTexture(Buffer data, int width, int height, int usedTexId) {
        return upload(data, width, height, usedTexId, GLES20.GL_LUMINANCE_ALPHA);
    }

    private static int upload(Buffer data, int width, int height, int usedTexId, int format) {
        if (data != null) {
            data.position(0);
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        if (usedTexId == NO_TEXTURE) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            setParams(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
            return tex[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, data);
        return usedTexId;
    }

    private static void setParams(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
