package com.quavatro.meelivevideo.VideoGift;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Decodes a video gift's mp4 into an external (OES) texture at the video's own pace. start runs
 * on the render thread with its GL context current; each decoded frame is announced through
 * FrameListener.onFrameAvailable(0) and the end of the video with onFrameAvailable(1);
 * getNextTextureId, on the render thread, latches the newest frame into the texture.
 */
public class VideoGiftReader {
    public interface FrameListener {
        void onFrameAvailable(int event);
    }

    private static final long TIMEOUT_US = 10000;

    private FrameListener mListener;
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private int mTextureId = -1;
    private int mDurationMs;
    private volatile boolean mRunning;
    private Thread mThread;

    public void setFrameListener(FrameListener listener) {
        mListener = listener;
    }

    /** 0 when decoding started, -1 when the file is missing, -2 when it holds no decodable video. */
    public int start(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat f = mExtractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    mExtractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                stop();
                return -2;
            }
            mDurationMs = format.containsKey(MediaFormat.KEY_DURATION)
                    ? (int) (format.getLong(MediaFormat.KEY_DURATION) / 1000) : 0;

            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            mTextureId = tex[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    notifyListener(0);
                }
            });
            mSurface = new Surface(mSurfaceTexture);
            mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            mDecoder.configure(format, mSurface, null, 0);
            mDecoder.start();
        } catch (Exception e) {
            stop();
            return -2;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode();
            }
        }, "VideoGiftReader");
        mThread.start();
        return 0;
    }

    private void decode() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        long startMs = -1;
        try {
            while (mRunning) {
                if (!inputDone) {
                    int in = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buf = mDecoder.getInputBuffer(in);
                        int size = mExtractor.readSampleData(buf, 0);
                        if (size < 0) {
                            mDecoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            mDecoder.queueInputBuffer(in, 0, size, mExtractor.getSampleTime(), 0);
                            mExtractor.advance();
                        }
                    }
                }
                int out = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    if (startMs < 0) {
                        startMs = System.currentTimeMillis();
                    }
                    long wait = info.presentationTimeUs / 1000 - (System.currentTimeMillis() - startMs);
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                    mDecoder.releaseOutputBuffer(out, info.size > 0);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e("VideoGiftReader", "decode: " + e);
        }
        if (mRunning) {
            notifyListener(1);
        }
    }

    private void notifyListener(int event) {
        FrameListener l = mListener;
        if (l != null) {
            l.onFrameAvailable(event);
        }
    }

    public int getDuration() {
        return mDurationMs;
    }

    /** Latches the newest decoded frame; the OES texture that holds it. */
    public int getNextTextureId() {
        if (mSurfaceTexture != null) {
            try {
                mSurfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                return -1;
            }
        }
        return mTextureId;
    }

    public void stop() {
        mRunning = false;
        Thread t = mThread;
        mThread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (RuntimeException ignored) {
            }
            mDecoder.release();
            mDecoder = null;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }
}
