/*
 * Wraps an Android MediaCodec hardware video encoder that outputs H.265 when the SDK flag and the
 * device config both allow it, and H.264 otherwise. Raw frames come either through a direct YUV
 * buffer or through an input Surface. inputDataDone first applies any pending rebuild from
 * updateBitrate, then feeds the frame and drains every ready output buffer through sendOutputData
 * into mOutputBuffer, and hands each packet to native code via outputDataDone. The first output
 * after each (re)build is kept as the parameter sets. recordMp4State decides whether those sets go
 * out once on their own or ahead of every key frame. Static helpers pick the encoder, check its
 * color formats and log codec capabilities.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

/**
 * Hardware H.264/H.265 encoder built on MediaCodec; encoded frames are handed to native code
 * through outputDataDone.
 */
public class H264Encoder {
    private static final String TAG = "H264/H265Encoder-java";

    /**
     * Static, so it is shared by every instance; a byte-buffer encoder reads it when it is built,
     * and only setColorFormat changes it, to planar or semi-planar.
     */
    private static int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /**
     * Of these link values only DEFAULT_LINK is compared in this class: on API 24 and up with
     * profile mode 1 it switches H.264 to High profile.
     */
    static final int ZEGO_LINK = -100;
    static final int PW_LINK = -200;
    static final int DEFAULT_LINK = -300;
    static final int KRNS_LINK = -400;
    /**
     * checkDataRate returns a rate only once the span from the oldest kept sample exceeds this
     * many milliseconds.
     */
    private static final int CHECK_OUT_DATARATE_PERIOD_MSECOND = 10000;

    /**
     * Direct buffer for one raw YUV420 frame of mInputSize bytes; in byte-buffer mode
     * inputDataDone copies all of it into a codec input buffer on each call.
     */
    private ByteBuffer mInputBuffer;
    /**
     * Same size as the input buffer; each outgoing packet is built from position 0, and its byte
     * count is what outputDataDone gets. A packet larger than the capacity throws
     * BufferOverflowException, which inputDataDone catches, so that packet is dropped.
     */
    private ByteBuffer mOutputBuffer;
    private int mInputSize;

    private MediaCodec mediaCodec;
    /**
     * Null after construction and after every rebuild, so the first output buffer of each codec
     * instance is stored here.
     */
    private byte[] mSpsPps = null;
    public Surface curEncoderSurface;
    private boolean useSurfaceSource = false;
    /**
     * Running sum of the sizes now in sizeQueue; startCheckTime of 0 means no sample has been
     * taken yet.
     */
    private long checkDataSize = 0;
    private long startCheckTime = 0;
    /**
     * sizeQueue keeps one more entry than timeQueue, because the first sample's time goes into
     * startCheckTime. Removing one entry from each together keeps startCheckTime equal to the time
     * of the sample at the head of sizeQueue.
     */
    private java.util.concurrent.ConcurrentLinkedQueue<Integer> sizeQueue = new java.util.concurrent.ConcurrentLinkedQueue<Integer>();
    private java.util.concurrent.ConcurrentLinkedQueue<Long> timeQueue = new java.util.concurrent.ConcurrentLinkedQueue<Long>();
    /**
     * Called after a rebuild has made a new input surface and before the codec starts, so its
     * owner can move rendering to curEncoderSurface.
     */
    private SurfaceChnageListener scListener = null;

    /**
     * Latest requested bitrate; every rebuild writes it into mMediaFormat, even when the deadband
     * held back a rebuild.
     */
    private int mNewBitrate;
    /**
     * The format is kept so that rebuilds reuse it; they change its bitrate and size in place.
     */
    private MediaFormat mMediaFormat;

