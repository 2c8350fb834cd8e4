// Stand-in for Meishe's NvsStreamingContext (com.meicam.sdk), the entry of a licensed native video-editing SDK that
// Maven Central does not serve. It keeps timelines and callbacks and reads files with Android's own retrievers;
// there is no engine, so playback and compiling report failure at once. It offers a short list of built-in effects,
// named after the project's callers (FastVideoEditor keeps "Color Property" and "Transform 2D" on a clip, and
// FilterManager's built-in filter, code 1, is "Maid"); a clip records the effects appended to it but nothing renders them.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class NvsStreamingContext {
    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);
        void onCompileFinished(NvsTimeline timeline);
        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);
        void onPlaybackStopped(NvsTimeline timeline);
        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);
        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    /** The built-in effects this stand-in "has"; a clip appends only these by name. */
    static final List<String> BUILTIN_VIDEO_FX_NAMES = Arrays.asList("Color Property", "Maid", "Transform 2D");

    private static NvsStreamingContext sInstance;
    private static boolean sSaveDebugMessages;

    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback engineCallback;
    private Hashtable<String, Object> compileConfigurations;

    public static synchronized NvsStreamingContext init(Context context, String licensePath, int flags) {
        if (sInstance == null) {
            sInstance = new NvsStreamingContext();
        }
        return sInstance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return sInstance;
    }

    public static synchronized void close() {
        sInstance = null;
    }

    public static void setSaveDebugMessagesToFile(boolean save) {
        sSaveDebugMessages = save;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        return new NvsTimeline(videoRes, fps, audioRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) { return timeline != null; }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow window) {
        return timeline != null && window != null;
    }

    public void setCompileCallback(CompileCallback cb) { compileCallback = cb; }
    public void setCompileCallback2(CompileCallback2 cb) { compileCallback2 = cb; }
    public void setPlaybackCallback(PlaybackCallback cb) { playbackCallback = cb; }
    public void setPlaybackCallback2(PlaybackCallback2 cb) { playbackCallback2 = cb; }
    public void setStreamingEngineCallback(StreamingEngineCallback cb) { engineCallback = cb; }
    public void setCompileConfigurations(Hashtable<String, Object> config) { compileConfigurations = config; }

    /** No engine to play: false, and the playback is reported stopped. */
    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int videoSizeMode, boolean preload, int flags) {
        if (playbackCallback != null) playbackCallback.onPlaybackStopped(timeline);
        return false;
    }

    public boolean seekTimeline(NvsTimeline timeline, long position, int videoSizeMode, int flags) { return false; }

    public long getTimelineCurrentPosition(NvsTimeline timeline) { return 0; }

    /** No engine to compile: false, and the compile is reported failed. */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputPath, int resolutionGrade, int bitrateGrade, int flags) {
        if (compileCallback != null) compileCallback.onCompileFailed(timeline);
        if (compileCallback2 != null) compileCallback2.onCompileCompleted(timeline, false);
        return false;
    }

    public void stop() { }

    public void clearCachedResources(boolean asynchronous) { }

    public NvsAVFileInfo getAVFileInfo(String path) { return path == null ? null : new NvsAVFileInfo(path); }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) { return new NvsVideoFrameRetriever(path); }

    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) { return null; }

    public NvsAssetPackageManager getAssetPackageManager() { return assetPackageManager; }

    public List<String> getAllBuiltinCaptureVideoFxNames() { return new ArrayList<>(BUILTIN_VIDEO_FX_NAMES); }
}
