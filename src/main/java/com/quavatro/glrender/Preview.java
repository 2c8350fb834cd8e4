/*
 * Draws YUV camera frames as a full-screen quad with OpenGL ES 2.0, doing the YUV-to-RGB
 * conversion in a fragment shader. The constructor builds the vertex and texture-coordinate
 * buffers and links a program whose fragment shader reads either three planes or a luma plane plus
 * an interleaved chroma plane. The update methods and setFloat do not touch GL directly; they
 * queue work on mRunOnDraw, and onDraw drains that queue before binding textures and drawing.
 * Because the constructor already calls GL, it must run on a thread with a current GL context, and
 * onDraw must run on that same thread.
 */
package com.quavatro.glrender;

import android.content.Context;
import android.opengl.GLES20;

import com.quavatro.glrender.util.OpenGlUtils;
import com.quavatro.meelivevideo.ShaderUtil;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class Preview {

    private static final String TAG = "Preview";

    private static final boolean DEBUG = false;

    private static final boolean DEBUG_TIME = DEBUG || false;

    /**
     * Static, so these are shared by every instance; the constructor overwrites
     * isRenderI420Buffer, and both flags steer onDraw and setPreviewSize.
     */
    public static boolean isRenderI420Buffer = true;
    public static boolean isRenderYuvBuffer = true;

    /**
     * Zero-filled scratch buffer of width*height*4 bytes; setPreviewSize uploads it as the initial
     * luma or RGB texture.
     */
    protected ByteBuffer mGLRgbBuffer;

    private int mTextureId = -1;
    private int mTextureYId = -1;
    private int mTextureUId = -1;
    private int mTextureVId = -1;
    private int mExternalTextureId = -1;

    private int mProgramId;
    private int mTextureHandle;
    private int mVertexHandle;
    private int mWidthOffsetHandle;
    private int mHeightOffsetHandle;

    private static final int COORDS_PER_VERTEX = 2;
    /**
     * Byte distance between consecutive vertices: 2 floats of 4 bytes each, so 8.
     */
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;

    private final String mVertexShader =
            "attribute vec4 position;\n" +
            "attribute vec2 inputTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTexture;\n" +
            "}\n";

    /**
     * Samples Y, U and V from three single-channel textures, shifts chroma by 0.5 so mid-grey is
     * zero, then applies fixed linear coefficients to get RGB.
     */
    private final String mI420FragmentShader =
            "varying lowp vec2 textureCoordinate;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "void main(void)\n" +
            "{\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n" +
            "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
            "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
            "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
            "gl_FragColor = vec4(r,g,b, 1.0);\n" +
            "}\n";

    /**
     * Uses one chroma texture for both components, taking U from the alpha channel and V from the
     * red channel of SamplerU.
     */
    private final String mNV21FragmentShader =
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "void main(void)\n" +
            "{\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).a - 0.5;\n" +
            "yuv.z = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
            "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
            "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
            "gl_FragColor = vec4(r,g,b, 1.0);\n" +
            "}\n";

    /**
     * Holds whichever fragment shader initBuffers picked; it is only read when the program is
     * linked.
     */
    private String mFragmentShader;

    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * Default output size used by setOffset until setOutputSize is called.
     */
    private int mOutputWidth = 480;
    private int mOutputHeight = 640;

    private FloatBuffer mVertexBuffer, mTextureBuffer;
    private Context mContext;

    /**
     * Tasks queued from any thread and run on the GL thread at the start (mRunOnDraw) or end
     * (mRunOnDrawEnd) of onDraw; access is guarded by locking each queue itself.
     */
    protected final Queue<Runnable> mRunOnDraw;
    protected final Queue<Runnable> mRunOnDrawEnd;

    private final float[] mTexturePoints0 = {
            1.0f, 0.0f, // bottom right(vflip)
            1.0f, 1.0f, // bottom right
            0.0f, 1.0f, // bottom left
            1.0f, 0.0f, // bottom right(vflip)
            0.0f, 1.0f, // bottom left
            0.0f, 0.0f, // top left(vflip)
    };
    private final float[] mTexturePoints270 = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };
    private final float[] mTexturePoints90 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    private final float[] mTexturePoints270flip = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    private final float[] mTexturePoints90flip = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Two triangles in clip space covering the viewport, (-1,-1),(-1,1),(1,1) and
     * (-1,-1),(1,1),(1,-1); 12 floats give 6 vertices.
     */
    private final float mVertexPoints[] = {
            -1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f,
    };

    FileOutputStream mOutStream = null;

    private long mStartTime;

    /**
     * The flag picks the shader: true links the three-plane shader, false the interleaved-chroma
     * one, and it is also stored in the shared static.
     */
    public Preview(Context context, boolean isRenderI420Buffer) {
        mContext = context;
        mRunOnDraw = new LinkedList<Runnable>();
        mRunOnDrawEnd = new LinkedList<Runnable>();
        mExternalTextureId = OpenGlUtils.genTexture();
        Preview.isRenderI420Buffer = isRenderI420Buffer;
        initBuffers(isRenderI420Buffer);
    }

    /**
     * Order matters: the program must be in use before queued tasks run, because those tasks
     * upload textures and set uniforms that belong to it.
     */
    public void onDraw() {
        GLES20.glUseProgram(mProgramId);
        runAll(mRunOnDraw);

        GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
        GLES20.glVertexAttribPointer(mVertexHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glEnableVertexAttribArray(mVertexHandle);

        // Texture units 0, 1 and 2 are bound to the Y, U and V samplers; each sampler uniform is
        // given its unit number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (!isRenderYuvBuffer) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "inputTexture"), 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerY"), 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerU"), 1);

            // Only the three-plane path has a SamplerV; in the interleaved path unit 2 is left
            // unbound.
            if (isRenderI420Buffer) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerV"), 2);
            }
        }

        // Vertex count is 12 floats / 2 coordinates = 6, which draws both triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexPoints.length / COORDS_PER_VERTEX);

        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);

        runAll(mRunOnDrawEnd);
    }

    // Loads the texture coordinates for a rotation; negative values pick the flipped sets.
    public void adjustImageRotation(int cameraId) {

        // Each case overwrites all 12 texture coordinates from index 0, which works because the
        // position is reset to 0 after every put. Any value other than the five listed keeps the
        // previous coordinates.
        switch (cameraId) {
            case 0:
                mTextureBuffer.put(mTexturePoints0);
                break;
            case -90:
                mTextureBuffer.put(mTexturePoints90flip);
                break;
            case 90:
                mTextureBuffer.put(mTexturePoints90);
                break;
            case -270:
                mTextureBuffer.put(mTexturePoints270flip);
                break;
            case 270:
                mTextureBuffer.put(mTexturePoints270);
                break;
        }

        // Rewinds so glVertexAttribPointer reads from the first coordinate.
        mTextureBuffer.position(0);
    }

    /**
     * Direct buffers in native byte order are needed so GL can read the float data in place. Both
     * arrays hold 12 floats, so each buffer is 48 bytes.
     */
    private void initBuffers(boolean isTakePhoto) {
        ByteBuffer bb = ByteBuffer.allocateDirect(mTexturePoints270.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTextureBuffer = bb.asFloatBuffer();
        mTextureBuffer.put(mTexturePoints0);
        mTextureBuffer.position(0);

        ByteBuffer pb = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
        pb.order(ByteOrder.nativeOrder());
        mVertexBuffer = pb.asFloatBuffer();
        mVertexBuffer.put(mVertexPoints);
        mVertexBuffer.position(0);

        // Despite the parameter name, true selects the three-plane shader used for I420 and YV12
        // input, and false selects the interleaved-chroma shader.
        if (isTakePhoto) {
            mFragmentShader = mI420FragmentShader;
        } else {
            mFragmentShader = mNV21FragmentShader;
        }

        // The attribute locations are looked up by the names declared in mVertexShader and are
        // valid only for this program.
        mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");
    }

    /**
     * Neither shader in this class declares these uniforms; for a name that is absent,
     * glGetUniformLocation returns -1, and GL ignores uniform calls at location -1.
     */
    protected void initTexelOffsets() {
        mWidthOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureWidthOffset");
        mHeightOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureHeightOffset");
    }

    /**
     * Converts the ratio into a per-texel step; with ratio 1.0 and the default 480x640 output, the
     * steps are about 0.00208 and 0.00156.
     */
    private void setOffset() {
        float ratio = getHorizontalTexelOffsetRatio();
        setFloat(mWidthOffsetHandle, ratio / mOutputWidth);
        setFloat(mHeightOffsetHandle, ratio / mOutputHeight);
    }

    /**
     * Deferred through mRunOnDraw because glUniform1f needs the GL thread and a program in use. A
     * pending task here also makes the update methods drop the next frame.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(
                new Runnable() {
                    @Override
                    public void run() {
                        GLES20.glUniform1f(location, floatValue);
                    }
                });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    /**
     * Runs every task while holding the queue lock, so threads adding tasks wait until the drain
     * finishes, and tasks added by a running task run in the same pass.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * A frame is dropped if any task is still queued, so at most one upload waits. data must be
     * array-backed, since array() throws otherwise. For 640x480, Y is 307200 bytes, U starts at
     * 307200 and V at 384000 (width*height*5/4), each 76800 bytes long.
     */
    public void updateI420Buffer(final ByteBuffer data, final int width, final int height) {
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(
                    new Runnable() {
                        @Override
                        public void run() {
                            ByteBuffer bufferU = ByteBuffer.allocate(width * height / 4);
                            ByteBuffer bufferV = ByteBuffer.allocate(width * height / 4);
                            System.arraycopy(data.array(), width * height, bufferU.array(), 0, width * height / 4);
                            System.arraycopy(data.array(), width * height * 5 / 4, bufferV.array(), 0, width * height / 4);

                            mTextureYId = OpenGlUtils.loadYUVTexture(data, width, height, mTextureYId);
                            mTextureUId = OpenGlUtils.loadYUVTexture(bufferU, width / 2, height / 2, mTextureUId);
                            mTextureVId = OpenGlUtils.loadYUVTexture(bufferV, width / 2, height / 2, mTextureVId);
                        }
                    });
        }
    }

    /**
     * The interleaved chroma plane follows Y and is width*height/2 bytes long. For 640x480 that is
     * 153600 bytes starting at offset 307200, so the buffer needs at least 460800 bytes.
     */
    public void updateNV21Buffer(final ByteBuffer data, final int width, final int height) {
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(
                    new Runnable() {
                        @Override
                        public void run() {
                            int frameSize = width * height;
                            byte[] bytes = data.array();
                            // Frames shorter than a full Y plane plus chroma plane are skipped
                            // silently instead of failing in arraycopy.
                            if (frameSize + width * height / 2 <= bytes.length) {
                                ByteBuffer bufferU = ByteBuffer.allocate(width * height / 2);
                                System.arraycopy(bytes, frameSize, bufferU.array(), 0, frameSize / 2);
                                mTextureYId = OpenGlUtils.loadYUVTexture(data, width, height, mTextureYId);
                                mTextureUId = OpenGlUtils.loadUVTexture(bufferU, width / 2, height / 2, mTextureUId);
                            }
                        }
                    });
        }
    }

    /**
     * Same layout as I420 except that V comes before U, so the two offsets are swapped and the
     * same three-plane shader can be used.
     */
    public void updateYV12Buffer(final ByteBuffer data, final int width, final int height) {
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(
                    new Runnable() {
                        @Override
                        public void run() {
                            ByteBuffer bufferU = ByteBuffer.allocate(width * height / 4);
                            ByteBuffer bufferV = ByteBuffer.allocate(width * height / 4);
                            System.arraycopy(data.array(), width * height, bufferV.array(), 0, width * height / 4);
                            System.arraycopy(data.array(), width * height * 5 / 4, bufferU.array(), 0, width * height / 4);

                            mTextureYId = OpenGlUtils.loadYUVTexture(data, width, height, mTextureYId);
                            mTextureUId = OpenGlUtils.loadYUVTexture(bufferU, width / 2, height / 2, mTextureUId);
                            mTextureVId = OpenGlUtils.loadYUVTexture(bufferV, width / 2, height / 2, mTextureVId);
                        }
                    });
        }
    }

    /**
     * Textures are reallocated only on the first call or when the size changes; repeated calls
     * with the same size do nothing.
     */
    public void setPreviewSize(int previewWidth, int previewHeight) {
        if (mGLRgbBuffer == null || mPreviewWidth != previewWidth || mPreviewHeight != previewHeight) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;

            mGLRgbBuffer = ByteBuffer.allocate(previewWidth * previewHeight * 4);
            if (!isRenderYuvBuffer) {
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, previewWidth, previewHeight, mTextureId);
            } else {
                // Chroma planes start at the neutral value 128
                if (isRenderI420Buffer) {
                    // Filling chroma with 128 makes it sample as 128/255 - 0.5, about 0.002, so
                    // the zeroed luma shows as near-black rather than a strong colour cast, as
                    // chroma of 0 would give.
                    ByteBuffer bufferU = ByteBuffer.allocate(previewWidth * previewHeight / 4);
                    ByteBuffer bufferV = ByteBuffer.allocate(previewWidth * previewHeight / 4);
                    for (int i = 0; i < previewWidth * previewHeight / 4; i++) {
                        bufferU.array()[i] = (byte) 128;
                        bufferV.array()[i] = (byte) 128;
                    }

                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, previewWidth, previewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(bufferU, previewWidth / 2, previewHeight / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(bufferV, previewWidth / 2, previewHeight / 2, mTextureVId);
                } else {
                    // The interleaved plane holds one U/V byte pair for each of the
                    // (width/2)*(height/2) chroma samples, so it needs width*height/2 bytes.
                    ByteBuffer bufferU = ByteBuffer.allocate(previewWidth * previewHeight / 2);
                    for (int i = 0; i < previewWidth * previewHeight / 2; i++) {
                        bufferU.array()[i] = (byte) 128;
                    }

                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, previewWidth, previewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(bufferU, previewWidth / 2, previewHeight / 2, mTextureUId);
                }
            }
        }
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTextureYId() {
        return mTextureYId;
    }

    public int getTextureUId() {
        return mTextureUId;
    }

    public int getTextureVId() {
        return mTextureVId;
    }

    /**
     * This texture is generated in the constructor and is not otherwise used by this class.
     */
    public int getExternalTextureId() {
        return mExternalTextureId;
    }

    public int getProgramId() {
        return mProgramId;
    }

    public void onDestroy() {

    }

    public void changePreview() {
        mIsShowBeautyFace = !mIsShowBeautyFace;
    }

    //是否显示美颜效果
    private static boolean mIsShowBeautyFace = true;

    public static void setIsShowBeautyFace(boolean isShow) {
        mIsShowBeautyFace = isShow;
    }

    /**
     * Takes effect on the next onDraw, because setOffset only queues the uniform writes.
     */
    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        setOffset();
    }

    /**
     * setOffset divides this ratio by the output width and height to get the texel step.
     */
    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }
}
