/*
 * Wraps one native transcoder handle. process() creates the transcoder, runs it synchronously,
 * then destroys it, while stop() from another thread asks the running transcoder to stop. A lock
 * guards the handle, so stop only touches a live transcoder and only one process() runs per object
 * at a time.
 */
package com.quavatro.meelivevideo;

public class VideoTranscoder {
    /**
     * Defaults of -1 for bitrate and quality and an empty config are passed to native code
     * unchanged unless a constructor sets them.
     */
    private String mInputFileName = "";
    private String mOutputPath = "";
    private String mOutputFileName = "";
    private int mBitrate = -1;
    private float mVideoQuality = -1;
    private boolean mEnableHardEncode = false;
    private boolean mEnableHardDecode = false;

    /**
     * Zero means no native transcoder exists; the value is nonzero only while process() is
     * running.
     */
    private long mHandle = 0;
    private ProgressListener mProgressListener = null;
    private Object lock = new Object();
    private int mFlag = 0;

    private String mConfig = "";

    /**
     * Leaves every field at its default, so process() would use the parameter form with bitrate
     * -1.
     */
    protected VideoTranscoder() {
    }

    public VideoTranscoder(String inputFileName, String outputPath, String outputFileName,
                           int bitrate, float videoQuality, boolean enableHardEncode, boolean enableHardDecode, int flag) {
        mInputFileName = inputFileName;
        mOutputPath = outputPath;
        mOutputFileName = outputFileName;
        mBitrate = bitrate;
        mVideoQuality = videoQuality;
        mEnableHardEncode = enableHardEncode;
        mEnableHardDecode = enableHardDecode;
        mFlag = flag;
    }


    /**
     * A null config is kept as the empty string. In that case process() uses the parameter form
     * with bitrate -1, quality -1 and both hardware options off.
     */
    public VideoTranscoder(String inputFileName, String outputPath, String outputFileName, String config) {
        mInputFileName = inputFileName;
        mOutputPath = outputPath;
        mOutputFileName = outputFileName;
        if (config != null)
            mConfig = config;
    }

    /**
     * Same as the full parameter constructor with flag 0.
     */
    public VideoTranscoder(String inputFileName, String outputPath, String outputFileName,
                           int bitrate, float videoQuality, boolean enableHardEncode, boolean enableHardDecode) {
        this(inputFileName, outputPath, outputFileName, bitrate, videoQuality, enableHardEncode, enableHardDecode, 0);
    }

    /**
     * Returns -1 if another process() on this object is still running or native creation returned
     * 0; otherwise it returns the native start result. The caller is blocked until the transcode
     * finishes or is stopped.
     */
    public int process() {
        int ret = 0;
        long handle;
        synchronized (lock) {
            if (mHandle == 0) {
                // A non-empty config string selects the config-based native constructor instead of
                // the individual parameters.
                if (mConfig.length() > 0)
                    mHandle = createNativeTranscoderWithConfig(mInputFileName, mOutputPath, mOutputFileName, mConfig);
                else
                    mHandle = createNativeTranscoder(mInputFileName, mOutputPath, mOutputFileName,
                            mBitrate, mVideoQuality, mEnableHardEncode, mEnableHardDecode, mFlag);
            } else {
                return -1;
            }
            handle = mHandle;
        }
        // The handle is copied under the lock, so the native start and destroy use the handle
        // created above. It is destroyed and cleared under the lock, so stop never sees a freed one.
        if (handle != 0) {
            // The native start runs outside the lock, so stop() can take the lock and reach the
            // handle while the transcode is running.
            ret = startNativeTranscoder(handle);
            synchronized (lock) {
                destroyNativeTranscoder(handle);
                mHandle = 0;
            }
        } else {
            ret = -1;
        }

        return ret;
    }

    /**
     * Does nothing when no process() call is in progress.
     */
    public void stop() {
        synchronized (lock) {
            if (mHandle != 0) {
                stopNativeTranscoder(mHandle);
            }

            // The handle is cleared by process once the native transcoder is destroyed. After
            // that, a later process call can create a new transcoder.
        }
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    private native long createNativeTranscoder(String inputFileName, String outputPath,
                                               String outputFileName, int bitrate, float videoQuality,
                                               boolean enableHardEncode, boolean enableHardDecode, int flag);

    private native long createNativeTranscoderWithConfig(String inputFileName, String outputPath, String outputFileName, String config);

    private native int startNativeTranscoder(long handle);

    private native void destroyNativeTranscoder(long handle);

    private native int stopNativeTranscoder(long handle);

    /**
     * Parses the text as a decimal integer, so "42" becomes progress(42); non-numeric text throws
     * NumberFormatException. Nothing happens when no listener is set.
     */
    private void processInfo(String info) {
        if (mProgressListener != null) {
            mProgressListener.progress(Integer.parseInt(info));
        }
    }


    public interface ProgressListener {
        void progress(int pro);

    }
}
