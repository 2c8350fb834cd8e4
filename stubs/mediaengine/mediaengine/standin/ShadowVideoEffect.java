/*
 * Stand-in for the media engine's native file processing (the native half of
 * com.quavatro.meelivevideo.VideoEffect in libMediaSdk.so, absent here): decoding, encoding and
 * muxing are not rebuilt. Robolectric runs it in place of the VideoEffect natives that the app
 * calls (robolectric.properties: shadows). Each answers as an engine that can't process the file:
 * a failure code (the callers take 0 for success) and no output file, so the callers take their
 * failure branches (no first frame, no GIF or watermarked copy, no merged audio). GLES 3 is not
 * loaded (handle 0), so screen capture reads its pixels without the engine's pixel buffer.
 */
package mediaengine.standin;

import com.quavatro.meelivevideo.VideoEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoEffect.class)
public class ShadowVideoEffect {

    /** What the engine answers for a file it could not process. */
    private static final int FAILED = -1;

    @Implementation
    protected static int obtainVideoFirstFrame(String videoName, String bitmapName) {
        return FAILED;
    }

    @Implementation
    protected static int createGifFromMp4(String mp4Name, String saveWebpName, String webpHeadFile,
                                          double gifDurationTime, int addOrClipFrameIndex, int maxImageWidth) {
        return FAILED;
    }

    @Implementation
    protected static int rebuildVideoWithLogoTopLeftCorner(String videoIn, String maskName, String saveName,
                                                           float videoRadio, float maskRadio, float whreadio) {
        return FAILED;
    }

    @Implementation
    protected static int synthetizeAudioVideoFile(String audioName, String videoName, String saveName) {
        return FAILED;
    }

    @Implementation
    protected static int createVideoWithMaskImage(String videoIn, String videoOut, String maskImage) {
        return FAILED;
    }

    @Implementation
    protected static int cutAudioDuration(String audioName, String saveName, String AudioStart,
                                          String AudioDuration, boolean judgeAudioOperation) {
        return FAILED;
    }

    @Implementation
    protected static int compileWebp(byte[] pixels, int w, int h, int quality_factor, String outputName) {
        return FAILED;
    }

    @Implementation
    protected static int glLoadGlesV3() {
        return 0;
    }
}
