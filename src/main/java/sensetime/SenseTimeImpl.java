/*
 * Wraps native human-action detection, face sticker, beautify and stream filter engines behind two
 * proxies: getControl() for settings and getProcessor() for the per-frame pipeline. Setup runs in
 * stages: initResources picks engines from a feature bit mask, initCommonCtx posts model loading
 * to a private looper thread, initParams records frame size, and initOpenGlESCtx creates the
 * GL-dependent engines and their output textures. Each frame goes through source conversion,
 * beautify and filter in processFrame, then sticker drawing in processPreviewFrame, each stage
 * replacing the texture id only when its native call returns 0. The outer class and both inner
 * proxies share all fields; humanActionLock guards the human-action engine.
 */
package sensetime;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.sensetime.stmobile.model.STHumanAction;

import java.nio.ByteBuffer;

import sensetime.glutils.GlUtil;
import sensetime.util.FileUtils;
import sensetime.util.STLog;

public class SenseTimeImpl {

    /**
     * Guards humanActionNative, which the looper thread creates, frame calls use for detection and
     * release destroys.
     */
    private final Object humanActionLock;
    private boolean trackModelFromFile = false;
    private boolean resourcesInited = false;
    private boolean openGlInited = false;
    private boolean commonCtxInited = false;
    private boolean paramsInited = false;
    /**
     * Bit mask given once to initResources: 1 human action, 2 face sticker, 4 filter, 8 beautify,
     * 0x20 hand sticker; the later init steps test the same bits again.
     */
    private int features = 0;
    private Object lock = new Object();
    /**
     * Each Enabled flag records that initResources created the engine object; the matching Ready
     * flag below records that its native createInstance returned 0. Frame processing checks both.
     */
    private boolean beautifyEnabled = false;
    /**
     * Set through setRenderEnabled and cleared when an empty sticker name is chosen; gates sticker
     * drawing and detection in processPreviewFrame.
     */
    private boolean renderEnabled = false;
    private boolean humanActionRequired = false;
    private boolean filterEnabled = false;
    private boolean mirrorDefault = true;
    private boolean frontCamera = false;
    private Context context;
    private RenderThread renderThread;
    private Handler renderHandler;
    //current selected face sticker
    private String currentFaceSticker;
    private String currentHandSticker;
    //track model path
    private String trackModelPath;
    private int rotation;
    private int format;
    private int width;
    private int height;
    private int channels;
    private int stride;

    /**
     * Action bits passed to detection; sticker selection ORs in or fixes its value, an empty
     * sticker resets it to 0, and detectHumanAction sets it to 1 before each call.
     */
    private long triggerAction;

    private FrameSource frameSource;
    /**
     * Slots 0 to 5 mirror values sent to the native beautify engine through beautifyParamIndexes;
     * processFrame runs detection only when slot 3, 4 or 5 is above 0.
     */
    private float[] beautifyParams = new float[8];
    private float filterStrength = 0.5f;
    /**
     * processFrame copies the pending style and strength into the applied pair and calls the
     * native filter only when they differ, so a change takes effect on the next processed frame.
     */
    private float pendingFilterStrength = 0.5f;
    private String filterStyle;
    private String pendingFilterStyle;

    private ProcessorInterface processorProxy;
    private STMobileStickerNative faceSticker;
    private STMobileStickerNative handSticker;
    private STBeautifyNative beautifyNative;
    private STMobileStreamFilterNative filterNative;
    private STMobileHumanActionNative humanActionNative;

    private ControlInterface controlProxy;
    private RenderStateListener renderListener;
    private EffectListener effectListener;

    /**
     * Allocated in initParams at width*height*3/2 bytes, e.g. 1280x720 gives 1382400.
     */
    private byte[] yuvBuffer;
    /**
     * Each array holds one GL texture created at width x height by the matching init method and
     * reused as that stage's output on every frame.
     */
    private int[] beautifyTextures;
    private int[] filterTextures;
    private int[] faceStickerTextures;

