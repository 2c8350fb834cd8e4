package sensetime;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import sensetime.glutils.GlUtil;
import sensetime.util.TextureRotateUtil;

/**
 * Turns a camera frame into the RGBA texture the SenseTime stages work on: a texture (2D or the
 * camera's external one) or a buffer (RGBA, or NV21 from the preview callback), drawn upright by
 * the orientation into a texture of the frame size. Must run on the GL thread.
 */
public class FrameSource {
    private int width;
    private int height;
    private boolean rgbaInput = true;
    private int orientation;
    private boolean mirror;
    private int program2d;
    private int programOes;
    private int programNv21;
    private int[] output;
    private int frameBuffer;
    private int[] input;
    private FloatBuffer cube;

    /** rgbaInput: buffers come as RGBA (otherwise NV21); the frame is width x height. */
    public void initFrame(boolean rgbaInput, int width, int height, int screenWidth, int screenHeight) {
        this.rgbaInput = rgbaInput;
        if (width != this.width || height != this.height) {
            release();
        }
        this.width = width;
        this.height = height;
    }

    public void setOrientation(int orientation, boolean mirror) {
        this.orientation = orientation;
        this.mirror = mirror;
    }

    private void ensureGl() {
        if (output == null) {
            output = new int[1];
            GlUtil.initEffectTexture(width, height, output, GLES20.GL_TEXTURE_2D);
            frameBuffer = GlUtil.generateFrameBuffer(output[0]);
            cube = GlUtil.floatBuffer(TextureRotateUtil.CUBE);
        }
    }

    private float[] coords() {
        return TextureRotateUtil.getRotation(orientation, mirror, false);
    }

    /** The frame texture drawn upright; oes: it is the camera's external texture. */
    public int processTexture(int textureId, boolean oes) {
        ensureGl();
        int program;
        if (oes) {
            if (programOes == 0) {
                programOes = GlUtil.createProgram(GlUtil.FRAGMENT_OES);
            }
            program = programOes;
        } else {
            if (program2d == 0) {
                program2d = GlUtil.createProgram(GlUtil.FRAGMENT_2D);
            }
            program = program2d;
        }
        GlUtil.draw(program, frameBuffer, width, height, cube, coords(),
                new int[]{oes ? GlUtil.OES : GLES20.GL_TEXTURE_2D}, textureId);
        return output[0];
    }

    /**
     * The frame buffer uploaded and drawn upright. texCoords, when given, replace the
     * orientation's coordinates.
     */
    public int processBuffer(boolean rgba, ByteBuffer data, float[] texCoords) {
        ensureGl();
        float[] coords = texCoords != null ? texCoords : coords();
        if (input == null) {
            input = new int[2];
            input[0] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            input[1] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }
        data.position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input[0]);
        if (rgba) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            if (program2d == 0) {
                program2d = GlUtil.createProgram(GlUtil.FRAGMENT_2D);
            }
            GlUtil.draw(program2d, frameBuffer, width, height, cube, coords, new int[]{GLES20.GL_TEXTURE_2D}, input[0]);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
            data.position(width * height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input[1]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, data.slice());
            if (programNv21 == 0) {
                programNv21 = GlUtil.createProgram(GlUtil.FRAGMENT_NV21);
            }
            GlUtil.draw(programNv21, frameBuffer, width, height, cube, coords,
                    new int[]{GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_2D}, input[0], input[1]);
        }
        return output[0];
    }

    public void release() {
        if (output != null) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, output, 0);
            output = null;
        }
        if (input != null) {
            GLES20.glDeleteTextures(2, input, 0);
            input = null;
        }
        for (int program : new int[]{program2d, programOes, programNv21}) {
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
        }
        program2d = programOes = programNv21 = 0;
    }
}
