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

    public void release() {
        released = true;
    }
}
