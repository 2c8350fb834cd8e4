// Stand-in for Meishe's NvsAVFileInfo (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

/** A media file's streams, read with Android's MediaMetadataRetriever. */
public class NvsAVFileInfo {
    private final boolean hasVideo;
    private final int rotation;

    NvsAVFileInfo(String path) {
        boolean video = false;
        int rot = 0;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            video = "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rot = d == null ? 0 : Integer.parseInt(d) / 90;
        } catch (Exception ignored) {
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
        hasVideo = video;
        rotation = rot;
    }

    public int getVideoStreamCount() { return hasVideo ? 1 : 0; }

    /** 0..3: quarter turns. */
    public int getVideoStreamRotation(int index) { return rotation; }
}
