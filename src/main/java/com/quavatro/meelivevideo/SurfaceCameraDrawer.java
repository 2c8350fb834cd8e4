/*
 * Shows raw YUV camera frames in either I420 or NV21 layout on an Android Surface, using OpenGL ES
 * 2.0 on one background thread. init submits a loop to a single-thread executor; the loop sleeps
 * 40 ms and calls Draw. Producers pass frames in two ways: updateNV21Buffer and updateYV12Buffer
 * copy them into a shared store buffer under dataCopyLock, while updateI420Buffer queues a GL
 * upload task. Draw splits the bytes into plane textures and draws a full-screen quad whose
 * texture coordinates adjustImageRotation can change. stop parks the loop on drawSyncObj,
 * setNewSurface switches the output surface, and release ends the thread and frees EGL and the
 * SurfaceTexture; the listener must be set before init because innerInit calls it.
 */
package com.quavatro.meelivevideo;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.quavatro.glrender.util.OpenGlUtils;
import com.serenegiant.glutils.EGLBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SurfaceCameraDrawer {

    private static final String TAG = "Preview";
    private static final boolean DEBUG = false; // TODO set false on release
    private DrawerListener mListener;
    private static boolean mIsShowBeautyFace = true;

    private static final boolean DEBUG_TIME = false; // TODO set false on release

    /**
     * Two floats of 4 bytes per vertex make this 8, which is the stride Draw passes to both
     * glVertexAttribPointer calls as a literal.
     */
    private static final int VERTEX_STRIDE = 8;
    private static final int COORDS_PER_VERTEX = 2;

    /**
     * Passes each clip-space position through unchanged and forwards its texture coordinate to the
     * fragment stage.
     */
    private final String mVertexShader = "attribute vec4 position;\n" +
            "attribute vec2 inputTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTexture;\n" +
            "}\n";// 顶点着色器

    private String mFragmentShader;

    /**
     * Samples three single-channel planes and shifts both chroma values down by 0.5 before the
     * fixed conversion; for example Y=0.5 with U=V=0.5 gives r=g=b=0.5, a mid grey.
     */
    private final String mI420FragmentShader =
            "varying lowp vec2 textureCoordinate;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "void main(void)\n" +
            "{\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +// result
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n" +
            "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
            "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
            "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
            "gl_FragColor = vec4(r,g,b, 1.0);\n" +
            "}\n";

    /**
     * Both chroma values come from the same texel of SamplerU, V from its red channel and U from
     * its alpha channel, so each texel must carry one interleaved chroma pair; this shader has no
     * SamplerV.
     */
    private final String mNV21FragmentShader =
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "void main(void)\n" +
            "{\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +// result
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).a - 0.5;\n" +
            "yuv.z = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
            "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
            "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
            "gl_FragColor = vec4(r,g,b, 1.0);\n" +
            "}\n";

    /**
     * 绘制rgb使用的缓冲
     */
    protected ByteBuffer mGLRgbBuffer;

    /**
     * Each id is passed back into the OpenGlUtils loaders as the existing texture and replaced by
     * the id they return.
     */
    private int mTextureId = -1;
    private int mTextureYId = -1;
    private int mTextureUId = -1;
    private int mTextureVId = -1;

    /**
     * Sampler locations are looked up in innerInit once the program exists; SamplerV only appears
     * in the I420 shader.
     */
    private int mYUniformId = 0, mUUniformId = 0, mVUniformId = 0;

    /**
     * Names the texture that backs mSurfaceTexture; it is generated in innerInit.
     */
    private int mExternalTextureId = -1;

    private EGLBase eglBase;
    private SurfaceTexture mSurfaceTexture;
    private EGLBase.IEglSurface renderSurface;
    private Surface mSurface;
    /**
     * Surface callers want to draw to; Draw compares it with mSurface and rebuilds renderSurface
     * when they differ.
     */
    private Surface mNewSurface;
    /**
     * Monitor the draw loop waits on while it is parked; init, setNewSurface, release and finalize
     * notify it.
     */
    private final Object drawSyncObj = new Object();

    private FloatBuffer mTextureBuffer;

    private FloatBuffer mVertexBuffer;

    /**
     * Frame size used by Draw to find plane offsets in the stored frame; init sets it on every
     * call.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    private long mStartTime;
    /**
     * In Draw and setPreviewSize, picks between the YUV plane textures (true) and the single RGBA
     * texture mTextureId (false).
     */
    private boolean isRenderYuvBuffer = true;
    /**
     * Set by init; it chooses the fragment shader once in innerInit, and on each frame it chooses
     * the plane layout and whether a third texture unit is bound.
     */
    private boolean isRenderI420Buffer = true;

    /**
     * The loop keeps running while this is true; release, onDestroy and finalize clear it.
     */
    private boolean isDrawRuning = false;
    /**
     * True from just after innerInit until the thread body has released its surface, so release
     * can wait for the thread to finish.
     */
    private boolean drawThreadIsRuning = false;
    /**
     * Set by stop; the loop waits on drawSyncObj while it is true, and only init clears it.
     */
    private boolean isDrawThreadHang = false;
    /**
     * Set by clearOldFrames to make Draw skip frames, and cleared again by each update call.
     */
    private boolean isUpdataStop = false;

    /**
     * Latest copied frame, guarded by dataCopyLock. It is not cleared after drawing, so Draw
     * uploads the same frame on every tick until a new one arrives.
     */
    private ByteBuffer storeDatabuf = null;
    private final Object dataCopyLock = new Object();

    /**
     * With only one worker thread, every GL call of the draw loop runs on the thread where the EGL
     * surface is made current.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        AtomicInteger atomic = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SuefaceCameraDrawer" + atomic.getAndIncrement());
        }
    });

    /**
     * Program and attribute locations set in innerInit and used on every Draw.
     */
    private int mProgramId;
    private int mTextureHandle;
    private int mVertexHandle;

    /**
     * Twelve floats give six (s,t) pairs, one for each vertex of VERTEX_FULLSCREEN; for example
     * the bottom-left vertex (-1,-1) samples (1,0) in this table.
     */
    private final float TEXTURE_NO_ROTATION_0[] = {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};// 纹理坐标

    private final float TEXTURE_ROTATION_270[] = {0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};// 纹理坐标

    private final float TEXTURE_ROTATION_90[] = {1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};// 纹理坐标

    private final float TEXTURE_ROTATION_270_VFLIP[] = {0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};// 纹理坐标

    private final float TEXTURE_ROTATION_90_VFLIP[] = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};// 纹理坐标

    /**
     * Two triangles that together cover clip space; 12 floats divided by 2 gives the 6 vertices
     * passed to glDrawArrays.
     */
    private final float VERTEX_FULLSCREEN[] = {-1.0f, -1.0f, // 左下角
            -1.0f, 1.0f, // 左上角
            1.0f, 1.0f, // 右上角
            -1.0f, -1.0f, // 左下角
            1.0f, 1.0f, // 右上角
            1.0f, -1.0f, // 右下角
    };// 顶点坐标

    /**
     * Tasks that need the GL context; Draw drains mRunOnDraw on the draw thread after making the
     * surface current and binding the program.
     */
    protected final Queue<Runnable> mRunOnDraw;
    protected final Queue<Runnable> mRunOnDrawEnd;

    public SurfaceCameraDrawer() {
        mRunOnDraw = new LinkedList<Runnable>();
        mRunOnDrawEnd = new LinkedList<Runnable>();
    }

    /**
     * Draws one frame in this order: switch surface if needed, make it current, bind the program,
     * run queued tasks, upload the stored frame, bind textures, draw, then swap.
     */
    public void Draw() {
        // Nothing is drawn until a surface exists and at least one frame has been stored or queued. When the
        // surface was dropped and a new one is waiting, it is rebuilt here but drawn from only on
        // the next tick.
        if (isUpdataStop || renderSurface == null || (storeDatabuf == null && mRunOnDraw.isEmpty())) {
            Log.e("ljc", "renderSurface:" + renderSurface + " mSurface:" +
                    mSurface + " mNewSurface:" + mNewSurface);
            if (renderSurface == null && mNewSurface != null) {
                mSurface = mNewSurface;
                renderSurface = eglBase.createFromSurface(mSurface);
            }
            return;
        }

        // The old EGL surface is released before a new one is built on mNewSurface; a null
        // mNewSurface means there is no output, so nothing is drawn.
        if (mSurface != mNewSurface) {
            mSurface = mNewSurface;
            renderSurface.release();
            if (mNewSurface == null) {
                Log.e("ljc", "renderSurface release");
                renderSurface = null;
                return;
            }
            renderSurface = eglBase.createFromSurface(mSurface);
        }

        // GL calls act on the current context, so this must come before the program is bound and
        // before the queued tasks run.
        renderSurface.makeCurrent();
        GLES20.glUseProgram(mProgramId);
        // Queued tasks run after glUseProgram, so a uniform set by setFloat goes to mProgramId.
        runAll(mRunOnDraw);

        synchronized (dataCopyLock) {
            if (storeDatabuf == null) {
                // only the queued uploads feed this frame
            } else if (isRenderI420Buffer && mPreviewWidth * mPreviewHeight * 3 / 2 <= storeDatabuf.array().length) {
                // The layout is a w*h Y plane followed by two w*h/4 planes. For 640x480 that is Y
                // at 0..307200, the first quarter plane at 307200..384000 (copied into
                // byteBufferV) and the second at 384000..460800 (into byteBufferU), which is the
                // YV12 order of V before U.
                ByteBuffer byteBufferU = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);
                ByteBuffer byteBufferV = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);

                System.arraycopy(storeDatabuf.array(), mPreviewWidth * mPreviewHeight, byteBufferV.array(), 0, mPreviewWidth * mPreviewHeight / 4);
                System.arraycopy(storeDatabuf.array(), (mPreviewWidth * mPreviewHeight) * 5 / 4, byteBufferU.array(), 0, mPreviewWidth * mPreviewHeight / 4);

                // The whole store buffer is passed at full size for Y, because the Y plane is its
                // first w*h bytes.
                mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
                mTextureUId = OpenGlUtils.loadYUVTexture(byteBufferU, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                mTextureVId = OpenGlUtils.loadYUVTexture(byteBufferV, mPreviewWidth / 2, mPreviewHeight / 2, mTextureVId);
            } else {
                // only upload when the stored frame holds a full Y plane plus the interleaved UV plane
                if (mPreviewWidth * mPreviewHeight + mPreviewWidth * mPreviewHeight / 2 <= storeDatabuf.array().length) {
                    // After Y come w*h/2 interleaved chroma bytes; for 640x480 that is 153600
                    // bytes from offset 307200, uploaded as a 320x240 texture with two bytes per
                    // texel.
                    ByteBuffer byteBufferU = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 2);
                    System.arraycopy(storeDatabuf.array(), mPreviewWidth * mPreviewHeight, byteBufferU.array(), 0, mPreviewWidth * mPreviewHeight / 2);

                    mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(byteBufferU, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                }
            }
        }

        // Both attributes read from each buffer's current position, which is why
        // adjustImageRotation and innerInit reset the position to 0.
        GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureBuffer);
        GLES20.glVertexAttribPointer(mVertexHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glEnableVertexAttribArray(mVertexHandle);

        // Y is on unit 0, chroma on unit 1, and V on unit 2 only for I420; each sampler uniform is
        // set to its matching unit number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        if (!isRenderYuvBuffer) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "inputTexture"), 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
            GLES20.glUniform1i(mYUniformId, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
            GLES20.glUniform1i(mUUniformId, 1);

            // The NV21 shader has no SamplerV, so the third plane is bound only in I420 mode.
            if (isRenderI420Buffer) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
                GLES20.glUniform1i(mVUniformId, 2);
            }
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_FULLSCREEN.length / 2);

        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);

        // Presents the drawn frame on the window surface.
        renderSurface.swap();
    }

    /**
     * Overwrites the six texture-coordinate pairs in place. It accepts 90 and 270, and -90 and
     * -270 for the vertically flipped tables; any other value, including 0 and 180, leaves the
     * current coordinates unchanged. Before innerInit the buffer does not exist and the call does
     * nothing.
     */
    public void adjustImageRotation(int rotation) {
        if (mTextureBuffer == null) {
            return;
        }
        Log.e("ljc", "sf drawer adjustImageRotation:" + rotation);
        switch (rotation) {
            case -90:
                mTextureBuffer.put(TEXTURE_ROTATION_90_VFLIP);
                break;
            case -270:
                mTextureBuffer.put(TEXTURE_ROTATION_270_VFLIP);
                break;
            case 90:
                mTextureBuffer.put(TEXTURE_ROTATION_90);
                break;
            case 270:
                mTextureBuffer.put(TEXTURE_ROTATION_270);
                break;
            default:
                break;
        }
        // Draw reads from the current position, so it is reset to the start after the 12 floats
        // are written.
        mTextureBuffer.position(0);
    }

    /**
     * mSurface and mNewSurface are filled only while they are null, so a second call with a
     * different surface leaves them as they are. If the loop already runs, the call only un-parks
     * it and hands the existing SurfaceTexture to the listener again; otherwise it starts the
     * loop.
     */
    public void init(final Surface surface, final boolean isI420, final int PreviewWidth, final int PreviewHeight) {
        this.isRenderI420Buffer = isI420;
        if (mSurface == null) {
            mSurface = surface;
        }
        if (mNewSurface == null) {
            mNewSurface = surface;
        }
        mPreviewWidth = PreviewWidth;
        mPreviewHeight = PreviewHeight;
        if (isDrawRuning) {
            isDrawThreadHang = false;
            synchronized (drawSyncObj) {
                drawSyncObj.notify();
            }
            if (mSurfaceTexture != null) {
                mListener.onReady(mSurfaceTexture);
            }
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("ljc", "texture view draw thread in");
                innerInit(mSurface, mPreviewWidth, mPreviewHeight);
                isDrawRuning = true;
                drawThreadIsRuning = true;
                // Each pass either waits while parked or sleeps and then draws; with no wakeups,
                // one Draw runs about every 40 ms plus the time the draw takes.
                while (isDrawRuning) {
                    if (isDrawThreadHang) {
                        // While parked without an output surface, the EGL surface is dropped, so
                        // the next Draw rebuilds it from whatever surface setNewSurface supplies.
                        if (mNewSurface == null) {
                            mSurface = mNewSurface;
                            if (renderSurface != null) {
                                renderSurface.release();
                                renderSurface = null;
                            }
                            Log.e("ljc", "renderSurface release 2");
                        }
                        synchronized (drawSyncObj) {
                            try {
                                Log.e("ljc", "drawSyncObj lock");
                                // The flags are checked again under the lock, so the loop does not
                                // wait when release or init changed them just before.
                                if (isDrawThreadHang && isDrawRuning) {
                                    drawSyncObj.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // 40 ms per pass gives roughly 25 draws per second at most.
                        Thread.sleep(40);// ~25fps
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Draw();
                }
                // The EGL surface is released on the draw thread before drawThreadIsRuning is
                // cleared, so release only frees eglBase once that surface is gone.
                if (renderSurface != null) {
                    renderSurface.release();
                    renderSurface = null;
                }
                drawThreadIsRuning = false;
                Log.e("ljc", "texture view draw thread exit");
            }
        });
    }

    /**
     * Creates the EGL context once, builds the render surface, fills the coordinate buffers,
     * compiles the shader chosen by isRenderI420Buffer and creates the initial textures. It must
     * run on the draw thread with a non-null surface the first time, because
     * renderSurface.makeCurrent needs a surface.
     */
    private void innerInit(Surface surface, int PreviewWidth, int PreviewHeight) {
        if (eglBase == null) {
            eglBase = EGLBase.createFrom(2, null, false, 0, false);
        }

        if (surface != null) {
            if (renderSurface != null) {
                renderSurface.release();
            }
            renderSurface = eglBase.createFromSurface(surface);
        }

        // Direct memory in native byte order lets GL read the floats; 12 floats times 4 bytes
        // gives 48 bytes, and every rotation table has the same length, so any of them fits.
        ByteBuffer bb = ByteBuffer.allocateDirect(TEXTURE_ROTATION_270.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTextureBuffer = bb.asFloatBuffer();
        mTextureBuffer.put(TEXTURE_NO_ROTATION_0);
        mTextureBuffer.position(0);

        ByteBuffer dc = ByteBuffer.allocateDirect(VERTEX_FULLSCREEN.length * 4);
        dc.order(ByteOrder.nativeOrder());
        mVertexBuffer = dc.asFloatBuffer();
        mVertexBuffer.put(VERTEX_FULLSCREEN);
        mVertexBuffer.position(0);

        if (isRenderI420Buffer) {
            mFragmentShader = mI420FragmentShader;
        } else {
            mFragmentShader = mNV21FragmentShader;
        }
        renderSurface.makeCurrent();
        mProgramId = com.quavatro.meelivevideo.ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");

        mYUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerY");
        mUUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerU");
        mVUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerV");
        // Because mGLRgbBuffer is still null on the first call, the blank textures are always
        // created here even though the size is unchanged.
        setPreviewSize(mPreviewWidth, mPreviewHeight);
        mExternalTextureId = OpenGlUtils.genTexture();

        // The SurfaceTexture is created only once, so later calls keep it bound to the first
        // external texture id.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mExternalTextureId);
        }
        // The listener runs on the draw thread.
        mListener.onReady(mSurfaceTexture);
    }


    /**
     * The uniform is not set right away; it is queued and applied in the next Draw while the
     * program is bound.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {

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
     * The queue lock is held while the tasks run, so runOnDraw callers block until the whole queue
     * is drained.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Queues an upload only when no task is pending, so a frame that arrives while one is still
     * queued is dropped. The array is read only when the task runs on the draw thread, so its
     * contents must stay valid until then. Here the first quarter plane goes to U and the second
     * to V.
     */
    public void updateI420Buffer(final ByteBuffer data,
                                  final int width,
                                  final int height) {
        isUpdataStop = false;

        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                public void run() {
                    ByteBuffer u_buffer = ByteBuffer.allocate(width * height / 4);
                    ByteBuffer v_buffer = ByteBuffer.allocate(width * height / 4);
                    System.arraycopy(data.array(), width * height, u_buffer.array(), 0, width * height / 4);
                    System.arraycopy(data.array(), (width * height) * 5 / 4, v_buffer.array(), 0, width * height / 4);
                    mTextureYId = OpenGlUtils.loadYUVTexture(data, width, height, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(u_buffer, width / 2, height / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(v_buffer, width / 2, height / 2, mTextureVId);
                }
            });
        }
    }

    public void updateNV21Buffer(ByteBuffer data, final int width, final int height) {
        // The store buffer is sized from the frame dimensions as width*height*3/2 bytes and grows
        // when a larger frame arrives. Input data must be array-backed and at least that long.
        synchronized (dataCopyLock) {
            // The store only grows; for 1280x720 it needs 1280*720*3/2 = 1382400 bytes, and a
            // smaller later frame reuses the larger buffer.
            if (storeDatabuf == null || storeDatabuf.capacity() < width * height * 3 / 2) {
                storeDatabuf = ByteBuffer.allocate(width * height * 3 / 2);
            }
            // Copies from index 0 of the backing array whatever the buffer's position is, so data
            // must be array-backed and hold at least w*h*3/2 bytes.
            System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, width * height * 3 / 2);
        }
        isUpdataStop = false;
    }

    /**
     * Stores the bytes exactly as updateNV21Buffer does; Draw decides how to split them from
     * isRenderI420Buffer.
     */
    public void updateYV12Buffer(ByteBuffer data, final int width, final int height) {
        synchronized (dataCopyLock) {
            if (storeDatabuf == null || storeDatabuf.capacity() < width * height * 3 / 2) {
                storeDatabuf = ByteBuffer.allocate(width * height * 3 / 2);
            }
            System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, width * height * 3 / 2);
        }
        isUpdataStop = false;
    }

    /**
     * Creates blank plane textures. Y comes from the zeroed buffer, and chroma is filled with
     * -128, which is 128 as an unsigned byte, about 0.5 once normalized. The shader subtracts 0.5
     * to get neutral chroma, so Y=0 gives r=g=b=0, a black first frame.
     */
    private void setPreviewSize(int previewWidth, int previewHeight) {
        if (mGLRgbBuffer == null || mPreviewWidth != previewWidth || mPreviewHeight != previewHeight) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            int bufLength = previewWidth * previewHeight * 4;
            mGLRgbBuffer = ByteBuffer.allocate(bufLength);
            if (!isRenderYuvBuffer) {
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureId);
            } else {
                if (isRenderI420Buffer) {
                    int length = previewWidth * previewHeight / 4;
                    ByteBuffer byteBufferU = ByteBuffer.allocate(length);
                    ByteBuffer byteBufferV = ByteBuffer.allocate(length);
                    for (int i = 0; i < length; i++) {
                        byteBufferU.array()[i] = -128;
                        byteBufferV.array()[i] = -128;
                    }

                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(byteBufferU, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(byteBufferV, mPreviewWidth / 2, mPreviewHeight / 2, mTextureVId);
                } else {
                    int length = previewWidth * previewHeight / 2;
                    ByteBuffer byteBufferU = ByteBuffer.allocate(length);
                    for (int i = 0; i < length; i++) {
                        byteBufferU.array()[i] = -128;
                    }
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(byteBufferU, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                }
            }
        }
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    /**
     * Stops the loop, wakes it if it is parked, and polls every 5 ms until the thread has finished
     * before freeing EGL and the SurfaceTexture. Called on the draw thread itself it would never
     * return, because only that thread clears drawThreadIsRuning.
     */
    public void release() {
        isDrawRuning = false;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        while (drawThreadIsRuning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mSurface = null;
        mNewSurface = null;
        Log.e("ljc", "sfDrawer release");
    }

    /**
     * Only sets the flag; the loop parks at the start of its next pass, and the stored frame is
     * kept.
     */
    public void stop() {
        isDrawThreadHang = true;
        Log.e("ljc", "sfDrawer Stoped");
    }

    /**
     * Drops the queued uploads and makes Draw skip frames until the next update call; storeDatabuf
     * is kept.
     */
    public void clearOldFrames() {
        isUpdataStop = true;
        mRunOnDraw.clear();
        Log.e("ljc", "sfDrawer clearOldFrames");
    }

    /**
     * Wakes the loop so Draw can switch surfaces. If the loop is still parked, one wakeup lets
     * exactly one Draw run before it waits again.
     */
    public void setNewSurface(Surface surface) {
        mNewSurface = surface;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        Log.e("ljc", "sfdrawer setNewSurface:" + surface);
    }

    /**
     * init does not replace a non-null mSurface, so setting mNewSurface first is what lets Draw
     * move to the new surface.
     */
    public void setNewSurface(Surface surface, boolean isI420, int PreviewWidth, int PreviewHeight) {
        mNewSurface = surface;
        init(surface, isI420, PreviewWidth, PreviewHeight);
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
     * Stays -1 until innerInit has run on the draw thread.
     */
    public int getExternalTextureId() {
        return mExternalTextureId;
    }

    public int getProgramId() {
        return mProgramId;
    }

    /**
     * Only clears the run flag; a parked loop keeps waiting until something notifies drawSyncObj,
     * and nothing is freed here.
     */
    public void onDestroy() {
        isDrawRuning = false;
    }

    /**
     * Does the same shutdown as release and also drops the stored frame.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        isDrawRuning = false;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        while (drawThreadIsRuning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mSurface = null;
        mNewSurface = null;
        storeDatabuf = null;
        Log.e("ljc", "sfDrawer finalize");
    }

    /**
     * Must be called before init, because innerInit and init call onReady without checking for
     * null.
     */
    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /**
     * Both ratios are the fixed value 1.0.
     */
    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }


    /**
     * onReady receives the shared SurfaceTexture, either on the draw thread at the end of
     * innerInit or on the caller's thread when init finds the loop already running.
     */
    public interface DrawerListener {
        public void onReady(SurfaceTexture surfaceTexture);
    }

}