    /**
     * Latest detection result; the sticker callback reads it and then clears it, so each detection
     * reaches onStickerRenderStatus at most once.
     */
    private STHumanAction lastHumanAction;
    private boolean beautifyReady = false;
    private boolean filterReady = false;
    private boolean faceStickerReady = false;
    private boolean handActionReady = false;
    /**
     * Output object handed to the native beautify call in processFrame.
     */
    private STHumanAction humanActionResult = new STHumanAction();
    private int cameraOrientation;
    private boolean mirror = true;

    /**
     * Starts the looper thread and blocks in awaitLooper until its Looper exists, so renderHandler
     * can take posts as soon as the constructor returns.
     */
    public SenseTimeImpl(Context c) {
        humanActionLock = new Object();
        context = c;
        controlProxy = new ControlImpl();
        processorProxy = new ProcessorImpl();
        renderThread = new RenderThread(getClass().getSimpleName());
        renderThread.start();
        renderHandler = new Handler(renderThread.awaitLooper());
    }

    public SenseTimeImpl() {
        this(null);
        trackModelFromFile = false;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    /**
     * Acts once per instance, since release does not reset resourcesInited, and only creates
     * engine objects whose bits are set; native instances come later from initHumanAction and the
     * GL init methods.
     */
    public void initResources(int feat) {
        if (!resourcesInited) {
            STLog.d("Sense time resource inited!");
            // Example: feat 0x0E sets bits 2, 4 and 8, creating sticker, filter and beautify
            // engines but no human-action engine, so detection never runs.
            features = feat;

            // Human action also needs the device adaptation config to allow camera effects;
            // handActionReady is set here, before any model is loaded.
            if ((features & 1) == 1 && humanActionNative == null && AdaptConfigMgr.getInstance().getSupportCameraEffect()) {
                humanActionNative = new STMobileHumanActionNative();
                handActionReady = true;
            }

            if ((features & 2) == 2) {
                if (faceSticker == null) {
                    faceSticker = new STMobileStickerNative();
                }
            }

            if ((features & 0x20) == 0x20) {
                if (handSticker == null) {
                    handSticker = new STMobileStickerNative();
                }
            }

            if ((features & 8) == 8) {
                if (beautifyNative == null) {
                    beautifyNative = new STBeautifyNative();
                    beautifyEnabled = true;
                }
            }

            if ((features & 4) == 4) {
                filterNative = new STMobileStreamFilterNative();
                filterEnabled = true;
            }
            resourcesInited = true;
        }

    }

    /**
     * Loads the tracking model on the looper thread so the caller does not block; does nothing
     * once release has cleared the handler.
     */
    private void initHumanAction() {
        if (renderHandler == null) {
            return;
        }
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                String modelPath = trackModelPath;
                // When trackModelFromFile is set, the path from FileUtils replaces any path given
                // through setTrackModelPath.
                if (trackModelFromFile) {
                    modelPath = FileUtils.getTrackModelPath(context);
                }

                if (TextUtils.isEmpty(modelPath)) {
                    STLog.e("initHumanAction error, the model path is null!");
                }
                // The lock keeps creation from overlapping a detection or release; the null check
                // covers release having run before this task.
                synchronized (humanActionLock) {
                    if (null == humanActionNative) {
                        return;
                    }
                    int ret = humanActionNative.createInstance(modelPath, 131184);
                    STLog.i("The result for createInstance for human_action is " + ret);
                    // Only a successful create gets setParam; a failure goes to the listener with
                    // the native return code.
                    if (ret == 0) {
                        humanActionNative.setParam(4, 2.0f);
                    } else if (effectListener != null) {
                        effectListener.onHumanActionInitError("Init human acton error", ret);
                    }
                }
            }
        });
    }

    /**
     * Needs a current GL context because it allocates the sticker output texture once at the width
     * and height set by initParams; the texture is made even if createInstance fails, but
     * faceStickerReady stays false then.
     */
    private void initFaceSticker() {
        int ret = faceSticker.createInstance(context);
        if (ret == 0) {
            faceStickerReady = true;
            updateTriggerAction(faceSticker);
        }

        if (faceStickerTextures == null) {
            faceStickerTextures = new int[1];
            GlUtil.initEffectTexture(width, height, faceStickerTextures, GLES20.GL_TEXTURE_2D);
            GlUtil.checkGlError("dev gen mFaceStickerTextureOutId");
        }
        STLog.e("====dev The result for create face sticker instance is "
                + ret + " ctx:" + EGL14.eglGetCurrentContext());
        if (effectListener != null) {
            effectListener.onFaceStickerInit(-10000,"Init Face sticker", ret);
        }
        // Registers the class-wide render callback, which reports through effectListener using
        // lastHumanAction.
        STMobileStickerNative.setCallback(stickerCallback);
    }

    private void initBeautify() {
        int ret = beautifyNative.createInstance();
        if (ret == 0) {
            beautifyReady = true;
            // Defaults go to the engine and into beautifyParams at matching slots (native type 1
            // to slot 0, type 3 to slot 1, through type 7 to slot 5), so setBeautifyParam and the
            // slot 3-5 check in processFrame start from these values.
            beautifyNative.setParam(1, 0.36f);
            beautifyNative.setParam(3, 0.74f);
            beautifyNative.setParam(4, 0.02f);
            beautifyNative.setParam(5, 0f);
            beautifyNative.setParam(6, 0f);
            beautifyNative.setParam(7, 0f);
            beautifyParams[0]=0.36f;
            beautifyParams[1]=0.74f;
            beautifyParams[2]=0.02f;
            beautifyParams[3]=0f;
            beautifyParams[4]=0f;
            beautifyParams[5]=0f;
        }

        if (beautifyTextures == null) {
            beautifyTextures = new int[1];
            GlUtil.initEffectTexture(width, height, beautifyTextures, GLES20.GL_TEXTURE_2D);
        }
        if (effectListener != null)
            effectListener.onBeautifyInit("InitBeauty", ret);
        STLog.i("the result is for initBeautify " + ret);
    }

    /**
     * Resets both style fields to the same empty value, so processFrame does not call setStyle
     * again until the pending style changes.
     */
    private void initFilter() {
        filterStyle = "";
        pendingFilterStyle = "";
        int result = filterNative.createInstance();
        if (result == 0) {
            filterReady = true;
            filterNative.setStyle(filterStyle);
            // The pending strength, 0.5 by default, is applied here so a value chosen before GL
            // init is kept.
            filterStrength = pendingFilterStrength;
            filterNative.setParam(0, filterStrength);
        }

        if (filterTextures == null) {
            filterTextures = new int[1];
            GlUtil.initEffectTexture(width, height, filterTextures, GLES20.GL_TEXTURE_2D);
        }
        if (effectListener != null)
            effectListener.onFilterInit("Init filter", result);

    }

    private void updateTriggerAction(STMobileStickerNative stmsn) {
        // triggerActionEnabled starts false, so the value is fixed at 96 instead of gathering the
        // sticker's trigger bits.
        if (!triggerActionEnabled) {
            triggerAction = 96L;
        } else {
            triggerAction |= stmsn.getTriggerAction();
        }
    }

    /**
     * Stops the looper thread, drops proxies and listeners, and destroys each native engine; the
     * params, common and GL init guards are cleared, but resourcesInited stays set, and getControl
     * and getProcessor return null afterwards.
     */
    public void release() {
        if (renderThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets tasks already due, such as a posted model load, run before the
                // looper stops.
                renderThread.quitLooperSafely();
            } else {
                renderThread.quitLooper();
            }
            renderHandler = null;
            renderThread = null;
        }
        context = null;
        controlProxy = null;
        processorProxy = null;
        frameSource = null;
        effectListener = null;
        renderListener = null;
        beautifyReady = false;
        filterReady = false;
        faceStickerReady = false;
        handActionReady = false;
        if (beautifyNative != null) {
            beautifyNative.destroyBeautify();
            beautifyNative = null;
        }

        if (faceSticker != null) {
            faceSticker.destroyInstance();
            faceSticker = null;
        }

        // Held so destruction cannot overlap a model load or detection holding the same lock.
        synchronized (humanActionLock) {
            if (humanActionNative != null) {
                humanActionNative.destroyInstance();
                humanActionNative = null;
            }
        }

        if (filterNative != null) {
            filterNative.destroyInstance();
            filterNative = null;
        }

        paramsInited = false;
        commonCtxInited = false;
        openGlInited = false;
        STLog.d("Sense time is released!");

    }

    public ControlInterface getControl() {
        return controlProxy;
    }

    public ProcessorInterface getProcessor() {
        return processorProxy;
    }

    /**
     * Called by the sticker engine as it renders; reports the hand count and the first hand's
     * action, or -100000 when the last result had no hands.
     */
    private STMobileStickerNative.ItemCallback stickerCallback = new STMobileStickerNative.ItemCallback() {
        @Override
        public void processTextureCallback(String s, STMobileStickerNative.RenderStatus status) {
            if (effectListener != null && lastHumanAction != null) {
                int ht = lastHumanAction.handCount;
                long gestureType = -100000L;
                if (lastHumanAction.handCount > 0) {
                    gestureType = lastHumanAction.hands[0].handAction;
                }
                effectListener.onStickerRenderStatus(-20000, currentFaceSticker, s , gestureType, ht, status);
                lastHumanAction = null;
            }
        }
    };

    /**
     * Looper thread for posted tasks; the looper field is published under the thread's own monitor
     * so awaitLooper can wait for run() to create it.
     */
    private class RenderThread extends Thread {
        Looper looper;
        int threadId = -1;
        int threadPriority;

        public RenderThread(String name) {
            super(name);
            threadId = -1;
            threadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
        }

        @Override
        public void run() {
            this.threadId = android.os.Process.myTid();
            Looper.prepare();
            synchronized (this) {
                this.looper = Looper.myLooper();
                // Wakes every caller blocked in awaitLooper.
                this.notifyAll();
            }
            try {
                android.os.Process.setThreadPriority(this.threadPriority);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.onLooperReady();
            Looper.loop();
            this.threadId = -1;
        }

        /**
         * Returns null if the thread is not alive or ends before creating its looper; an interrupt
         * during the wait is ignored and the wait goes on.
         */
        public Looper awaitLooper() {
            if (!this.isAlive()) {
                return null;
            } else {
                synchronized (this) {
                    while (this.isAlive() && this.looper == null) {
                        try {
                            this.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }

                    return this.looper;
                }
            }
        }

        public boolean quitLooper() {
            Looper looper = this.awaitLooper();
            if (looper != null) {
                looper.quit();
                return true;
            } else {
                return false;
            }
        }

        public boolean quitLooperSafely() {
            Looper looper = this.awaitLooper();
            if (looper != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    looper.quitSafely();
                }

                return true;
            } else {
                return false;
            }
        }

        protected void onLooperReady() {

        }
    }

    /**
     * Per-frame side, reading and writing SenseTimeImpl's fields directly. cachedHumanAction
     * carries a detection from processFrame into processPreviewFrame so a frame is not detected
     * twice.
     */
    private class ProcessorImpl extends ProcessorInterface.ProcessorAdapter {

        private boolean processed = false;
        private STHumanAction cachedHumanAction;
        private boolean humanActionDetectEnabled = false;

        @Override
        public void setRenderListener(RenderStateListener listener) {
            renderListener = listener;
        }

        /**
         * Only the human-action bit leads to work, and that work is posted to the looper thread,
         * so this returns before the model is loaded.
         */
        @Override
        public void initCommonCtx(FrameParams frameParams) {
            if (!commonCtxInited) {
                if ((features & 1) == 1) {
                    initHumanAction();
                }
                commonCtxInited = true;
                STLog.d("initCommonCtx is ok!");
            }
        }

        @Override
        public void initParams(FrameParams frameParams) {
            // Runs once; a null argument logs an error and leaves paramsInited false, so a later
            // call can still succeed.
            if (!paramsInited) {
                if (frameParams != null) {
                    width = frameParams.width;
                    height = frameParams.height;
                    rotation = frameParams.rotation;
                    stride = frameParams.stride;
                    format = frameParams.format;
                    channels = frameParams.channels;
                    yuvBuffer = new byte[width * height * 3 / 2];
                    frontCamera = frameParams.frontCamera;
                    // The front camera uses orientation code 3 and the back camera 1 in detection
                    // and sticker calls.
                    if (frameParams.frontCamera) {
                        cameraOrientation = 3;
                    } else {
                        cameraOrientation = 1;
                    }
                    paramsInited = true;
                    STLog.d("initParams OK!");
                } else {
                    STLog.e("initParams error, param obj is null!");
                }
            }
        }

        @Override
        public void initOpenGlESCtx(FrameParams frameParams) {
            // The GL state set here, dithering, a zero clear colour and depth testing, applies to
            // whatever context is current, so call this on the GL thread after initParams.
            if (!openGlInited) {
                GLES20.glEnable(GLES20.GL_DITHER);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

                if ((features & 8) == 8) {
                    initBeautify();
                }

                if ((features & 2) == 2) {
                    initFaceSticker();
                }

                if ((features & 4) == 4) {
                    initFilter();
                }

                openGlInited = true;
                STLog.d("initOpenGlESCtx is ok!");
            }
        }

        @Override
        public void setCameraOrientation(int facing, int orientation) {
            stride = orientation;
            // Facing value 1 selects the front camera; any other value selects the back.
            if (facing == 1) {
                frontCamera = true;
                cameraOrientation = 3;
            } else {
                frontCamera = false;
                cameraOrientation = 1;
            }
        }

        @Override
        public STHumanAction detectHumanAction(byte[] src) {
            STHumanAction human = null;
            // Returns null unless an engine was created and detection was switched on. A result
            // also becomes lastHumanAction for the sticker callback, and its first hand's action
            // goes to onHandAction.
            if (handActionReady && humanActionDetectEnabled) {
                triggerAction = 1;
                synchronized (humanActionLock) {
                    if (humanActionNative != null) {
                        human = humanActionNative.humanActionDetect(src, 3, triggerAction, cameraOrientation, width, height);
                    }
                }
                if (human != null) {
                    lastHumanAction = human;
                    if (effectListener != null && human.handCount > 0) {
                        long gestureType = human.hands[0].handAction;
                        effectListener.onHandAction(-20000, currentHandSticker, gestureType);
                    }
                }
            }

            return human;
        }

        @Override
        public STHumanAction getCachedHumanAction() {
            return cachedHumanAction;
        }

        @Override
        public void setHumanActionDetectEnabled(boolean enable) {
            humanActionDetectEnabled = enable;
            Log.e("tricker", "HumanActionDetectFlag---------> "+enable);
        }

        @Override
        public boolean isBeautifyEnabled() {
            return beautifyReady;
        }

        @Override
        public boolean isFilterEnabled() {
            return filterReady;
        }

        /**
         * Returns the texture to draw: the source result, then the beautify output and the filter
         * output, each replacing it only when its native call returns 0. Example: if frameSource
         * returns 12, beautify returns nonzero and the filter returns 0, the filter reads texture
         * 12 and the method returns filterTextures[0].
         */
        @Override
        public int processFrame(byte[] data, int texture, boolean isTexture) {
            int result = texture;

            // A positive id with isTexture goes through processTexture; an id of 0 or below means
            // the pixels are in data; a positive id without isTexture passes through unchanged.
            // Either conversion needs setFrameSource to have been called.
            if (isTexture && texture > 0) {
                result = frameSource.processTexture(texture, false);
            } else if (texture <= 0) {
                result = frameSource.processBuffer(format != 17, ByteBuffer.wrap(data), null);
            }

            // begin beauty
            if (beautifyEnabled) {
                STHumanAction human = null;
                // Detection runs only when slot 3, 4 or 5 is positive and its result is cached for
                // processPreviewFrame; otherwise the cache is cleared so no old result is reused.
                if (beautifyParams[3]>0 || beautifyParams[4]>0 || beautifyParams[5]>0) {
                    cachedHumanAction = detectHumanAction(data);
                    human = cachedHumanAction;
                } else {
                    cachedHumanAction = null;
                }

                if (beautifyReady) {
                    int ret = beautifyNative.processTexture(result, width, height, 0, human, beautifyTextures[0], humanActionResult);
                    if (ret == 0) {
                        result = beautifyTextures[0];
                    }

                    if(effectListener != null)
                        effectListener.onBeautifyProcessed(ret);
                }
            }

            if (filterEnabled && filterReady) {
                if (!filterStyle.equals(pendingFilterStyle)) {
                    filterStyle = pendingFilterStyle;
                    filterNative.setStyle(filterStyle);
                }
                if(filterStrength != pendingFilterStrength) {
                    filterStrength = pendingFilterStrength;
                    filterNative.setParam(0, filterStrength);
                }
                int ret = filterNative.processTexture(result, width, height, filterTextures[0]);
                if (ret == 0) {
                    result = filterTextures[0];
                }

                if(effectListener != null)
                    effectListener.onFilterProcessed(filterStyle, filterStrength);
            }

            return result;
        }

        /**
         * Beautify-only path with no detection input; returns the input id when beautify is off,
         * not ready or fails.
         */
        @Override
        public int processPreviewTexture(int textureIn) {
            int textureOut = textureIn;
            if (beautifyEnabled) {
                if (beautifyReady) {
                    int ret = beautifyNative.processTexture(textureIn, width, height, 0, null, beautifyTextures[0], null);
                    if (ret == 0) {
                        textureOut = beautifyTextures[0];
                    }

                    if(effectListener != null)
                        effectListener.onBeautifyProcessed(ret);
                }
            }
            return textureOut;
        }

        @Override
        public int processPreviewFrame(byte[] frameData, int texture) {
            // Reuses the cached detection from processFrame when present and detects only
            // otherwise.
            STHumanAction human = cachedHumanAction;
            if (human == null && frameData != null && (humanActionRequired || renderEnabled)) {
                human = detectHumanAction(frameData);
            }

            if (renderEnabled && faceStickerReady) {
                // With stickers on but no sticker name, code -28 is reported and nothing is drawn.
                if (TextUtils.isEmpty(currentFaceSticker)) {
                    if (effectListener != null) {
                        effectListener.onStickerProcessed(-10000, currentFaceSticker , -28);
                    }
                } else {
                    // With mirror on, the detection is rotated and then mirrored across the frame
                    // width before the sticker engine uses it.
                    if (human != null && mirror) {
                        human = STHumanAction.humanActionRotate(width, height, 2, false, human);
                        human = STHumanAction.humanActionMirror(width, human);
                    }
                    int ret = faceSticker.processTexture(texture, human, 0, cameraOrientation, width, height, false, null, faceStickerTextures[0]);
                    GlUtil.checkGlError("dev processTexture 2");
                    // Success swaps in the sticker output texture and refreshes triggerAction the
                    // same way updateTriggerAction does.
                    if (ret == 0) {
                        if (!triggerActionEnabled) {
                            triggerAction = 96L;
                        } else {
                            triggerAction |= faceSticker.getTriggerAction();
                        }

                        texture = faceStickerTextures[0];
                        processed = true;
                    }

                    if(effectListener != null)
                        effectListener.onStickerProcessed(-10000, currentFaceSticker, ret);
                }
            }

            if (processed) {
                processed = false;
            }

            return texture;
        }

        @Override
        public boolean isRenderEnabled() {
            return humanActionRequired | renderEnabled;
        }

        @Override
        public void release() {
            SenseTimeImpl.this.release();
        }
    }

    /**
     * Settings side; writes the shared fields that ProcessorImpl reads on the next frame.
     */
    private class ControlImpl extends ControlInterface.ControlAdapter {

        @Override
        public void setTrackModelPath(String path) {
            trackModelPath = path;
            STLog.d("setTrackModelPath");
        }

        @Override
        public void selectFaceSticker(String sticker) {
            // The name is stored even with no sticker engine; an empty name also switches
            // rendering off and clears triggerAction without notifying renderListener.
            currentFaceSticker = sticker;

            if (faceSticker != null) {
                STLog.e("selectSpecificCommonGift mCurrentFaceSticker: " + currentFaceSticker);
                int ret = faceSticker.changeSticker(currentFaceSticker);
                if (!TextUtils.isEmpty(currentFaceSticker)) {
                    updateTriggerAction(faceSticker);
                } else {
                    renderEnabled = false;
                    triggerAction = 0;
                }

                if(effectListener != null)
                    effectListener.onStickerChanged(-10000, sticker,  ret);
                STLog.d("selectSpecificCommonGift result: " + ret);
            } else {
                STLog.e("selectSpecificCommonGift error, the StFaceStickerNative is null");
            }
        }

        @Override
        public int addFaceSticker(String sticker) {
            // Same flow as selectFaceSticker but adds instead of replacing; returns the engine's
            // code, or -1 when no sticker engine exists.
            currentFaceSticker = sticker;

            if (faceSticker != null) {
                STLog.e("addSpecificCommonGift mCurrentFaceSticker: " + currentFaceSticker);
                int ret = faceSticker.addSticker(currentFaceSticker);
                if (!TextUtils.isEmpty(currentFaceSticker)) {
                    updateTriggerAction(faceSticker);
                } else {
                    renderEnabled = false;
                    triggerAction = 0;
                }

                if(effectListener != null)
                    effectListener.onStickerChanged(-10000, sticker, ret);
                STLog.d("addSpecificCommonGift result: " + ret);
                return ret;
            } else {
                STLog.e("addSpecificCommonGift error, the StFaceStickerNative is null");
            }
            return -1;
        }

        @Override
        public void removeFaceSticker(int pkgId) {

            // Ids of 0 or below are ignored, so passing the -1 from a failed addFaceSticker does
            // nothing.
            if (pkgId > 0) {
                if (faceSticker != null) {
                    STLog.e("removeSpecificCommonGift id: " + pkgId);
                    int ret = faceSticker.removeSticker(pkgId);
                    STLog.d("removeSpecificCommonGift result:  " + ret);
                } else {
                    STLog.e("removeSpecificCommonGift error, the StHandStickerNative is null");
                }
            }
        }

        @Override
        public void setBeautifyParam(int type, final float value) {
            // type indexes both arrays: type 3 stores beautifyParams[3] and sends native type 5;
            // beautifyParamIndexes has six entries, so types run 0 to 5. The value is stored even
            // without an engine, so processFrame's slot 3-5 check still sees it.
            beautifyParams[type] = value;
            if (beautifyNative != null) {
                beautifyNative.setParam(beautifyParamIndexes[type], beautifyParams[type]);
            } else {
                STLog.e("The StBeautifyNative instance is null or value is not changed!");
            }
        }

        @Override
        public void setRenderEnabled(boolean enabled) {
            // renderListener is notified on every call, including repeats of the current state.
            renderEnabled = enabled;

            if (renderListener != null) {
                if (enabled) {
                    renderListener.onStRenderOpened();
                } else {
                    renderListener.onStRenderClosed();
                }
            }
        }

    }

    // maps beautify parameter slots to STBeautifyNative parameter types
    private int[] beautifyParamIndexes = new int[]{1, 3, 4, 5, 6, 7};
    /**
     * Stays false within this class, so sticker updates always set triggerAction to 96.
     */
    private boolean triggerActionEnabled = false;

}
