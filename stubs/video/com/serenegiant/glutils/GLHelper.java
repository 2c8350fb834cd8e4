// Stand-in for GLHelper of serenegiant's GL utilities (com.serenegiant.glutils), not on Maven Central: texture helpers
// of a GL renderer, written from their callers with plain GLES20 calls.
package com.serenegiant.glutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GLHelper {

    public static void deleteTex(int texId) {
        GLES20.glDeleteTextures(1, new int[]{texId}, 0);
    }

    /** Loads the given bitmap, or else the PNG file, into a new 2D texture: {texture id, width, height}, or null when it can't be read. */
    public static int[] loadTextureFromPNG(Context context, String path, Bitmap bitmap) {
        Bitmap picture = bitmap != null ? bitmap : path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, picture, 0);
        int[] result = {tex[0], picture.getWidth(), picture.getHeight()};
        if (picture != bitmap) {
            picture.recycle();
        }
        return result;
    }
}
