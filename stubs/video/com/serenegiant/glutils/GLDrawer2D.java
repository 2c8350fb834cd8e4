// Stand-in for GLDrawer2D of serenegiant's GL utilities (com.serenegiant.glutils), not on Maven Central: a GL renderer
// that draws a texture into its own render texture. No renderer is rebuilt here: the render texture is the drawn one.
package com.serenegiant.glutils;

public class GLDrawer2D {
    private final float[] vertices;
    private final float[] texcoord;
    private final boolean oes;
    private int width;
    private int height;
    private boolean released;

    public GLDrawer2D(float[] vertices, float[] texcoord, boolean isOES) {
        this.vertices = vertices;
        this.texcoord = texcoord;
        this.oes = isOES;
    }

    public void initRenderTex(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The texture drawn into this drawer's render target; with no renderer, the source texture itself. */
    public int drawToTex(int texId, float[] texMatrix, int offset, int width, int height, int flags) {
        return released ? 0 : texId;
    }

    /** A new texture for the frames to draw (external OES when this drawer was made for OES). */
    public int initTex() {
        int[] tex = new int[1];
        android.opengl.GLES20.glGenTextures(1, tex, 0);
        android.opengl.GLES20.glBindTexture(oes ? android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES : android.opengl.GLES20.GL_TEXTURE_2D, tex[0]);
        return tex[0];
    }

    /** Draws the texture (and the watermark texture, -1 for none) onto the current surface; no renderer here. */
    public void draw(int texId, int wmTexId, float[] mvpMatrix, float[] texMatrix, float[] wmMatrix, int offset) {
    }

    public void release() {
        released = true;
    }
}