    /**
     * True only after configure succeeds; a failed rebuild in updateBitrate clears it. While it is
     * false inputDataDone does nothing and close skips stop.
     */
    private boolean mIsValid;
    private boolean checkDataRate = false;
    /**
     * Counts frames whose measured rate is above zero but below 20480 bytes per second; only a
     * rate at or above that clears it.
     */
    private int lowDataCount = 0;
    /**
     * Set by sendOutputData; only the surface branch of updateBitrate reads it and clears it.
     */
    private boolean needResetEncoder = false;
    /**
     * Starts at 0, so the first reset request always passes the 300-second gate.
     */
    private long lastRestEncoderTime = 0;
    /**
     * Bitrate last accepted by setNewBitrate; a request must move more than 20480 away from it to
     * trigger a rebuild.
     */
    private long lastEstBitRate = 0;
    private boolean needUpdateEncodeBitRate = false;
    private long mNativeContext; // accessed by native methods
    /**
     * initPtsDiff stays -1 until the first positive input pts, which it then keeps. getInitPts
     * holds the first output presentation time in microseconds; together they map codec time back
     * onto the caller's clock.
     */
    private int initPtsDiff = -1;
    private long getInitPts = 0;

    /**
     * Static and rewritten by every constructor, so the static helpers and other instances follow
     * whichever encoder was built last.
     */
    private static boolean use265 = false;

    public interface SurfaceChnageListener {
        void onEncodeSurfaceChanged();
    }

    public void setSurfaceChnageListener(SurfaceChnageListener listener) {
        scListener = listener;
    }

