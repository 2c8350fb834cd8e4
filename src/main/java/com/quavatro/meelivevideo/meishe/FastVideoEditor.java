/*
 * Wraps one shared streaming context to build, play and export two kinds of timeline: a video
 * timeline (one video track plus two music tracks) and a separate audio-editing timeline (an audio
 * track under a still image). Clips and music added before the video timeline exists are queued in
 * parallel path, speed and trim-in lists, and initWithLiveWindow drains those queues once it
 * creates the tracks. Playback and export use a shared in/out range in microseconds, where an out
 * point of zero or less means the whole duration and is filled in lazily. The class registers
 * itself for every context callback, so playback-end, progress and compile events from either
 * timeline come back through the same methods and reach whichever listeners are set. Cover
 * previews mute all tracks and loop a nine-frame window, and webp export grabs frames, packs them
 * into one buffer and encodes them on a background thread.
 */
package com.quavatro.meelivevideo.meishe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.VideoEffect;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;

import media.MediaUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves as the callback target for both compile and playback interfaces of the shared context, so
 * events from any timeline it registered land here and are forwarded to the listener fields.
 */
public class FastVideoEditor implements NvsStreamingContext.CompileCallback
        , NvsStreamingContext.CompileCallback2
        , NvsStreamingContext.PlaybackCallback
        , NvsStreamingContext.PlaybackCallback2
        , NvsStreamingContext.StreamingEngineCallback {

    static {
        // Runs once when the class is loaded, so the native libraries are in place before any
        // constructor touches the streaming context.
        VideoEngine.loadLibraries();
    }

    private static String TAG = "vedit";

    /**
     * Static and shared by every instance: the first constructor or initContext sets it after
     * calling init, and closeContext clears it so the next creator initializes the context again.
     */
    private static boolean mInitContext = false;

    private static Object instanceSyn = new Object();

    private static FastVideoEditor instanceObj = null;

    /**
     * Filled by the no-argument initFilter, where installing the package at path index i writes
     * that package's id into the builder at the same index; the builder contents then become each
     * package item's id.
     */
    private StringBuilder[] m_filter_fx_ids =new StringBuilder[]{new StringBuilder(), new StringBuilder(),new StringBuilder(), new StringBuilder(),new StringBuilder(), new StringBuilder(),new StringBuilder(),new StringBuilder(),new StringBuilder(),new StringBuilder(),new StringBuilder(),new StringBuilder(),new StringBuilder()};

    private String[] m_filter_fx_package_path = new String[]{"assets:/C6273A8F-C899-4765-8BFC-E683EE37AA84.videofx",
            "assets:/6B7BE12C-9FA1-4ED0-8E81-E107632FFBC8.videofx",
            "assets:/A8A4344D-45DA-460F-A18F-C0E2355FE864.videofx",
            "assets:/1CEE3777-A813-4378-AD52-7B264BD0CC4D.videofx",
            "assets:/C02204D0-F3C3-495E-B65C-9F2C79E68573.videofx",
            "assets:/707EB4BC-2FD0-46FA-B607-ABA3F6CE7250.videofx",
            "assets:/0785C0D9-12E7-4A3D-9496-6199F9FDDD2C.videofx",
            "assets:/327D2618-74B5-4F44-B76B-5E2E62A5870C.videofx",
            "assets:/34897DAA-8F41-4862-84CD-5573F8D6787B.videofx",
            "assets:/0D572D28-AB90-4707-98FF-C9BA84BB8422.videofx"};

    /**
     * Read when the video timeline is created and by the cover code: play loops 9_000_000 / 24 =
     * 375000 µs in cover mode, and compileVideoCover(long, String) spaces frames 1000000 / 24 =
     * 41666 µs apart.
     */
    private int OUTPUT_VIDEO_FPS = 24;//输出视频帧率
    /**
     * Changed only through setGifFps, and read at timeline creation and as the frame spacing of
     * compileVideoCover(int, String), e.g. 10 fps gives frames at 0, 100000, 200000 µs.
     */
    private int OUTPUT_GIF_FPS = 10; //输出GIF帧率
    private int OUTPUT_VIDEO_WIDTH = 720;//输出视频宽度
    private int OUTPUT_VIDEO_HEIGHT = 1280;//输出视频高度

    /**
     * Fixed square size of the audio-editing timeline built by createAudioTimeline; the video
     * timeline sizes itself from its first clip instead.
     */
    private int OUTPUT_FC_VIDEO_WIDTH = 320;//输出视频宽度
    private int OUTPUT_FC_VIDEO_HEIGHT = 320;//输出视频高度

    private int OUTPUT_AUDIO_SAMPLERATE = 44100;//输出音频采样率
    private int OUTPUT_AUDIO_CHANNEL = 2;//输出音频通道

    /**
     * Index 0 is the "no filter" placeholder added by both initFilter versions; setFilter treats
     * its type argument as an index into this list, so until an initFilter runs every type is
     * rejected.
     */
    private ArrayList<FilterItem> mFilterItemArrayList = new ArrayList<FilterItem>();//滤镜数组

    private NvsStreamingContext mStreamingContext = null;
    private NvsTimeline mTimeLine = null;
    private NvsTimeline mAudioTimeLine = null;
    private NvsVideoTrack mVideoTrack = null;

    private NvsVideoTrack mFicVideoTrack = null;
    /**
     * Queue of video paths waiting for the video track; addVideoAndSeepd always appends here, and
     * initWithLiveWindow appends each path with the speed at the same index in mVideoSpeeds and
     * then clears this list.
     */
    private ArrayList<String> mVideoPaths = new ArrayList<>();
    private ArrayList<Float> mVideoSpeeds = new ArrayList<>();
    private NvsAudioTrack mAudioTrack = null;
    private NvsAudioTrack mAudioTrack1 = null;
    private NvsAudioTrack mAudioTrack2 = null;
    /**
     * Music queued for track 1 (and below, track 2) when addMusicAndTrimIn runs before the tracks
     * exist; the trim-in lists hold each path's start offset at the same index.
     */
    private ArrayList<String> mAudioPaths1 = new ArrayList<>();
    private ArrayList<String> mAudioPaths2 = new ArrayList<>();
    private ArrayList<Long> mAudioTrimIn1 = new ArrayList<>();
    private ArrayList<Long> mAudioTrimIn2 = new ArrayList<>();
    /**
     * Playback and compile range on the video timeline in microseconds; play, seekAndPlay and
     * complie replace an out point of zero or less with the full duration before using it.
     */
    private long mTimeLineIn = 0;
    private long mTimeLineOut = 0;
    /**
     * When set, onPlaybackEOF calls play again, so the current range repeats until stop or
     * pauseAudio.
     */
    private boolean mLoopPlay = true;

    /**
     * Negative means no cover preview; a value of zero or more makes play loop only the short
     * window starting here instead of the in/out range.
     */
    private long mCoverStartTime = -1; //封面特效 开始时间  微秒为单位
    private float mFilterType = 0;//滤镜类型 默认无滤镜
    private boolean mIsGif = false;//是否gif编辑器 默认不是
    /**
     * Set by onPlaybackEOF while in audio-editor mode and consumed by playAudio(long), which then
     * restarts from 0 instead of the requested position.
     */
    private boolean mAudioPlayEnd = false;
    private boolean mAudioEditor = false;

    /**
     * Gains saved by previewVideoCover before it mutes the tracks; non-null means a cover preview
     * is active and the values wait to be restored.
     */
    private NvsVolume audioTrackVolum1 = null;
    private NvsVolume audioTrackVolum2 = null;
    private NvsVolume videoTrackVolum = null;

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long l) {
        // Position arrives in microseconds and comes from whichever timeline is playing, since
        // both timelines register this instance as playback callback.
        if (mPlayBackListener != null) {
            mPlayBackListener.onPlayBackProcess(l);
        }
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int i) {
        if (mCompileProgressListener != null) {
            mCompileProgressListener.onCompileProgress(i);
        }
    }

    /**
     * Told the width and height chosen for a timeline just before that timeline is created, so a
     * view can size itself to match.
     */
    public interface VideoSizeListener {
        void onVideoSize(int width,int height);
    }

    public interface PlayBackListener {
        void onPlayBackProcess(long process);

        void onPlayBackFinished();
    }

    public interface CompileListener {
        void onCompileProgress(int i);

        void onCompileFailed();

        void onCompileFinished();
    }

    /**
     * Both methods are called from the background thread started by compileVideoCover, not from
     * the caller's thread.
     */
    public interface CompileWebpListener {
        void onCompileWebpFinished();

        void onCompileWebpFailed();
    }

    private PlayBackListener mPlayBackListener = null;

    private CompileListener mCompileProgressListener = null;

    private CompileWebpListener mCompileWebpListener = null;

    private VideoSizeListener mVideoSizeListener = null;

    /**
     * The first editor created initializes the shared context with the stored licence (null if
     * initContext never set one); later editors only fetch the existing instance.
     */
    public FastVideoEditor(Activity activity) {
        Log.e(TAG, "create FastVideoEditor,activity=" + activity+ ",mInitContext="+mInitContext);
        if (mInitContext) {
            mStreamingContext = NvsStreamingContext.getInstance();
        } else {
            mStreamingContext = NvsStreamingContext.init(activity.getApplicationContext(), mMeicamLic, 0);
            mInitContext = true;
        }
        NvsStreamingContext.setSaveDebugMessagesToFile(true);
    }

    private static String mMeicamLic = null;

    /**
     * A null licence keeps any licence stored earlier. The context is initialized only when it is
     * not already and the device config reports camera-effect support; the return value tells
     * whether a context is now available.
     */
    public static boolean initContext(Activity activity, String lic) {
        Log.e(TAG, "initContext");
        if (lic != null) {
            mMeicamLic = lic;
        }
        if (!mInitContext && AdaptConfigMgr.getInstance().getSupportCameraEffect()) {
            NvsStreamingContext ctx = NvsStreamingContext.init(activity.getApplicationContext(), mMeicamLic, 0);
            mInitContext = (ctx != null);
        }
        return mInitContext;
    }

    /**
     * Closes the context shared by all editors and resets the flag, so the next constructor or
     * initContext call initializes a fresh one.
     */
    public static void closeContext() {
        Log.e(TAG, "closeContext");
        if (mInitContext) {
            NvsStreamingContext.close();
            mInitContext = false;
        }
    }

    /**
     * 设置GIF编辑器
     *
     * @param enable
     */
    public void setGifEditor(boolean enable) {
        mIsGif = enable;
    }

    /**
     * 获取是否是GIF编辑器
     *
     * @return
     */
    public boolean getGifEditor() {
        return mIsGif;
    }

    /**
     * 设置是否 音频编辑时间线
     *
     * @param isAudio
     */
    public void setAudioEditor(boolean isAudio) {
        mAudioEditor = isAudio;
    }

    /**
     * 获取是否 音频编辑时间线
     *
     * @return
     */
    public boolean getAudioEditor() {
        return mAudioEditor;
    }

    /**
     * 移除音频时间线
     */
    public void removeAudioTimeline() {
        // Stops playback first so the timeline is not playing while it is removed; the track
        // references are cleared with it so later calls see no audio timeline.
        if (mStreamingContext == null || mAudioTimeLine == null) {
            return;
        }
        mStreamingContext.stop();
        mStreamingContext.removeTimeline(mAudioTimeLine);
        mStreamingContext.clearCachedResources(false);
        mAudioTimeLine = null;
        mAudioTrack = null;
        mFicVideoTrack = null;
    }

    /**
     * 创建音频时间线
     *
     * @return
     */
    public boolean createAudioTimeline(NvsLiveWindow liveWindow, String imagePath, String[] audioPath) {
        // Returns false without touching state if the context, window or image is missing; any
        // existing audio timeline is removed before a new one is built.
        if (mStreamingContext == null || liveWindow == null || imagePath == null) {
            Log.e(TAG, "mStreamingContext is null!");
            return false;
        }

        if (mAudioTimeLine != null) {
            removeAudioTimeline();
        }

        // With no audio paths the old timeline has already been removed, so this reports success
        // with no audio timeline at all.
        if (audioPath == null) {
            return true;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = OUTPUT_FC_VIDEO_WIDTH;
        videoEditRes.imageHeight = OUTPUT_FC_VIDEO_HEIGHT;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        if (mVideoSizeListener != null) {
            mVideoSizeListener.onVideoSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        }

        // The audio timeline uses the current GIF frame rate, so setGifFps must be called before
        // this to take effect.
        NvsRational videoFps = new NvsRational(OUTPUT_GIF_FPS, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = OUTPUT_AUDIO_SAMPLERATE;
        audioEditRes.channelCount = OUTPUT_AUDIO_CHANNEL;
        mAudioTimeLine = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);

        if (mAudioTimeLine == null) {
            Log.e(TAG, "m_newTimeLine is null!");
            return false;
        }

        liveWindow.setFillMode(1);
        mStreamingContext.connectTimelineWithLiveWindow(mAudioTimeLine, liveWindow);

        //音频 轨
        mAudioTrack = mAudioTimeLine.appendAudioTrack();
        if (mAudioTrack == null) {
            Log.e(TAG, "mVideoTrack is null!");
            return false;
        }

        //视频 轨 for图片
        mFicVideoTrack = mAudioTimeLine.appendVideoTrack();
        if (mFicVideoTrack == null) {
            Log.e(TAG, "mVideoTrack is null!");
            return false;
        }

        //注册回调
        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);

        //添加音频
        for (int i = 0; i < audioPath.length; i++) {
            NvsAudioClip audioClip = mAudioTrack.appendClip(audioPath[i]);
            if (audioClip == null) {
                Log.e(TAG, "appendClip fail,path=" + audioPath[i]);
                return false;
            }
        }

        //添加图片
        NvsVideoClip picVideoClip = mFicVideoTrack.appendClip(imagePath);
        if (picVideoClip == null) {
            return false;
        }
        // The image is trimmed after all audio is appended so its out point matches the full audio
        // length, e.g. two 30 s clips give a 60 s still image.
        picVideoClip.changeTrimInPoint(0, true);
        picVideoClip.changeTrimOutPoint(mAudioTrack.getDuration(), true);

        return true;
    }

    /**
     * 设置音频音量
     *
     * @param vol
     */
    public void setAudioVolume(float vol) {
        Log.e(TAG, "setVideoVolume volume:" + vol);
        // mAudioTrack is set together with mAudioTimeLine, so checking the timeline also guards
        // the track; each clip gets the same gain on both channels.
        if (mAudioTimeLine == null) {
            return;
        }
        int clipCount = mAudioTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsAudioClip audioClip = mAudioTrack.getClipByIndex(i);
            if (audioClip != null) {
                audioClip.setVolumeGain(vol, vol);
            }
        }
    }

    /**
     * 获得音频音量
     *
     * @return
     */
    public float getAudioVolume() {
        if (mAudioTrack == null) {
            return 0.0f;
        }
        return mAudioTrack.getVolumeGain().leftVolume;
    }

    /**
     * 播放音频 音频编辑
     */
    public void playAudio() {
        Log.e(TAG, "playAudio");
        // Resumes from the audio timeline's current position, which playAudio(long) replaces with
        // 0 after the audio has reached its end.
        playAudio(mStreamingContext.getTimelineCurrentPosition(mAudioTimeLine));
    }

    /**
     * 播放音频 音频编辑
     *
     * @param startPos 播放开始位置
     * @return
     */
    public boolean playAudio(long startPos) {
        if (mStreamingContext == null || mAudioTimeLine == null) {
            return false;
        }
        long duration = getAudioDurtion();
        // Rejects an empty timeline and a start beyond the end; a start equal to the duration
        // still passes.
        if (duration <= 0 || duration < startPos) {
            return false;
        }

        //重新播放
        if (mAudioPlayEnd) {
            mAudioPlayEnd = false;
            startPos = 0;
        }

        return mStreamingContext.playbackTimeline(mAudioTimeLine, startPos, duration, 0, true, 0);
    }

    public void pauseAudio() {
        if (mStreamingContext == null) {
            return;
        }
        mStreamingContext.stop();
    }

    /**
     * 设置GIF帧率
     *
     * @param fps
     */
    public void setGifFps(int fps) {
        // Zero or negative rates are ignored; the new rate only affects timelines created later
        // and frame spacing in compileVideoCover(int, String).
        if (fps <= 0) {
            return;
        }
        OUTPUT_GIF_FPS = fps;
    }

    /**
     * 初始化，创建timeline
     *
     * @param liveWindow
     */
    public void initWithLiveWindow(NvsLiveWindow liveWindow) {
        Log.e(TAG, "initWithSurfaceTexture");
        if (mStreamingContext == null || liveWindow == null) {
            Log.e(TAG, "mStreamingContext is null!");
            return;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();

        // Output size comes from the first queued clip, so at least one addVideoAndSeepd call must
        // come before this or nothing is created.
        if (mVideoPaths.size() == 0) {
            Log.e(TAG, "clip is null!");
            return;
        }

        int streamWidth = MediaUtils.getWidth(mVideoPaths.get(0));
        int streamHeight = MediaUtils.getHeight(mVideoPaths.get(0));

        int width = 0;
        int height = 0;

        // Both dimensions shrink by the square root of the pixel ratio to stay within 1280*720
        // pixels, e.g. 1920x1080 has ratio 2073600 / 921600 = 2.25, scale 1.5, giving 1280x720;
        // the compound division truncates to int.
        if (streamWidth > 0 && streamHeight > 0) {
            double scale = 1;
            int size = streamWidth * streamHeight;
            // 像素总数不超过 1280*720
            if (size > 1280 * 720) {
                scale = Math.sqrt((double) size / (1280 * 720));
                streamWidth /= scale;
                streamHeight /= scale;
            }
            width = streamWidth;
            height = streamHeight;
        } else {
            //默认输出尺寸
            width = OUTPUT_VIDEO_WIDTH;
            height = OUTPUT_VIDEO_HEIGHT;
        }

        NvsAVFileInfo streamInfo = mStreamingContext.getAVFileInfo(mVideoPaths.get(0));
        // Swaps width and height without a temporary for stored rotations 1 and 3, e.g. 720x1280:
        // width 2000, height 2000-1280 = 720, width 2000-720 = 1280.
        if (streamInfo != null && streamInfo.getVideoStreamCount() > 0) {
            int videoStreamRotation = streamInfo.getVideoStreamRotation(0);
            // 旋转90度或270度时宽高互换
            if (videoStreamRotation == 1 ||
                    videoStreamRotation == 3) {
                width = width + height;
                height = width - height;
                width = width - height;
            }
        }

        // Width is rounded down to a multiple of 4 and height to a multiple of 2, e.g. 1277x719
        // becomes 1276x718.
        videoEditRes.imageWidth = width / 4 * 4;
        videoEditRes.imageHeight = height / 2 * 2;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        if (mVideoSizeListener != null) {
            mVideoSizeListener.onVideoSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        }

        // 初始化timeline
        NvsRational videoFps;
        // GIF mode builds the timeline at the GIF frame rate, otherwise at the video rate; this is
        // fixed for the timeline's lifetime.
        if (mIsGif) {
            videoFps = new NvsRational(OUTPUT_GIF_FPS, 1);
        } else {
            videoFps = new NvsRational(OUTPUT_VIDEO_FPS, 1);
        }

        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = OUTPUT_AUDIO_SAMPLERATE;
        audioEditRes.channelCount = OUTPUT_AUDIO_CHANNEL;
        mTimeLine = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);

        if (mTimeLine == null) {
            return;
        }

        liveWindow.setFillMode(1);
        mStreamingContext.connectTimelineWithLiveWindow(mTimeLine, liveWindow);

        //注册回调
        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);

        // 视频通道
        mVideoTrack = mTimeLine.appendVideoTrack();
        if (mVideoTrack == null) {
            return;
        }

        // 音频1 轨
        mAudioTrack1 = mTimeLine.appendAudioTrack();
        if (mAudioTrack1 == null) {
            return;
        }

        // 音频2 轨
        mAudioTrack2 = mTimeLine.appendAudioTrack();
        if (mAudioTrack2 == null) {
            return;
        }

        //添加视频
        for (int i = 0; i < mVideoPaths.size(); i++) {
            NvsVideoClip videoClip = mVideoTrack.appendClip(mVideoPaths.get(i));
            if (videoClip != null) {
                videoClip.setPanAndScan(0,1);
                videoClip.changeSpeed(mVideoSpeeds.get(i));
                if (i >= 1) {
                    mVideoTrack.setBuiltinTransition(i - 1, null);
                    mVideoTrack.setPackagedTransition(i - 1, null);
                }
                Log.e(TAG, "mVideoPaths path:" + mVideoPaths.get(i));
            }
        }
        // Only the path queue is emptied here; addVideoAndSeepd keeps appending to mVideoSpeeds
        // for later clips.
        mVideoPaths.clear();

        //添加音频1
        for (int i = 0; i < mAudioPaths1.size(); i++) {
            NvsAudioClip audioClip = mAudioTrack1.appendClip(mAudioPaths1.get(i));
            if (audioClip != null) {
                // Trim-in is applied in microseconds of the source file, so the clip starts that
                // far into the music.
                audioClip.changeTrimInPoint(mAudioTrimIn1.get(i), true);
                Log.e(TAG, "mAudioPaths1 path:" + mAudioPaths1.get(i));
            }
        }
        mAudioPaths1.clear();

        //添加音频2
        for (int i = 0; i < mAudioPaths2.size(); i++) {
            NvsAudioClip audioClip = mAudioTrack2.appendClip(mAudioPaths2.get(i));
            if (audioClip != null) {
                audioClip.changeTrimInPoint(mAudioTrimIn2.get(i), true);
                Log.e(TAG, "mAudioPaths2 path:" + mAudioPaths2.get(i));
            }
        }
        mAudioPaths2.clear();
        mTimeLineIn = 0;
        // Resets the range to the whole timeline, then starts playback at once.
        mTimeLineOut = getDurtion();

        play();
    }

    /**
     * 音频播放 定位
     *
     * @param seekPos
     */
    public void seekAudio(long seekPos) {
        Log.e(TAG, "seek seekPos:" + seekPos);
        if (mStreamingContext == null || mAudioTimeLine == null) {
            return;
        }

        long duration = getAudioDurtion();
        // Positions beyond the end are ignored with a log entry; no check is made for negative
        // values.
        if (seekPos > duration) {
            Log.e(TAG, "param invaild!");
            return;
        }

        mStreamingContext.seekTimeline(mAudioTimeLine, seekPos, 1, 0);
    }

    /**
     * 重新设置render
     *
     * @param liveWindow
     */
    public void resetLiveWindow(NvsLiveWindow liveWindow) {
        Log.e(TAG, "resetLiveWindow");
        if (mStreamingContext == null || mTimeLine == null) {
            return;
        }
        // Playback is stopped before rebinding the window, then restarted over the current range
        // or cover window.
        mStreamingContext.stop();
        mStreamingContext.connectTimelineWithLiveWindow(mTimeLine, liveWindow);

        play();
    }


    /**
     * 添加音乐
     *
     * @param musicIndex 音轨索引 0:音轨1 其他:音轨2
     * @param musicPath 本地路径
     */
    public void addMusicAndTrimIn(int musicIndex, String musicPath, long points) {
        Log.e(TAG, "addMusicAndTrimIn path:" + musicPath + " points:" + points);
        // This local shadows the audio-editor field of the same name; only the two music tracks of
        // the video timeline are affected here.
        NvsAudioTrack mAudioTrack = null;
        ArrayList<String> musicArray = null;
        ArrayList<Long> musicTrimIns = null;

        if (musicIndex == 0) {
            mAudioTrack = mAudioTrack1;
            musicArray = mAudioPaths1;
            musicTrimIns = mAudioTrimIn1;
        } else {
            mAudioTrack = mAudioTrack2;
            musicArray = mAudioPaths2;
            musicTrimIns = mAudioTrimIn2;
        }

        // 音轨未创建时先缓存，创建timeline时再添加
        if (mAudioTrack == null) {
            musicArray.add(musicPath);
            musicTrimIns.add(points);
            return;
        }

        NvsAudioClip audioClip = mAudioTrack.appendClip(musicPath);
        if (audioClip == null) {
            return;
        }
        audioClip.changeTrimInPoint(points, true);
        // Restarts playback so the new music is heard over the current range.
        play();
    }

    /**
     * 移除音乐
     *
     * @param musicIndex 音轨索引 0:音轨1 其他:音轨2
     */
    public void removeMusic(int musicIndex) {
        Log.e(TAG, "removeMusic index:");
        NvsAudioTrack mAudioTrack = null;
        if (musicIndex == 0) {
            mAudioTrack = mAudioTrack1;
        } else {
            mAudioTrack = mAudioTrack2;
        }

        if (mAudioTrack == null) {
            return;
        }

        // Removes every clip from the chosen track; cached resources are released afterwards so
        // removed media is not kept in memory.
        int clipCount = mAudioTrack.getClipCount();
        mAudioTrack.removeAllClips();

        if (mStreamingContext != null) {
            mStreamingContext.clearCachedResources(false);
        }
    }

    /**
     * 设置音乐音量
     * 左右声道使用同一增益。
     *
     * @param musicIndex    音轨索引 0:音轨1 其他:音轨2
     * @param leftVolume    音量增益
     */
    public void setMusicVolume(int musicIndex, float leftVolume) {
        Log.e(TAG, "setMusicVolume index:" + musicIndex + " volume:" + leftVolume);
        NvsAudioTrack mAudioTrack = null;
        if (musicIndex == 0) {
            mAudioTrack = mAudioTrack1;
        } else {
            mAudioTrack = mAudioTrack2;
        }
        if (mAudioTrack == null) {
            return;
        }

        // Applies the same gain to both channels of each clip; a null clip ends the loop, leaving
        // later clips unchanged.
        int clipCount = mAudioTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsAudioClip audioClip = mAudioTrack.getClipByIndex(i);
            if (audioClip == null) {
                return;
            }
            audioClip.setVolumeGain(leftVolume, leftVolume);
        }
    }

    /**
     * 获取音乐音量
     *
     * @param musicIndex 音轨索引 0:音轨1 其他:音轨2
     */
    public NvsVolume getMusicVolume(int musicIndex) {
        Log.e(TAG, "getMusicVolume index:" + musicIndex);
        NvsAudioTrack mAudioTrack = null;
        if (musicIndex == 0) {
            mAudioTrack = mAudioTrack1;
        } else {
            mAudioTrack = mAudioTrack2;
        }
        if (mAudioTrack == null) {
            return null;
        }
        // Reports only the first clip's gain, which matches the whole track when setMusicVolume
        // set them all; null when the track is missing or empty.
        NvsAudioClip audioClip = mAudioTrack.getClipByIndex(0);
        if (audioClip == null) {
            return null;
        }
        return audioClip.getVolumeGain();
    }

    /**
     * 添加视频 & 设置速度
     *
     * @param videoPath 本地路径
     * @param speed     速度
     */
    public void addVideoAndSeepd(String videoPath, float speed) {
        Log.e(TAG, "addVideoAndSeepd path:" + videoPath + " speed:" + speed);
        // Recorded in the queues even when the track already exists, so the lists also hold clips
        // that were appended directly.
        mVideoPaths.add(videoPath);
        mVideoSpeeds.add(speed);

        if (mVideoTrack == null) {
            return;
        }
        NvsVideoClip clip = mVideoTrack.appendClip(videoPath);
        if (clip == null) {
            Log.e(TAG, "clip is null");
            return;
        }
        clip.changeSpeed(speed);
        // Extends the out point to the new full duration so the added clip is inside the playback
        // range.
        mTimeLineOut = getDurtion();
        play();
    }

    /**
     * 添加视频clip
     *
     * @param videoPaths 本地路径
     * @param speeds     速度，缺省或不大于0时为1.0
     */
    public void addClips(String[] videoPaths, float[] speeds) {
        if (mVideoTrack == null) {
            return;
        }

        for (int i = 0; i < videoPaths.length; i++) {
            NvsVideoClip clip = mVideoTrack.appendClip(videoPaths[i]);
            if (clip != null) {
                // A speeds array shorter than the paths or a value of zero or less gives speed
                // 1.0, e.g. speeds {2.0} with three paths plays clips 2 and 3 at 1.0.
                float speed = speeds.length > i ? speeds[i] : 0;
                if (speed <= 0){
                    speed = 1.0f;
                }
                clip.changeSpeed(speed);
                if (i >= 1) {
                    mVideoTrack.setBuiltinTransition(i - 1, null);
                    mVideoTrack.setPackagedTransition(i - 1, null);
                }
            }
        }
        // Unlike addVideoAndSeepd, the queues are not touched and playback is not restarted; only
        // the out point moves to the new end.
        mTimeLineOut = getDurtion();
    }

    /**
     * 设置timeline in out 段落时间
     *
     * @param timelineIn
     * @param timelineOut
     */
    public boolean seTimelineInOut(long timelineIn, long timelineOut) {
        // Needs in < out and out within the duration; a negative in still passes and returns true
        // but leaves the stored in point unchanged, e.g. (-5, 1000) keeps the old in.
        if (timelineIn < timelineOut && timelineOut <= getDurtion()) {
            if (timelineIn >= 0)
                mTimeLineIn = timelineIn;
            if (timelineOut >= 0)
                mTimeLineOut = timelineOut;
            return true;
        }

        return false;
    }

    /**
     * 设置视频音量
     *
     * @param vol
     */
    public void setVideoVolume(float vol) {
        Log.e(TAG, "setVideoVolume volume:" + vol);
        if (mVideoTrack == null) {
            return;
        }
        // Applies to the sound carried by each video clip; each clip gets the same gain on both
        // channels.
        int clipCount = mVideoTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip videoClip = mVideoTrack.getClipByIndex(i);
            if (videoClip != null) {
                videoClip.setVolumeGain(vol, vol);
            }
        }
    }

    /**
     * 获取视频音量
     */
    public NvsVolume getVideoVolume() {
        Log.e(TAG, "getMusicVolume");
        if (mVideoTrack == null) {
            return null;
        }
        // Reports the first clip only, which matches all clips after setVideoVolume; null with no
        // track or no clips.
        NvsVideoClip videoClip = mVideoTrack.getClipByIndex(0);
        if (videoClip == null) {
            return null;
        }
        return videoClip.getVolumeGain();
    }

    /**
     * 获取当前播放进度 单位微秒
     */
    public long getCurrentPlayPos() {
        return (mStreamingContext == null || mTimeLine == null) ? 0 : mStreamingContext.getTimelineCurrentPosition(mTimeLine);
    }

    /**
     * 获取视频时长 单位微秒
     *
     * @return
     */
    public long getDurtion() {
        return mTimeLine == null ? 0 : mTimeLine.getDuration();
    }

    /**
     * 获取音频时长 单位微秒
     * @return
     */
    public long getAudioDurtion() {
        return mAudioTimeLine == null ? 0 : mAudioTimeLine.getDuration();
    }

    /**
     * 获取音频进度 microsecond
     * @return
     */
    public long getCurrentAudioPosition() {
        return (mStreamingContext == null || mAudioTimeLine == null) ? 0 : mStreamingContext.getTimelineCurrentPosition(mAudioTimeLine);
    }

    /**
     * 设置视频倍速
     *
     * @param speed 倍数
     */
    public void setSpeed(float speed) {
        Log.e(TAG, "setSpeed speed:" + speed);
        if (mStreamingContext == null || mVideoTrack == null) {
            return;
        }
        // Rebuilds every clip at one uniform speed, keeping each clip's volume; clip effects,
        // per-clip speeds and reverse settings are not re-applied to the new clips.
        int clipCount = mVideoTrack.getClipCount();
        ArrayList<String> pathArray = new ArrayList<>();
        ArrayList<NvsVolume> vulomArray = new ArrayList<>();
        long oldDurtion = getDurtion();
        long oldPlayPostion = mStreamingContext.getTimelineCurrentPosition(mTimeLine);
        // Reads length and position before the rebuild so they can be rescaled; an empty timeline
        // is left as is.
        if (oldDurtion <= 0) {
            return;
        }
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
            if (clip != null) {
                pathArray.add(clip.getFilePath());
                vulomArray.add(clip.getVolumeGain());
            }
        }
        mVideoTrack.removeAllClips();
        for (int i = 0; i < pathArray.size(); i++) {
            NvsVideoClip clip = mVideoTrack.appendClip(pathArray.get(i));
            if (clip != null) {
                clip.setPanAndScan(0,1);
                clip.changeSpeed(speed);
                clip.setVolumeGain(vulomArray.get(i).leftVolume, vulomArray.get(i).rightVolume);
            }
        }

        long newDurtion = getDurtion();
        // An unset out point is filled in from the new duration before the rescale below shrinks
        // it again.
        if (mTimeLineOut <= 0) {
            mTimeLineOut = getDurtion();
        }
        // Range and position scale by new/old duration, e.g. 10 s becoming 5 s at double speed
        // maps in 2 s to 1 s, out 8 s to 4 s and position 6 s to 3 s.
        mTimeLineIn = mTimeLineIn * newDurtion / oldDurtion;
        mTimeLineOut = mTimeLineOut * newDurtion / oldDurtion;

        //播放视频
        mStreamingContext.playbackTimeline(mTimeLine, oldPlayPostion * newDurtion / oldDurtion, mTimeLineOut, 1, true, 0);
    }

    /**
     * 设置in out段，并播放
     *
     * @param timelineIn
     * @param timelineOut
     */
    public void setInAndOut(long timelineIn, long timelineOut) {
        Log.e(TAG, "setInAndOut in:" + timelineIn + " out:" + timelineOut);
        // Stored without checks (seTimelineInOut validates instead) and played at once.
        mTimeLineIn = timelineIn;
        mTimeLineOut = timelineOut;
        play();
    }

    /**
     * 播放
     */
    public void play() {
        Log.e(TAG, "play");
        if (mStreamingContext == null || mTimeLine == null) {
            return;
        }

        // An unset out point means play to the end of the timeline.
        if (mTimeLineOut <= 0) {
            mTimeLineOut = getDurtion();
        }

        //播放视频 封面另外逻辑
        if (mCoverStartTime >= 0) {
            mStreamingContext.playbackTimeline(mTimeLine, mCoverStartTime, mCoverStartTime + 9_000_000 / OUTPUT_VIDEO_FPS, 1, true, 0);
        } else {
            mStreamingContext.playbackTimeline(mTimeLine, mTimeLineIn, mTimeLineOut, 1, true, 0);
        }
    }

    /**
     * 更改视频封面
     *
     * @param mstime 时间轴上的某个时间戳
     */
    public void previewVideoCover(long mstime) {
        Log.e(TAG, "setVideoCover timestamp:" + mstime);
        mCoverStartTime = mstime;

        // A negative time ends cover mode: saved gains are written back through the volume setters
        // and the saved values cleared.
        if (mCoverStartTime < 0) {
            if (audioTrackVolum1 != null) {
                setMusicVolume(0, audioTrackVolum1.leftVolume);
            }
            if (audioTrackVolum2 != null) {
                setMusicVolume(1, audioTrackVolum2.leftVolume);
            }
            if (videoTrackVolum != null) {
                setVideoVolume(videoTrackVolum.leftVolume);
            }
            audioTrackVolum1 = null;
            audioTrackVolum2 = null;
            videoTrackVolum = null;
        } else if (audioTrackVolum1 == null && audioTrackVolum2 == null && videoTrackVolum == null) {
            audioTrackVolum1 = getMusicVolume(0);
            audioTrackVolum2 = getMusicVolume(1);
            videoTrackVolum = getVideoVolume();
            setMusicVolume(0, 0.0f);
            setMusicVolume(1, 0.0f);
            setVideoVolume(0.0f);
        }

        play();
    }

    /**
     * 导出封面
     *
     * @param outPath
     */
    public void compileVideoCover(final long mstime, final String outPath) {
        // Nine frames match the window that play loops during cover preview.
        final int mCount = 9;
        Log.e(TAG, "compileWebp outPath:" + outPath);

        long startTime = mstime;
        if (startTime < 0) {
            startTime = 0;
        }

        byte[] data = null;
        int imgWidth = 0;
        int imgHeight = 0;
        for (int i = 0; i < mCount; i++) {
            // Frames sit one video frame apart from the start time, e.g. start 2000000 at 24 fps
            // gives 2000000, 2041666, 2083333 µs.
            Bitmap bitmap = getImageAtTime(1000000 * i / OUTPUT_VIDEO_FPS + startTime, true);
            if (bitmap != null) {
                if (imgWidth == 0) {
                    imgWidth = bitmap.getWidth();
                }
                if (imgHeight == 0) {
                    imgHeight = bitmap.getHeight();
                }

                // The buffer is sized from the first grabbed frame for all nine frames at 4 bytes
                // per pixel; frame i is copied at offset i times one frame's size, so a missing
                // frame leaves its slot zero-filled.
                if (data == null && imgWidth > 0 && imgHeight > 0) {
                    data = new byte[imgWidth * imgHeight * 4 * mCount];//RGBA = 4
                }
                byte[] buffer = bitmap2ARGB(bitmap);
                System.arraycopy(buffer, 0, data, imgWidth * imgHeight * 4 * i, buffer.length);
            }
        }

        final byte[] buffer = data;
        final int width = imgWidth;
        final int height = imgHeight;

        // Encoding and the existence check run on a new thread, so this method returns before the
        // file is written and the listener is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoEffect.compileWebp(buffer, width, height, mCount, outPath);
                boolean exists = false;
                try {
                    File file = new File(outPath);
                    // Success is judged only by whether a file exists at outPath after encoding.
                    exists = file.exists();
                } catch (Exception e) {

                }

                if (mCompileWebpListener != null) {
                    if (exists) {
                        mCompileWebpListener.onCompileWebpFinished();
                    } else {
                        mCompileWebpListener.onCompileWebpFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * 导出webp
     *
     * @param outPath
     */
    public void compileVideoCover(final int mCount, final String outPath) {
        // Returns without work for a non-positive count or null path.
        if (mCount <= 0 || outPath == null) {
            Log.e(TAG, "param invalid!");
            return;
        }

        byte[] data = null;

        int imgWidth = 0;
        int imgHeight = 0;
        for (int i = 0; i < mCount; i++) {
            // Frames start at timeline 0 and are spaced by the GIF rate, e.g. 10 fps gives 0,
            // 100000, 200000 µs.
            Bitmap bitmap = getImageAtTime(1000000 * i / OUTPUT_GIF_FPS, true);
            if (bitmap == null) {
                Log.e(TAG, "Lose a frame!");
                continue;
            }

            if (imgWidth == 0) {
                imgWidth = bitmap.getWidth();
            }
            if (imgHeight == 0) {
                imgHeight = bitmap.getHeight();
            }

            // As in the other overload, the first frame fixes the size of every slot; a skipped
            // frame leaves its slot zero-filled.
            if (data == null && imgWidth > 0 && imgHeight > 0) {
                data = new byte[imgWidth * imgHeight * 4 * mCount];//RGBA = 4
            }
            byte[] buffer = bitmap2ARGB(bitmap);
            System.arraycopy(buffer, 0, data, imgWidth * imgHeight * 4 * i, buffer.length);
        }

        final byte[] buffer = data;
        final int width = imgWidth;
        final int height = imgHeight;

        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoEffect.compileWebp(buffer, width, height, mCount, outPath);
                boolean exists = false;
                try {
                    File file = new File(outPath);
                    exists = file.exists();
                } catch (Exception e) {

                }

                if (mCompileWebpListener != null) {
                    if (exists) {
                        mCompileWebpListener.onCompileWebpFinished();
                    } else {
                        mCompileWebpListener.onCompileWebpFailed();
                    }
                }
            }
        }).start();
    }

    // Bitmap像素数据，互换每个像素的第1与第3字节
    public static byte[] bitmap2ARGB(Bitmap bitmap) {
        // The buffer is sized from the bitmap's byte count, and the output has the same length.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);

        byte[] tempArray = buf.array();
        byte[] dest = new byte[tempArray.length];
        int i = 0;
        // Swaps byte 0 and byte 2 of each 4-byte group, leaving bytes 1 and 3 in place, e.g. bytes
        // 10,20,30,40 become 30,20,10,40.
        while (i < tempArray.length / 4) {
            dest[4 * i + 0] = tempArray[4 * i + 2];
            dest[4 * i + 1] = tempArray[4 * i + 1];
            dest[4 * i + 2] = tempArray[4 * i + 0];
            dest[4 * i + 3] = tempArray[4 * i + 3];
            ++i;
        }
        return dest;
    }

    /**
     * 停止播放
     */
    public void stop() {
        Log.e(TAG, "stop");
        if (mStreamingContext == null) {
            return;
        }
        mStreamingContext.stop();
    }

    /**
     * 释放音视频
     */
    public void release() {
        Log.e(TAG, "release");
        if (mStreamingContext != null) {
            // Each timeline is stopped and removed from the shared context; the context itself
            // stays open for other editors.
            if (mTimeLine != null) {
                mStreamingContext.stop();
                mStreamingContext.removeTimeline(mTimeLine);
            }

            if (mAudioTimeLine != null) {
                mStreamingContext.stop();
                mStreamingContext.removeTimeline(mAudioTimeLine);
            }
        }

        if (mVideoPaths != null) {
            mVideoPaths.clear();
        }

        if (mAudioPaths1 != null) {
            mAudioPaths1.clear();
        }

        if (mAudioPaths2 != null) {
            mAudioPaths2.clear();
        }

        mTimeLine = null;
        mAudioTimeLine = null;
        mVideoTrack = null;
        mAudioTrack1 = null;
        mAudioTrack2 = null;
        // After this the queue lists are null, not just empty, and the instance no longer holds a
        // context reference.
        mVideoPaths = null;
        mAudioPaths1 = null;
        mAudioPaths2 = null;
        mTimeLineIn = 0;
        mTimeLineOut = 0;
        mIsGif = false;
        mAudioPlayEnd = false;
        mAudioEditor = false;
        mFilterType = 0;

        if (mStreamingContext != null) {
            mStreamingContext.clearCachedResources(false);
        }
        mStreamingContext = null;
    }

    /**
     * 删除clip
     *
     * @param index -1 全部删除
     */
    public boolean removeClip(int index) {
        if (mStreamingContext == null || mVideoTrack == null) {
            return false;
        }

        boolean success = false;

        // Index -1 clears queues and track; the range and filter state reset only if the track
        // removal succeeded.
        if (index == -1) { //全部删除
            mVideoPaths.clear();
            mVideoSpeeds.clear();
            success = mVideoTrack.removeAllClips();
            if (success) {
                mStreamingContext.clearCachedResources(false);
                mTimeLineIn = 0;
                mTimeLineOut = 0;
                mFilterType = 0;
            }
        } else {
            // Queue entries are removed only when the index is in range, since the queues and the
            // track can differ in length.
            if (index >= 0 && index < mVideoPaths.size() && mVideoPaths.get(index) != null) {
                mVideoPaths.remove(index);
            }

            if (index >= 0 && index < mVideoSpeeds.size() && mVideoSpeeds.get(index) != null) {
                mVideoSpeeds.remove(index);
            }

            success = mVideoTrack.removeClip(index, false);
            // When the last clip is gone, cached resources are released and range and filter state
            // reset.
            if (success && mVideoTrack.getClipCount() == 0) {
                mStreamingContext.clearCachedResources(false);
                mTimeLineIn = 0;
                mTimeLineOut = 0;
                mFilterType = 0;
            }

            // Pulls the out point back inside the shortened timeline, e.g. 10 s timeline with out
            // 10 s, removing a 4 s clip gives out 6 s.
            if (mTimeLineOut > getDurtion()) {
                mTimeLineOut = getDurtion();
            }
        }

        return success;
    }

    /**
     * 进度跳 & 播放
     *
     * @param seekPos 单位微秒
     */
    public void seekAndPlay(long seekPos, boolean isPlay) {
        Log.e(TAG, "seekAndPlay seekPos:" + seekPos + " play:" + isPlay);
        if (mStreamingContext == null || mTimeLine == null) {
            return;
        }

        // Seeks first so the window shows the frame even when not playing; playback then runs from
        // the seek position to the out point, ignoring the in point.
        mStreamingContext.seekTimeline(mTimeLine, seekPos, 1, 0);

        if (isPlay) {
            if (mTimeLineOut <= 0) {
                mTimeLineOut = getDurtion();
            }
            mStreamingContext.playbackTimeline(mTimeLine, seekPos, mTimeLineOut, 1, true, 0);
        }
    }

    public void setCompileConfigurations(Hashtable<String, Object> conf) {
        mStreamingContext.setCompileConfigurations(conf);
    }

    /**
     * 视频编译
     *
     * @param dstPath
     * @param isKey
     */
    public void complie(String dstPath, int bitrate, boolean isKey) {
        Log.e(TAG, "compile outputFilePath:" + dstPath + " bitRate:" + bitrate + " iskey" + isKey);
        if (mStreamingContext == null || mTimeLine == null) {
            return;
        }

        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        // A GOP size of 1 makes every frame a key frame in the output.
        if (isKey) {
            hashtable.put("gopsize", Integer.valueOf(1));
        }
        hashtable.put("bitrate", Integer.valueOf(bitrate));
        mStreamingContext.setCompileConfigurations(hashtable);

        // An unset out point exports the whole timeline.
        if (mTimeLineOut <= 0) {
            mTimeLineOut = mTimeLine.getDuration();
        }

        // Compiles only the in/out range. Progress and the result arrive through the compile
        // callbacks of this instance, set again here since ConvertFiles sets its own on the shared
        // context.
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.compileTimeline(mTimeLine, mTimeLineIn, mTimeLineOut, dstPath, 256, 1, 0);
    }

    private String mVideoOutputPath = null;
    private String mAudioOutputPath = null;

    public void complieAudioTimeline(String videoOutputPath, String audioOutputPath) {
        Log.i(TAG, "complieAudioTimeline");
        if (mStreamingContext == null || mAudioTimeLine == null) {
            return;
        }

        if (TextUtils.isEmpty(videoOutputPath) || TextUtils.isEmpty(audioOutputPath)) {
            return;
        }

        // Stored so onCompileFinished can extract audio from the compiled file once the engine
        // finishes.
        mVideoOutputPath = videoOutputPath;
        mAudioOutputPath = audioOutputPath;

        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        // The audio-editing timeline is always exported at this fixed bitrate, as a video file
        // covering its full length.
        hashtable.put("bitrate", Integer.valueOf(10000000));
        mStreamingContext.setCompileConfigurations(hashtable);

        mStreamingContext.setCompileCallback(this);
        mStreamingContext.compileTimeline(mAudioTimeLine, 0, mAudioTimeLine.getDuration(), videoOutputPath, 256, 1, 0);
    }

    /**
     * 音频提取
     *
     * @param videoOutputPath 音频输入文件路径
     * @param audioOutputPath 音频输出文件路径
     */
    public boolean extractAudioTrack(String videoOutputPath, String audioOutputPath) {
        Log.i(TAG, "extractAudioTrack");
        if (videoOutputPath == null || audioOutputPath == null) {
            return false;
        }
        // Delegates to MediaUtils; null paths return false without calling it.
        return MediaUtils.extractAudio(videoOutputPath, audioOutputPath);
    }

    /**
     * 逆序播放
     */
    public void reverseVideo() {
        Log.e(TAG, "reverseVideo");
        if (mVideoTrack == null) {
            return;
        }
        // Records path, speed and gain of each clip, removes them all, then re-appends each path
        // with those values and reverse playback enabled; effects on the old clips are not carried
        // over.
        ArrayList<String> pathArray = new ArrayList<>();
        ArrayList<Double> speedArray = new ArrayList<>();
        ArrayList<NvsVolume> vulomArray = new ArrayList<>();
        int clipCount = mVideoTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
            if (clip != null) {
                pathArray.add(clip.getFilePath());
                speedArray.add(clip.getSpeed());
                vulomArray.add(clip.getVolumeGain());
            }
        }
        mVideoTrack.removeAllClips();
        for (int i = 0; i < pathArray.size(); i++) {
            NvsVideoClip clip = mVideoTrack.appendClip(pathArray.get(i));
            if (clip != null) {
                clip.setPanAndScan(0,1);
                clip.changeSpeed(speedArray.get(i));
                clip.setVolumeGain(vulomArray.get(i).leftVolume, vulomArray.get(i).rightVolume);
                boolean isReverse = clip.getPlayInReverse();
                if (!isReverse) {
                    clip.setPlayInReverse(true);
                }
            }
        }
        play();
    }

    /**
     * 设置视频滤镜
     *
     * @param type       默认索引值0（默认无任何滤镜特效） 1...N
     * @param fxIntensity 滤镜强度
     */
    public void setFilter(int type, float fxIntensity) {
        Log.e(TAG, "setFilter type:" + type + " fxIntensity:" + fxIntensity);
        // Type is an index into the filter list built by initFilter.
        if (type >= mFilterItemArrayList.size()) {
            return;
        }

        if (mVideoTrack == null) {
            return;
        }
        int clipCount = mVideoTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
            if (clip != null) {
                // Type 0 strips effects from every clip; the same type as the current one only
                // updates the intensity of every effect already on each clip.
                if (type == 0) {
                    removeAllVideoFx(clip);
                    mFilterType = 0;
                } else if (mFilterType == type) {
                    //只修改Filter强度
                    int count = clip.getFxCount();
                    for (int mm = 0; mm < count; mm++) {
                        NvsVideoFx fxEffect = clip.getFxByIndex(mm);
                        fxEffect.setFilterIntensity(fxIntensity);
                    }
                } else {
                    //首先删除此前的Filter特效
                    removeAllVideoFx(clip);

                    // Otherwise the old effects are removed and the item's built-in or packaged
                    // effect appended, depending on its mode.
                    FilterItem filterItem = mFilterItemArrayList.get(type);
                    if (filterItem.getFilterMode() == FilterItem.FILTERMODE_BUILTIN) {
                        String filterFxName = filterItem.getFilterName();
                        if (!TextUtils.isEmpty(filterFxName)) {
                            NvsVideoFx fx = clip.appendBuiltinFx(filterFxName);
                            if (fx != null) {
                                fx.setFilterIntensity(fxIntensity);
                            }
                            Log.i(TAG, "setFilter FILTERMODE_BUILTIN:"+filterFxName);
                        }
                    } else {
                        String filterFxPackageId = filterItem.getPackageId();
                        if (!TextUtils.isEmpty(filterFxPackageId)) {
                            NvsVideoFx fx = clip.appendPackagedFx(filterFxPackageId);
                            if (fx != null) {
                                fx.setFilterIntensity(fxIntensity);
                            }
                            Log.i(TAG, "setFilter FILTERMODE_FILTERMODE_PACKAGE:"+filterFxPackageId);
                        }
                    }
                }

                // The current type is recorded once the last clip has been handled, so each clip
                // in the loop compares against the previous filter.
                if(i>=(clipCount-1)){
                    mFilterType = type;
                }
            }
        }
    }

    /**
     * 删除所有视频effect
     *
     * @param clip
     * @return
     */
    private static boolean removeAllVideoFx(NvsVideoClip clip) {
        if (clip == null) {
            return false;
        }
        int count = clip.getFxCount();
        for (int i = 0; i < count; i++) {
            NvsVideoFx fxEffect = clip.getFxByIndex(i);
            if (fxEffect != null) {
                String fxName = fxEffect.getBuiltinVideoFxName();
                Log.e("===>", "fx name: " + fxName);
                // Effects named "Color Property" and "Transform 2D" are kept; after a removal the
                // index steps back so the effect that moved into this slot is checked next.
                if (!fxName.equals("Color Property") && !fxName.equals("Transform 2D")) {
                    clip.removeFx(i);
                    i--;
                }
            }
        }
        return true;
    }

    /**
     * 获取帧缩略图
     *
     * @param timestamp   时间轴上的某个时间戳
     * @param isunprocess true：从时间线抓取经过处理的图片（即加上了滤镜等）；false：从源文件抓取未经处理的原始帧
     * @return
     */
    public Bitmap getImageAtTime(long timestamp, boolean isunprocess) {
        Log.e(TAG, "getImageAtTime timestamp:" + timestamp + " isProcessed:" + isunprocess);
        if (mStreamingContext == null || mTimeLine == null || mVideoTrack == null) {
            return null;
        }

        Bitmap bitmap = null;
        // True grabs from the timeline, so filters and other processing show; false reads the raw
        // frame from the source file.
        if (isunprocess) {
            bitmap = mStreamingContext.grabImageFromTimeline(mTimeLine, timestamp, null);
        } else {
            long timelineIn = 0;
            long clipIn = 0;
            NvsVideoClip videoclip = mVideoTrack.getClipByTimelinePosition(timestamp);
            if (videoclip != null) {
                timelineIn = videoclip.getInPoint();
                clipIn = videoclip.getTrimIn();
                // Maps the timeline position to the file position: timeline t minus the clip's in
                // point plus its trim-in, e.g. clip at 5000000 with trim-in 1000000, t 6500000
                // gives 2500000.
                timestamp = timestamp - timelineIn + clipIn;
                Log.i(TAG, "getImageAtTime timestamp=" + timelineIn + "timeLinein=" + timelineIn + "clipin=" + clipIn);
                String path = videoclip.getFilePath();
                // A new retriever is created for each call, on the file of the clip under the
                // timestamp; no clip there gives null.
                NvsVideoFrameRetriever mNvsVideoFrameRetriever = mStreamingContext.createVideoFrameRetriever(path);
                if (mNvsVideoFrameRetriever != null) {
                    bitmap = mNvsVideoFrameRetriever.getFrameAtTime(timestamp, 0);
                }
            }
        }
        return bitmap;
    }

    /**
     * 视频滤镜初始化
     */
    private int initFilter() {
        mFilterItemArrayList.clear();

        FilterItem normalItem = new FilterItem();
        normalItem.setFilterName("无");
        mFilterItemArrayList.add(normalItem);

        // Every built-in capture effect name becomes a built-in item after the placeholder.
        List<String> builtinFxNames = mStreamingContext.getAllBuiltinCaptureVideoFxNames();
        for (int i = 0; i < builtinFxNames.size(); ++i) {
            String filterFxId = builtinFxNames.get(i);
            FilterItem filterItem = new FilterItem();
            filterItem.setFilterName(filterFxId);
            filterItem.setFilterMode(FilterItem.FILTERMODE_BUILTIN);
            mFilterItemArrayList.add(filterItem);
            Log.i(TAG, "Filter Buldin:"+filterFxId);
        }
        int ret = 0;
        //安装Filter Package
        for (int i = 0; i < m_filter_fx_package_path.length; i++) {

            ret = mStreamingContext.getAssetPackageManager().installAssetPackage(m_filter_fx_package_path[i], null, 0, true, m_filter_fx_ids[i]);
            // Results 0 and 2 are not logged as failures; the item is added whatever the result,
            // and the method returns the last package's result.
            if (ret != 0
                    && ret != 2) {
                Log.e(TAG, "Failed to install soul package!");
            }

            FilterItem filterItem = new FilterItem();
            filterItem.setFilterMode(FilterItem.FILTERMODE_PACKAGE);
            filterItem.setPackageId(m_filter_fx_ids[i].toString());
            mFilterItemArrayList.add(filterItem);
            Log.i(TAG, "Filter Package:"+m_filter_fx_ids[i].toString());
        }
        return ret;
    }

    /**
     * 视频滤镜初始化
     */
    public int initFilter(String[] paths) {
        mFilterItemArrayList.clear();

        FilterItem normalItem = new FilterItem();
        normalItem.setFilterName("无");
        mFilterItemArrayList.add(normalItem);

        // This local list shadows the field of the same name; only its second entry is used, so it
        // must hold at least two names.
        List<String> m_filter_fx_ids = mStreamingContext.getAllBuiltinCaptureVideoFxNames();

        String filterFxId = m_filter_fx_ids.get(1);
        FilterItem filterItem = new FilterItem();
        filterItem.setFilterName(filterFxId);
        filterItem.setFilterMode(FilterItem.FILTERMODE_BUILTIN);
        mFilterItemArrayList.add(filterItem);
        Log.i(TAG, "Filter Buldin:" + filterFxId);

        int ret = 0;
        // One builder is shared across all installs and emptied before each, so each item's id is
        // the id of its own package.
        StringBuilder filter_fx_ids = new StringBuilder();
        //安装Filter Package
        for (int i = 0; i < paths.length; i++) {

            filter_fx_ids.setLength(0);
            ret = mStreamingContext.getAssetPackageManager().installAssetPackage(paths[i], null, 0, true, filter_fx_ids);
            if (ret != 0
                    && ret != 2) {
                Log.e(TAG, "Failed to install soul package!");
            }

            FilterItem filterItems = new FilterItem();
            filterItems.setFilterMode(FilterItem.FILTERMODE_PACKAGE);
            filterItems.setPackageId(filter_fx_ids.toString());
            mFilterItemArrayList.add(filterItems);
        }
        // Returns the last install's result, or 0 when paths is empty.
        return ret;
    }

    /* 播放到结尾的回调，循环播放时重新开始播放 */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Loops by restarting play, which covers the video timeline's range or cover window.
        if (mLoopPlay) {
            play();
        }

        // Marks the audio as ended so the next playAudio(long) starts from 0.
        if (mAudioEditor) {
            mAudioPlayEnd = true;
        }

        // The listener is told of each end, even while looping continues.
        if (mPlayBackListener != null) {
            mPlayBackListener.onPlayBackFinished();
        }
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    public void setPlayBackListener(PlayBackListener listener) {
        mPlayBackListener = listener;
    }

    public void setCompileProgressListener(CompileListener listener) {
        mCompileProgressListener = listener;
    }

    public void setCompileWebpListener(CompileWebpListener listener) {
        mCompileWebpListener = listener;
    }

    public void setVideoSizeListener(VideoSizeListener listener) {
        mVideoSizeListener = listener;
    }

    /**
     * 编译callback
     *
     * @param nvsTimeline
     */
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.e(TAG, "onCompileFinished");
        if (mStreamingContext != null) {
            // Resets compile settings so bitrate or GOP values from this export do not carry into
            // the next.
            mStreamingContext.setCompileConfigurations(null);
        }

        if (mCompileProgressListener != null) {
            // Chooses the extraction branch whenever the audio timeline exists and both output
            // paths were stored, whichever timeline was compiled; the result reports success only
            // if extraction succeeds.
            if (mAudioTimeLine != null && mVideoOutputPath != null && mAudioOutputPath != null) {
                if (MediaUtils.extractAudio(mVideoOutputPath, mAudioOutputPath)) {
                    mCompileProgressListener.onCompileFinished();
                } else {
                    Log.e(TAG, "mp4 --> mp3/m4a fail!");
                    mCompileProgressListener.onCompileFailed();
                }
                return;
            }

            mCompileProgressListener.onCompileFinished();
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        Log.e(TAG, "onCompileFailed");
        // Forwarded to the listener without retry or cleanup; compile settings are not reset here.
        if (mCompileProgressListener != null) {
            mCompileProgressListener.onCompileFailed();
        }
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b) {
        Log.e(TAG, "onCompileCompleted");
    }
}
