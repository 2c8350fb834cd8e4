/*
 * Supplies the video SDK with VideoFilterGlTexture2dDemo filters and holds settings made before a
 * filter exists. Settings arrive through the setters: while no filter is live they are stored in
 * fields, and create() applies them to each new filter. Once a filter exists, most setters forward
 * to it without updating the stored copy, and destroy() drops the reference so storing resumes.
 * The lock guards beauty, face, capture and SenseTime state, while the mute, picture, four-video
 * and room fields are set without it.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.ZegoLiveRoom;

import sensetime.SenseTimeImpl;

public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {
    private int mode = 1;
    private VideoFilterGlTexture2dDemo mFilter = null;
    private boolean isAudioMute = false;
    private boolean isSendPic = false;
    private String picPath = null;
    private String picPathHL = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mFormat = 0;
    private int mFacing = 0;
    private int mOrientation = 0;
    private SenseTimeImpl mSenseTime = null;
    private boolean mEnBeauty = false;
    private float mSkin = 0.0f;
    private float mSmooth = 0.0f;
    private float mWhiten = 0.0f;
    private float mLargeEye = 0.0f;
    private float mShrinkFace = 0.0f;
    private float mShrinkJaw = 0.0f;
    private boolean isFourVideo = false;
    /**
     * Guards the stored beauty, face, capture and SenseTime values and the mFilter checks made
     * with them.
     */
    private Object lock = new Object();
    /**
     * Kept for filters created later, and used in create() to turn off preview mirroring when a
     * picture is being sent.
     */
    private ZegoLiveRoom stroreZegoRoom;

    public VideoFilterFactoryDemo() {

    }

    @Override
    public ZegoVideoFilter create() {
        // Each call replaces mFilter, so the factory only keeps the most recently created filter.
        mFilter = new VideoFilterGlTexture2dDemo();
        mFilter.setCaptureParams(mScreenWidth, mScreenHeight, mFormat, mFacing, mOrientation);
        if (stroreZegoRoom != null) {
            mFilter.setZegoLiveRoom(stroreZegoRoom);
        }

        mFilter.setIsPublishAudioMute(isAudioMute);
        // Preview mirroring is turned off only if a room was stored before this create() call.
        if (isSendPic) {
            mFilter.setSendPic(isSendPic, picPath, picPathHL);
            if (stroreZegoRoom != null) {
                stroreZegoRoom.enablePreviewMirror(false);
            }
        }

        synchronized (lock) {
            mFilter.enableBeauty(mEnBeauty);
            mFilter.setFourVideo(isFourVideo);
            // A width of 0 means capture params were never stored, so the call here is skipped;
            // the unguarded call above still passes the zero defaults.
            if (mScreenWidth != 0) {
                mFilter.setCaptureParams(mScreenWidth, mScreenHeight, mFormat, mFacing, mOrientation);
            }

            if (mSenseTime != null) {
                mFilter.setmSenseTime(mSenseTime);
            }

            // Forwards only if at least one value is non-zero, so stored 0.0 values leave the
            // filter's own defaults in place; the face check below works the same way.
            if (mSkin != 0.0f || mSmooth != 0.0f || mWhiten != 0.0f) {
                mFilter.setBeautyParams(mSkin, mSmooth, mWhiten);
            }

            if (mLargeEye != 0.0f || mShrinkFace != 0.0f || mShrinkJaw != 0.0f) {
                mFilter.setFaceParams(mLargeEye, mShrinkFace, mShrinkJaw);
            }

        }
        return mFilter;
    }

    @Override
    public void destroy(ZegoVideoFilter zegoVideoFilter) {
        // Ignores its argument and clears the reference, so later setters store values for the
        // next create().
        mFilter = null;
    }

    public void setAudioMute(boolean isAudioMute) {
        this.isAudioMute = isAudioMute;
        if (mFilter != null) {
            mFilter.setIsPublishAudioMute(this.isAudioMute);
        }
    }

    public void setSendPicture(boolean isSendPic, String picPath, String picPathHL) {
        this.isSendPic = isSendPic;
        this.picPath = picPath;
        this.picPathHL = picPathHL;
        if (mFilter != null) {
            mFilter.setSendPic(isSendPic, picPath, picPathHL);
        }
    }

    /**
     * With a live filter the value is forwarded but not stored, so a later create() uses whatever
     * was stored earlier.
     */
    public void setSenseTime(SenseTimeImpl senseTime) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setmSenseTime(senseTime);
            } else {
                mSenseTime = senseTime;
            }
        }

    }

    /**
     * Returns the stored value only while a filter exists, and null otherwise, even when a value
     * was stored before any filter was created.
     */
    public SenseTimeImpl getSenseTime() {
        synchronized (lock) {
            if (mFilter != null) {
                return mSenseTime;
            }
        }
        return null;
    }

    public void setCaptureParams(int screenWidth, int screenHeight, int format, int facing, int orientation) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setCaptureParams(screenWidth, screenHeight, format, facing, orientation);
            } else {
                mScreenWidth = screenWidth;
                mScreenHeight = screenHeight;
                mFormat = format;
                mFacing = facing;
                mOrientation = orientation;
            }
        }


    }

    /**
     * Unlike setCaptureParams, this updates the stored facing and orientation even when a filter
     * exists; with no filter it logs an error and returns after storing.
     */
    public void switchFacing(int facing, int orientation) {
        mFacing = facing;
        mOrientation = orientation;
        if (mFilter == null) {
            ZegoLog.e("ljc,switchFacing mFilter is null!");
            return;
        }

        mFilter.switchFacing(facing, orientation);
    }

    /**
     * Always stores the flag and also forwards it when a filter exists, so a recreated filter
     * keeps the latest setting.
     */
    public void enableBeauty(boolean enable) {
        synchronized (lock) {
            mEnBeauty = enable;
            if (mFilter != null) {
                mFilter.enableBeauty(enable);
            }
        }

    }

    public void setBeautyParams(float skinValue, float smoothValue, float whitenValue) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setBeautyParams(skinValue, smoothValue, whitenValue);
            } else {
                mSkin = skinValue;
                mSmooth = smoothValue;
                mWhiten = whitenValue;
            }
        }

    }

    public void setFaceParams(float largEye, float shrinkFace, float shrinkJaw) {
        synchronized (lock) {
            if (mFilter != null) {
                mFilter.setFaceParams(largEye, shrinkFace, shrinkJaw);
            } else {
                mLargeEye = largEye;
                mShrinkFace = shrinkFace;
                mShrinkJaw = shrinkJaw;
            }
        }

    }

    /**
     * The flag is stored only when no filter exists.
     */
    public void setFourVideo(boolean enable) {
        if (mFilter != null) {
            mFilter.setFourVideo(enable);
        } else {
            isFourVideo = enable;
        }

    }

    /**
     * The room is always stored, even when a live filter also receives it.
     */
    public void setZegoLiveRoom(ZegoLiveRoom zegoLiveRoom) {
        stroreZegoRoom = zegoLiveRoom;
        if (mFilter != null) {
            mFilter.setZegoLiveRoom(zegoLiveRoom);
        }

    }

    /**
     * Does nothing without a filter, and leaves mFilter set after the call.
     */
    public void releaseGL() {
        if (mFilter != null) {
            mFilter.releaseGL();
        }
    }
}