    /** isScreenCap: above 0 encodes from an input surface, 2 also watches the output data rate */
    @SuppressLint("NewApi")
    public H264Encoder(int width, int height, int fps, int iframe, int keyint, int isScreenCap, boolean isRecord,int linkType) {
        android.util.Log.e("ljc", "new H264Encoder isScreenCap:" + isScreenCap);

        useSurfaceSource = isScreenCap > 0;
        checkDataRate = isScreenCap == 2;
        // Size of a YUV420 frame: the full luma plane plus two quarter-size chroma planes, for
        // example 640x480 gives 307200 * 3 / 2 = 460800 bytes.
        mInputSize = (width * height) * 3 / 2;
        mInputBuffer = ByteBuffer.allocateDirect(mInputSize);
        mOutputBuffer = ByteBuffer.allocateDirect(mInputSize);
        android.util.Log.e(TAG, "H264Encoder: getHevcEnable:" + SDKToolkit.getHevcEnable());
        android.util.Log.e(TAG, "H264Encoder: supportHW265Enc:" + AdaptConfigMgr.getInstance().getHwHevcEnc());
        // HEVC is used only when the SDK flag and the device's hardware HEVC setting of 1 agree;
        // any other case falls back to AVC.
        if (SDKToolkit.getHevcEnable() && (AdaptConfigMgr.getInstance().getHwHevcEnc() == 1)) {
            use265 = true;
        } else {
            use265 = false;
        }
        android.util.Log.e(TAG, "H264Encoder: use265:" + use265);
        // A failed creation is only printed. mediaCodec then stays null, the configure below
        // throws into its catch, and mIsValid ends up false.
        try {
            if (use265) {
                mediaCodec = MediaCodec.createEncoderByType("video/hevc");
            } else {
                mediaCodec = MediaCodec.createEncoderByType("video/avc");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat;
        if (use265) {
             mediaFormat = MediaFormat.createVideoFormat("video/hevc", width, height);
        } else {
            mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        }

        // In recording mode the key-frame interval is fixed at 3 seconds and no bitrate mode is
        // set. For live use the caller's keyint applies, and on API 21 and up the mode comes from
        // getBitRateMode.
        if (isRecord) {
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, iframe);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        } else {
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, iframe);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyint);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {   android.util.Log.e("ljc", "set BITRATE_MODE");
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, getBitRateMode());
            }
        }

        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);

        int color_format;
        // An input-surface encoder must declare COLOR_FormatSurface; byte-buffer input uses the
        // static preferred format.
        if (useSurfaceSource) {
            color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        } else {
            color_format = mColorFormat;
        }
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, color_format);
        android.util.Log.e("lmm",  "Build.VERSION.SDK_INT: "+Build.VERSION.SDK_INT +  "getProfileMode : "+AdaptConfigMgr.getInstance().getProfileMode() +
                "linkType: "+linkType);
        if (use265) {
            // HEVC takes the first profile/level pair the encoder advertises and turns B-frames
            // off. selectCodec must find an HEVC encoder here, or these lines throw.
            MediaCodecInfo mediaCodecInfo=selectCodec("video/hevc");
            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType("video/hevc");
            for(int i = 0; i < capabilities.profileLevels.length; i++){
                android.util.Log.e("qjf","capabilities.profileLevels:" + capabilities.profileLevels[i]);

            }
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, capabilities.profileLevels[0].profile);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, capabilities.profileLevels[0].level);

            mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES,0);
        } else {
            // AVC gets High profile with no B-frames only when all three conditions hold,
            // otherwise Baseline; both use level 3.1.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && (AdaptConfigMgr.getInstance().getProfileMode()==1)&&
                    (linkType == DEFAULT_LINK)) {
                mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES,0);
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            }
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        }


        mMediaFormat = mediaFormat;
        // Both fields start at the initial bitrate, so the first deadband check in setNewBitrate
        // is measured from it.
        lastEstBitRate = iframe;
        mNewBitrate = iframe;
        try {
            Log.i(TAG, "set color format to " + formatColorFormat(mColorFormat));
            // MediaCodec needs configure before createInputSurface and start, so this order cannot
            // change.
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mIsValid = true;
        } catch (Exception e) {
            e.printStackTrace();
            mIsValid = false;
        }
        // The surface is requested even when configure failed; that failure is only logged and
        // curEncoderSurface stays null.
        if(useSurfaceSource){
            try {
                curEncoderSurface = mediaCodec.createInputSurface();
            } catch (Exception e) {
                android.util.Log.e(TAG, "Create InputSurface failed");
            }

            android.util.Log.e("ljc", "mediaCodec createInputSurface:" + curEncoderSurface);
        }

        // Starting only a configured codec keeps the codec state and mIsValid in step, which close
        // relies on.
        if (mIsValid) {
            mediaCodec.start();
        }
    }

    /**
     * Defaults to VBR; when the device config enables an override, its value is passed to
     * MediaCodec unchecked.
     */
    private int getBitRateMode() {
        int mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        if (AdaptConfigMgr.getInstance().isOmxBitrateModeEnable()) {
            mode = AdaptConfigMgr.getInstance().getOmxBitrateMode();
            android.util.Log.e("ljc", "mediaCodec use force bitrate mode:" + mode);
        }
        android.util.Log.e("ljc", "mediaCodec use bitrate mode:" + mode);
        return mode;
    }

    /**
     * Always records the bitrate but asks for a rebuild only outside a 20480 deadband. For
     * example, with lastEstBitRate 800000, a request of 810000 is only stored, while 830000
     * becomes the new reference and sets needUpdateEncodeBitRate.
     */
    private void setNewBitrate(int bitrate) {
        Log.i(TAG, "set new bitrate to " + bitrate);
        mNewBitrate = bitrate;

        long bitrateDiff = bitrate;
        if (bitrateDiff > lastEstBitRate + 20 * 1024 || bitrateDiff < lastEstBitRate - 20 * 1024) {
            lastEstBitRate = mNewBitrate;
            needUpdateEncodeBitRate = true;
            android.util.Log.e("lhf", "update est bitrate:" + bitrate);
        }
    }

    /**
     * Computes bytes per second over a sliding window of about ten seconds. Once the span passes
     * 10000 ms, rate = bytes * 1000 / span; for example 30000 bytes over 10500 ms gives 2857. The
     * oldest sample is then dropped, and the window starts at the next sample's time. Before the
     * window fills it returns 0.
     */
    private long checkDataRate(int dataSize) {
        long bps = 0;
        long currentTime = System.currentTimeMillis();
        sizeQueue.add(dataSize);
        if (startCheckTime == 0) {
            startCheckTime = currentTime;
        } else {
            timeQueue.add(currentTime);
        }
        checkDataSize += dataSize;
        long evaluateTime = currentTime - startCheckTime;
        if (evaluateTime > CHECK_OUT_DATARATE_PERIOD_MSECOND) {
            bps = checkDataSize * 1000 / evaluateTime;
            int frontSize = sizeQueue.remove();
            checkDataSize -= frontSize;
            long frontTime = timeQueue.remove();
            startCheckTime = frontTime;
        }
        return bps;
    }

    @SuppressLint("NewApi")
    private void resetVideoCodec() {
        try {
            android.util.Log.e(TAG, "resetVideoCodec");
            mediaCodec.stop();
            mediaCodec.release();
            mSpsPps = null;
            if (curEncoderSurface != null) {
                curEncoderSurface.release();
                curEncoderSurface = null;
            }
            if (use265) {
                mediaCodec = MediaCodec.createEncoderByType("video/hevc");
            } else {
                mediaCodec = MediaCodec.createEncoderByType("video/avc");
            }
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
            mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            try {
                curEncoderSurface = mediaCodec.createInputSurface();
            } catch (Exception e) {
                android.util.Log.e(TAG, "Create InputSurface failed");
            }
            android.util.Log.e("ljc", "mediaCodec re createInputSurface:" + curEncoderSurface);
            if (scListener != null) {
                scListener.onEncodeSurfaceChanged();
            }
            mediaCodec.start();
            android.util.Log.e("ljc", "reset encoder OK!");
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "set new bitrate failed!");
        }
    }

    @SuppressLint("NewApi")
    private void updateBitrate() {
        if (useSurfaceSource && (needResetEncoder || needUpdateEncodeBitRate)) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
                mSpsPps = null;
                if (curEncoderSurface != null) {
                    curEncoderSurface.release();
                    curEncoderSurface = null;
                }
                if (use265) {
                    mediaCodec = MediaCodec.createEncoderByType("video/hevc");
                } else {
                    mediaCodec = MediaCodec.createEncoderByType("video/avc");
                }
                mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
                mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                try {
                    curEncoderSurface = mediaCodec.createInputSurface();
                } catch (Exception e) {
                    android.util.Log.e(TAG, "Create InputSurface failed");
                }
                android.util.Log.e("ljc", "mediaCodec re createInputSurface:" + curEncoderSurface);
                if (scListener != null) {
                    scListener.onEncodeSurfaceChanged();
                }
                mediaCodec.start();
                android.util.Log.e("ljc", "reset encoder OK!");
            } catch (Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "set new bitrate failed!");
                mIsValid = false;
            }
            needResetEncoder = false;
            needUpdateEncodeBitRate = false;
        } else if (needUpdateEncodeBitRate) {
            Log.i(TAG, "new bitrate: " + mNewBitrate);
            try {
                mediaCodec.stop();
                mediaCodec.release();
                mSpsPps = null;

                if (use265) {
                    mediaCodec = MediaCodec.createEncoderByType("video/hevc");
                } else {
                    mediaCodec = MediaCodec.createEncoderByType("video/avc");
                }
                mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
                mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
                Log.i(TAG, "set new bitrate OK!");
            } catch (Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "set new bitrate failed!");
                mIsValid = false;
            }
            needUpdateEncodeBitRate = false;
        }
    }

    @Override
    protected void finalize() {
        Log.i(TAG, "finalize");
        close();
    }

    @SuppressLint("NewApi")
    public void close() {
        try {
            if (mediaCodec != null) {
                if (mIsValid) {
                    mediaCodec.stop();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
            if (curEncoderSurface != null) {
                curEncoderSurface.release();
                curEncoderSurface = null;
            }
            android.util.Log.e("ljc", "mediaCodec closed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // characters for various SoC
    enum SocId {
        Unknown,
        HuaweiK3,
        Intel,
    }

    /**
     * The checks run in order and the first match wins. getSocId returns Unknown, so the two SoC
     * checks do not match, and the result is true only on API 16 once the manufacturer and model
     * exclusions have passed.
     */
    public static boolean isSpecialModel() {
        if (Build.MANUFACTURER.compareToIgnoreCase("HTC") == 0)
            return false;
        if (Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0)
            return false;
        if (Build.MODEL.compareToIgnoreCase("GT-I9100") == 0)
            return false;
        if (mSocId == SocId.Intel)
            return false;
        if (mSocId == SocId.HuaweiK3) {
            Log.e(TAG, "LYN-----SocId :" + mSocId);
            return true;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
            return true;

        return false;
    }

    /**
     * Maps the codec color format to this class's YUV codes: planar gives YUV_I420 (1), and
     * semi-planar gives YUV_NV21 (3) on special models and YUV_NV12 (4) otherwise. Any other value
     * fails the JUnit assertion.
     */
    private static int getColorFormat() {
        switch (mColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return YUV_I420;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                if (isSpecialModel()) {
                    Log.e(TAG, "LYN------is SpecialModel");
                    return YUV_NV21;
                }
                else {
                    Log.e(TAG, "LYN------is not SpecialModel");
                    return YUV_NV12;
                }
            default:
                Assert.assertTrue("invalid color format!", false);
                return 0;
        }
    }

    /**
     * Always Unknown, and mSocId is set once from it when the class loads.
     */
    private static SocId getSocId() {
        return SocId.Unknown;
    }

    /**
     * Codes returned by getColorFormat; YUV_YV12 is not among the values it returns.
     */
    private static final int YUV_I420 = 1;
    private static final int YUV_YV12 = 2;
    private static final int YUV_NV21 = 3;
    private static final int YUV_NV12 = 4;
    @SuppressLint("NewApi")
    private static SocId mSocId = getSocId();

    @SuppressLint("NewApi")
    private static String getName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return use265 ? selectCodec("video/hevc").getName() :
            selectCodec("video/avc").getName();
        } else {
            return null;
        }
    }

    @SuppressLint("NewApi")
    public static void setColorFormat(int color_format) {
        Assert.assertTrue("invalid color format", color_format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || color_format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        Log.i(TAG, "preferred color format: " + formatColorFormat(color_format));
        mColorFormat = color_format;
    }

    @SuppressLint("NewApi")
    public void ResetMedaiCodec(int width, int height) {
        android.util.Log.e("lzq", "ResetMedaiCodec width:" + width + "height:" + height);
        try {
            mediaCodec.stop();
            mediaCodec.release();
            mSpsPps = null;
            if (curEncoderSurface != null) {
                curEncoderSurface.release();
                curEncoderSurface = null;
            }
            if (use265) {
                mediaCodec = MediaCodec.createEncoderByType("video/hevc");
            } else {
                mediaCodec = MediaCodec.createEncoderByType("video/avc");
            }
            mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
            mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            try {
                curEncoderSurface = mediaCodec.createInputSurface();
            } catch (Exception e) {
                android.util.Log.e(TAG, "Create InputSurface failed");
            }
            android.util.Log.e("ljc", "mediaCodec re createInputSurface:" + curEncoderSurface);
            if (scListener != null) {
                scListener.onEncodeSurfaceChanged();
            }
            mediaCodec.start();
            android.util.Log.e("ljc", "reset encoder OK!");
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "set new bitrate failed!");
        }

    }

    @SuppressLint("NewApi")
    public void setRecordMP4(boolean isRecord) {
        if (isRecord) {
            // SPS and PPS are sent once on their own instead of before each key frame
            recordMp4State = 2;
        } else {
            recordMp4State = 1;
        }
        android.util.Log.e("ljc", "setRecordMP4 isRecord:" + isRecord + " recordMp4State:" + recordMp4State);
    }

    @SuppressLint("NewApi")
    public static boolean supportColorFormat(int color_format) {
        MediaCodecInfo mediaCodecInfo=null;
        if (use265) {
            mediaCodecInfo=selectCodec("video/hevc");
        } else {
            mediaCodecInfo=selectCodec("video/avc");
        }

        if (mediaCodecInfo == null)
            return false;

        MediaCodecInfo.CodecCapabilities capabilities = null;;
        if (use265) {
            capabilities = mediaCodecInfo.getCapabilitiesForType("video/hevc");
        } else {
            capabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
        }
        int nColorFormatCount = capabilities.colorFormats.length;
        for (int i = 0; i < nColorFormatCount; i++) {
            if (capabilities.colorFormats[i] == color_format)
                return true;
        }

        return false;
    }

    // checks the NAL unit type of the byte after the 4-byte start code
    private boolean isKeyFrame(byte[] data) {

        // HEVC keeps the NAL type in bits 1 to 6 of the first header byte. For example 0x26 gives
        // (0x26 & 0x7e) >> 1 = 19, which counts as key, as does 20.
        if (H264Encoder.use265) {
            int nal_type = (data[4] & 0x7e) >> 1;
            if (nal_type == 19 || nal_type == 20) {
                return true;
            } else {
                return false;
            }
        } else {
           // In H.264 the low five bits hold the type, so 0x65 gives 5. Types 5 and 6 are treated
           // as key frames; input shorter than five bytes throws ArrayIndexOutOfBoundsException.
           int nal_type = data[4] & 0x1f;
            if (nal_type == 5 || nal_type == 6) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only counted and logged; nothing else reads them.
     */
    private long inputCounts = 0;
    private long outputCounts = 0;

    /**
     * 0 skips encoding in inputDataDone, 1 prepends parameter sets before key frames, and 2 sends
     * them once on their own.
     */
    private int recordMp4State = 0;

    /**
     * Feeds the current input frame to the encoder and passes all available encoded output on.
     *
     * @param ptsMs
     * @param frameIndex
     */
    @SuppressLint("NewApi")
    private void inputDataDone(int ptsMs, long frameIndex) {
        try {
            if (!mIsValid) {
                Log.i(TAG, "invalid state, return");
                return;
            }

            if (recordMp4State == 0) {
                //not need mediacodec
                return;
            }
            // Must run before the buffer arrays are fetched, because a rebuild replaces mediaCodec
            // and its buffers.
            updateBitrate();
            // The first positive pts becomes the base that later output timestamps are moved onto.
            if (initPtsDiff == -1 && ptsMs > 0) {
                initPtsDiff = ptsMs;
            }

            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            if (!useSurfaceSource) {
                ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();

                int inputBufferIndex;

                // Tries once without waiting and then waits 200 ms at a time until a buffer frees
                // up, so this call can block for as long as the codec stays full.
                for (inputBufferIndex = mediaCodec.dequeueInputBuffer(0) ; inputBufferIndex < 0;inputBufferIndex = mediaCodec.dequeueInputBuffer(200000)){

                }
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                // Rewinding sends the frame from byte 0 each time, and the queued length is always
                // the full mInputSize. The pts is turned from milliseconds into the microseconds
                // MediaCodec expects.
                mInputBuffer.rewind();
                inputBuffer.put(mInputBuffer);
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, mInputSize, ptsMs * 1000l, 0);
                inputCounts++;
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Drains without waiting. A negative index, such as try-again or a format or buffer
            // change, ends the loop until the next call.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

            while (outputBufferIndex >= 0) {
                // Taken from the first output buffer that has a nonzero time and only when a base
                // pts exists. It is not cleared on rebuild.
                if (getInitPts == 0 && initPtsDiff > 0) {
                    getInitPts = bufferInfo.presentationTimeUs;
                }
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

                // The first buffer after each build is assumed to hold the parameter sets and is
                // not sent as a frame.
                if (mSpsPps == null) {
                    // first time, we got SPS and PPS
                    mSpsPps = new byte[bufferInfo.size];
                    outputBuffer.get(mSpsPps);
                    android.util.Log.e("ljc", "SPS and PPS is saved, size: " + bufferInfo.size);
                    // for MP4 recording, send SPS and PPS on their own
                    if (recordMp4State == 2) {
                        mOutputBuffer.rewind();
                        mOutputBuffer.put(mSpsPps);
                        outputDataDone(mOutputBuffer.position(), false, 0, frameIndex);
                    }
                } else {
                    int pts = 0;
                    byte[] frame = new byte[bufferInfo.size];
                    outputBuffer.get(frame);

                    // Moves codec time onto the caller's clock. For example, with initPtsDiff 5000
                    // and getInitPts 5000000, an output at 5066000 us gives 5000 + 66 = 5066 ms.
                    // Without a base, pts stays 0.
                    if (initPtsDiff > 0) {
                        pts = (int) (initPtsDiff + (bufferInfo.presentationTimeUs - getInitPts) / 1000);
                    }

                    sendOutputData(frame, pts, frameIndex);
                    Log.i(TAG, "dequeueOutputBuffer===========================outputCounts=======" + outputCounts + "========================="
                          + "ptsMs=======" + ptsMs);
                    outputCounts++;
                }

                // Each buffer is returned to the codec after its bytes are copied, so the codec
                // can reuse it.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the packet in mOutputBuffer: parameter sets first when the frame is a key frame and
     * recordMp4State is 1, then the frame itself. The native callback receives only the total
     * length.
     */
    private void sendOutputData(byte[] frame, int ptsMs, long frameIndex) {

        mOutputBuffer.rewind();
        boolean keyFrame = false;
        if (isKeyFrame(frame)) {
            keyFrame = true;
            if (recordMp4State == 1) {
                mOutputBuffer.put(mSpsPps);
            }
        }
        // Only screen capture with isScreenCap 2 checks the data rate. A rate of 0 means the
        // window is still filling, so it neither counts as low nor clears the counter.
        if (checkDataRate) {
            long dataRate = checkDataRate(frame.length);
            if (dataRate > 0 && dataRate < 20 * 1024) {
                android.util.Log.e("ljc", "Bps is low cur:" + dataRate);
                ++lowDataCount;
                // Once 60 low frames have piled up, a reset is requested at most once every 300
                // seconds. The counter is not cleared, so each further low frame checks the time
                // gate again.
                if (lowDataCount >= 60) {
                    long checkResetTime = System.currentTimeMillis();
                    if (checkResetTime - lastRestEncoderTime > 300 * 1000) {
                        lastRestEncoderTime = checkResetTime;
                        SDKToolkit.sdkLogString(5, "continuous low data need reset encoder");
                        android.util.Log.e("ljc", "continuous low data need reset encoder");
                        needResetEncoder = true;
                    } else {
                        android.util.Log.e("ljc", "do not reset encoder too frequently");
                    }
                }
            } else if (dataRate >= 20 * 1024) {
                lowDataCount = 0;
            }
        }
        mOutputBuffer.put(frame);
        outputDataDone(mOutputBuffer.position(), keyFrame, ptsMs, frameIndex);
    }

    /**
     * Implemented natively; the packet bytes are in mOutputBuffer from position 0 up to frameSize.
     */
    private native void outputDataDone(int frameSize, boolean isKeyFrame, int ptsMs, long frameIndex);

    /**
     * Names the common YUV layouts; any other value is shown in hex for logging.
     */
    private static String formatColorFormat(int color_format) {
        switch (color_format) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return "COLOR_FormatYUV420Planar";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return "COLOR_FormatYUV420SemiPlanar(NV12)";
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return "COLOR_TI_FormatYUV420PackedSemiPlanar";
            case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                return "COLOR_QCOM_FormatYUV420SemiPlanar";
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface:
                return "COLOR_FormatSurface";
            default:
                return "Unknown color format: " + Integer.toHexString(color_format);
        }
    }

    @SuppressLint("NewApi")
    private static String formatProfileLevel(MediaCodecInfo.CodecProfileLevel profile_level) {
        String s = "Unknown profile";
        switch (profile_level.profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                s = "AVCProfileBaseline";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                s = "AVCProfileMain";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                s = "AVCProfileExtended";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                s = "AVCProfileHigh";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                s = "AVCProfileHigh10";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                s = "AVCProfileHigh422";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                s = "AVCProfileHigh444";
                break;
        }

        s += ", ";
        switch (profile_level.level) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                s += "Level 1";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                s += "Level 1b";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                s += "Level 1.2";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                s += "Level 1.3";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                s += "Level 1.1";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                s += "Level 2";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                s += "Level 2.1";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                s += "Level 2.2";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                s += "Level 3";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                s += "Level 3.1";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                s += "Level 3.2";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                s += "Level 4";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                s += "Level 4.1";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                s += "Level 4.2";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                s += "Level 5";
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                s += "Level 5.1";
                break;
            default:
                s += "Unknown level: " + Integer.toHexString(profile_level.level);
        }

        return s;
    }

    @SuppressLint("NewApi")
    private static MediaCodecInfo selectCodec(String mimeType) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo[] codecInfos;
            try {
                MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                codecInfos = mediaCodecList.getCodecInfos();
            } catch (Exception e) {
                codecInfos = new MediaCodecInfo[0];
                Log.e("ljc", "Catch Exception:" + e.toString());
            }
            for (int i = 0; i < codecInfos.length; i++) {
                MediaCodecInfo codecInfo = codecInfos[i];
                if (!codecInfo.isEncoder()) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        android.util.Log.e("ljc", "new get " + mimeType + " codec in:" + i);
                        return codecInfo;
                    }
                }
            }
            return null;
        } else {
            // Older APIs walk the static codec list by index.
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
            return null;
        }
    }

    @SuppressLint("NewApi")
    static public void dumpH264EncoderInfo() {
        MediaCodecInfo mediaCodecInfo = selectCodec("video/avc");
        Log.i(TAG, "encoder name: " + mediaCodecInfo.getName());
        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
        int nColorFormatCount = capabilities.colorFormats.length;
        Log.i(TAG, "supported color format by H.264 encoder:");
        for (int i = 0; i < nColorFormatCount; i++) {
            Log.i(TAG, formatColorFormat(capabilities.colorFormats[i]));
        }

        int nProfileLevelCount = capabilities.profileLevels.length;
        Log.i(TAG, "supported profile level by H.264 encoder:");
        for (int i = 0; i < nProfileLevelCount; i++) {
            Log.i(TAG, formatProfileLevel(capabilities.profileLevels[i]));
        }
    }

    // display codec info
    @SuppressLint("NewApi")
    static public void dumpCodecInfo(boolean onlyEncoder) {
        // Logs every codec with its supported types; decoders are skipped when onlyEncoder is set.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            Log.i(TAG, "codec name: " + codecInfo.getName());
            if (codecInfo.isEncoder()) {
                Log.i(TAG, "encoder");
            } else {
                if (onlyEncoder)
                    continue;

                Log.i(TAG, "decoder");
            }

            String[] types = codecInfo.getSupportedTypes();
            Log.i(TAG, "\tsupported types:");
            for (int j = 0; j < types.length; j++) {
                Log.i(TAG, "\t\t" + types[j]);
            }
        }
    }

    public static boolean support_hardware_white_list() {
        return AdaptConfigMgr.getInstance().SupportHardcode();
    }

    public static boolean support_hw265enc_white_list() {
        // Uses the same device config test as the constructor's HEVC choice, without the SDK flag.
        return AdaptConfigMgr.getInstance().getHwHevcEnc() == 1;
    }

    public static boolean get_hardware_encoder_enable() {
        return AdaptFeature.getInstance().mHardware_encoder_enable;
    }
}
