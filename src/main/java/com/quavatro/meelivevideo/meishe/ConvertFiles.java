package com.quavatro.meelivevideo.meishe;

import android.content.Context;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

/**
 * Converts a recorded video file into a new file with the Meishe streaming context: the source is
 * put alone on a timeline and that timeline is compiled to the target path. The callback hears the
 * progress and, when the target was written, the completion.
 */
public class ConvertFiles {

    public interface ConvertCallBack {
        void convertComplete();

        void convertProgress(int progress);
    }

    private static final int OUTPUT_WIDTH = 720;
    private static final int OUTPUT_HEIGHT = 1280;
    private static final int OUTPUT_FPS = 25;
    private static final int OUTPUT_AUDIO_SAMPLERATE = 44100;
    private static final int OUTPUT_AUDIO_CHANNEL = 2;

    private final NvsStreamingContext streamingContext;
    private ConvertCallBack callBack;

    public ConvertFiles(Context context, String licensePath) {
        NvsStreamingContext current = NvsStreamingContext.getInstance();
        this.streamingContext = current != null ? current : NvsStreamingContext.init(context, licensePath, 0);
    }

    public void setConertCallBack(ConvertCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Writes srcPath converted to dstPath. Throws when the timeline cannot be made.
     */
    public void sendConvertFileMsg(String srcPath, String dstPath) throws Exception {
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imageWidth = OUTPUT_WIDTH;
        videoRes.imageHeight = OUTPUT_HEIGHT;
        videoRes.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = OUTPUT_AUDIO_SAMPLERATE;
        audioRes.channelCount = OUTPUT_AUDIO_CHANNEL;
        NvsTimeline timeline = streamingContext.createTimeline(videoRes, new NvsRational(OUTPUT_FPS, 1), audioRes);
        if (timeline == null) {
            throw new IllegalStateException("no timeline for " + srcPath);
        }
        boolean written = false;
        try {
            NvsVideoTrack track = timeline.appendVideoTrack();
            if (track == null || track.appendClip(srcPath) == null) {
                throw new IllegalStateException("cannot add " + srcPath);
            }
            if (callBack != null) {
                callBack.convertProgress(0);
            }
            streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
                @Override
                public void onCompileProgress(NvsTimeline t, int progress) {
                    if (callBack != null) {
                        callBack.convertProgress(progress);
                    }
                }

                @Override
                public void onCompileFinished(NvsTimeline t) {
                    streamingContext.removeTimeline(t);
                    if (callBack != null) {
                        callBack.convertProgress(100);
                        callBack.convertComplete();
                    }
                }

                @Override
                public void onCompileFailed(NvsTimeline t) {
                    streamingContext.removeTimeline(t);
                }
            });
            written = streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), dstPath, 2, 2, 0);
        } finally {
            if (!written) {
                streamingContext.removeTimeline(timeline);
            }
        }
    }
}
