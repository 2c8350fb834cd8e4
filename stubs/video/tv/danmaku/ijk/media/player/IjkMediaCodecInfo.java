// Stand-in for ijkplayer's IjkMediaCodecInfo (tv.danmaku.ijk.media.player): ranks a device decoder for a mime type.
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;
import android.util.Log;

public class IjkMediaCodecInfo {
    public static final int RANK_MAX = 1000;
    public static final int RANK_ACCEPTABLE = 500;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NO_SENSE = 0;

    public MediaCodecInfo mCodecInfo;
    public int mRank = RANK_NO_SENSE;
    public String mMimeType;

    /** A decoder that handles the mime type; software decoders (OMX.google.*, c2.android.*) rank low. */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null || codecInfo.isEncoder()) {
            return null;
        }
        boolean handles = false;
        for (String type : codecInfo.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mimeType)) {
                handles = true;
                break;
            }
        }
        if (!handles) {
            return null;
        }
        String name = codecInfo.getName().toLowerCase();
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mMimeType = mimeType;
        candidate.mRank = (name.startsWith("omx.google.") || name.startsWith("c2.android.")) ? RANK_SOFTWARE : RANK_ACCEPTABLE;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                Log.i("IjkMediaCodecInfo", mCodecInfo.getName() + " profile " + pl.profile + " level " + pl.level);
            }
        } catch (Throwable e) {
            Log.i("IjkMediaCodecInfo", "profile-level: " + e);
        }
    }
}
