/*
 * Plays a video gift on a worker thread: the reader produces textures from the file and the
 * renderer draws them onto the given surface. The reader's frame listener wakes a monitor, and the
 * worker waits on it (up to ten seconds at a time), then fetches the next texture and renders it.
 * The path and surface are read when the thread starts, so setVideoPath and setDisplaySurface must
 * come before startPlay. Results reach the EventListener as a GiftPlayerEventCode value plus one
 * parameter.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoGift.VideoGiftReader;
import com.quavatro.meelivevideo.VideoGift.VideoGiftRender;

public class VideoGiftPlayer {

    public interface EventListener
    {
        public void onVideoEvent(int event, int param);
    };

    final int TIMEOUT_MS = 10000;
    private EventListener mListener = null;
    private Context mContext;
    private Surface mSurface = null;
    private int mRenderWidth = 0;
    private int mRenderHeight = 0;
    private String mVideoPath = null;

    private VideoGiftReader mReader = null;
    private VideoGiftRender mRender = null;

    private Thread mThread = null;
    private boolean mExit = true;
    private Object mFrameSyncObject = new Object();

    public static final int GiftPlayerEventCode_playSuccess = 0;
    public static final int GiftPlayerEventCode_fileNotExist = 1;
    public static final int GiftPlayerEventCode_formatError = 2;
    public static final int GiftPlayerEventCode_playComplete = 3;

    /**
     * Event 1 marks the end of playback and sets the exit flag; any other event only wakes the
     * worker to render one more frame.
     */
    private VideoGiftReader.FrameListener mFrameListener = new VideoGiftReader.FrameListener() {
        public void onFrameAvailable(int event) {
            synchronized (mFrameSyncObject)
            {
                if(event == 1)
                    mExit = true;
                mFrameSyncObject.notify();
            }
        }
    };

    public VideoGiftPlayer(Context context) {
        mContext = context;
        mReader = new VideoGiftReader();
        mRender = new VideoGiftRender();


        mReader.setFrameListener(mFrameListener);

    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public void setDisplaySurface(Surface surface, int width, int height) {
        mSurface = surface;
        mRenderWidth = width;
        mRenderHeight = height;
    }

    /**
     * Starts a worker only when none exists or the previous one has finished; otherwise the
     * running playback continues and true is still returned.
     */
    public boolean startPlay() {
        if (mThread == null || mThread.isAlive() == false) {
            mThread = new Thread(playThread);
            mThread.setName("VideoGiftThread");
            mExit = false;
            mThread.start();
            return true;
        }
        return true;
    }


    /**
     * Sets the exit flag, then notifies under the lock so a waiting worker wakes and sees it. The
     * thread is not joined, so the teardown and the playComplete event happen later on the worker
     * thread.
     */
    public void stopPlay() {
        mExit = true;
        synchronized (mFrameSyncObject) {
            try {
                mFrameSyncObject.notify();
                mThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    Runnable playThread = new Runnable() {
        public void run() {
            android.util.Log.d("GiftPlayer", "thread start!");

            // The renderer starts before the reader, and if the reader fails both are stopped
            // before returning.
            mRender.start(mSurface, mRenderWidth, mRenderHeight);

            int r = mReader.start(mVideoPath);
            if (r != 0) {
                if (mListener != null) {
                    // A result of -1 maps to fileNotExist and any other nonzero result to
                    // formatError; for example, r = -2 sends code 2 with param 0.
                    int vode  = r==-1?GiftPlayerEventCode_fileNotExist:GiftPlayerEventCode_formatError;
                    mListener.onVideoEvent(vode, 0);
                }
                mReader.stop();
                mRender.stop();
                return;
            }

            if (mListener != null) {
                // Sends playSuccess (0) with the reader's duration as the parameter.
                mListener.onVideoEvent(0, mReader.getDuration());
            }

            synchronized (mFrameSyncObject) {
                while (true) {
                    try{
                        // If no frame notification arrives within ten seconds the wait simply
                        // times out, and unless exit is set the loop renders the next texture
                        // anyway.
                        mFrameSyncObject.wait(TIMEOUT_MS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mExit)
                        break;

                    int texture = mReader.getNextTextureId();

                    mRender.renderTexture(texture);
                }
            }

            android.util.Log.d("GiftPlayer", "thread end!");

            // Passes -1 to the renderer before stopping the reader and renderer.
            mRender.renderTexture(-1);
            mReader.stop();
            mRender.stop();

            // Sent on the worker thread whether playback ended because the stream finished or
            // because stopPlay was called.
            if (mListener != null) {
                mListener.onVideoEvent(GiftPlayerEventCode_playComplete, 0);
            }
        }
    };

}
