// Stand-in for Meishe's NvsVideoFrameRetriever (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
    private final String path;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
    }

    /** The frame at timestamp (µs), read with Android's MediaMetadataRetriever; null when it can't be read. */
    public Bitmap getFrameAtTime(long timestampUs, int heightGrade) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            return r.getFrameAtTime(timestampUs);
        } catch (Exception e) {
            return null;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }
}
