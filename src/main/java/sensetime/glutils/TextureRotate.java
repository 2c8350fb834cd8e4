package sensetime.glutils;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import sensetime.util.TextureRotateUtil;

/**
 * Draws a 2D texture turned by the camera orientation, and flipped if asked, into a texture of
 * its own of width x height.
 */
public class TextureRotate {
    private int width;
    private int height;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int program;
    private int[] texture;
    private int frameBuffer;
    private FloatBuffer cube;
    private boolean inited;

    /** The GL objects are made on the first render, on the GL thread. */
    public void init(int width, int height, boolean flipHorizontal, boolean flipVertical, boolean ownTexture) {
        this.width = width;
        this.height = height;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.inited = true;
    }

    public boolean isInit() {
        return inited;
    }

    /** The id of the texture drawn. */
    public int render(int textureId, int orientation) {
        if (program == 0) {
            program = GlUtil.createProgram(GlUtil.FRAGMENT_2D);
            texture = new int[1];
            GlUtil.initEffectTexture(width, height, texture, GLES20.GL_TEXTURE_2D);
            frameBuffer = GlUtil.generateFrameBuffer(texture[0]);
            cube = GlUtil.floatBuffer(TextureRotateUtil.CUBE);
        }
        GlUtil.draw(program, frameBuffer, width, height, cube,
                TextureRotateUtil.getRotation(orientation, flipHorizontal, flipVertical),
                new int[]{GLES20.GL_TEXTURE_2D}, textureId);
        return texture[0];
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            program = 0;
        }
        inited = false;
    }
}
