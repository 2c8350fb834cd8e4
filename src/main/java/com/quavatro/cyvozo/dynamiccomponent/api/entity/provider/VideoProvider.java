/*
 * Scans the external video store from its last row back to its first and keeps rows whose MIME
 * type ends in one of four container suffixes. For each kept row it builds a LocalVideo by reading
 * width, height, rotation and duration with MediaMetadataRetriever. On Android Q or later the
 * retriever opens a content URI built from the row id and also takes a cover frame; on earlier
 * versions it opens the file path. The LocalVideo is then filled from the row's columns and
 * wrapped in an IssueMediaItem of type 2, flagged by whether its duration lies outside the
 * caller's bounds. Each item is collected and also handed to an optional callback.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.provider;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载本地视频文件
 */
public class VideoProvider {

    private static final String TAG = "VideoProvider";

    /**
     * Receives each item right after it is added to the result list, so a caller can show videos
     * while the scan is still running.
     */
    private LocalMediaCallback callback;

    private Context context;

    private boolean cancelled = false;

    public VideoProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns null when context is null or the query gives no cursor, and an empty list when the
     * store has no rows. If an exception occurs during the scan, the items gathered so far are
     * kept. min and max are inclusive bounds in the retriever's duration unit, which is
     * milliseconds.
     */
    public List<IssueMediaItem> loadVideos(long minVideoDuration, long maxVideoDuration) {
        Cursor cursor = null;
        List<IssueMediaItem> result = null;
        try {
            if (context != null) {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    result = new ArrayList<>();
                    // moveToLast places the cursor on the final row and sets hasNext, so the first
                    // pass handles that row without stepping. After that hasNext is false, and
                    // each pass calls moveToPrevious until it moves before the first row. For
                    // example, three rows are visited as 2, 1, 0. With zero rows both calls fail
                    // and the loop never runs.
                    boolean hasNext = cursor.moveToLast();
                    while (hasNext || cursor.moveToPrevious()) {
                        if (cancelled) {
                            break;
                        }
                        hasNext = false;
                        final int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        final String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                        final String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        final String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                        final String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        final long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        final String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                        // Rows with an empty MIME type are skipped. The test is a suffix match, so
                        // "video/mp4" passes while "video/webm" does not.
                        if (!TextUtils.isEmpty(mimeType)) {
                            final boolean valid = mimeType.endsWith("mp4")
                                    || mimeType.endsWith("3gp")
                                    || mimeType.endsWith("mov")
                                    || mimeType.endsWith("flv");
                            if (valid) {
                                LocalVideo mediaItem;
                                if (isAndroidQOrLater()) {
                                    final Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + id);
                                    mediaItem = loadVideoFromUri(uri);
                                } else {
                                    mediaItem = loadVideoFromPath(videoPath);
                                }
                                // A null here means the file was missing or its metadata could not
                                // be read, and the row is dropped without notice.
                                if (mediaItem != null) {
                                    mediaItem.setId(id);
                                    mediaItem.setDate(date);
                                    mediaItem.setAlbum(album);
                                    mediaItem.setArtist(artist);
                                    mediaItem.setDisplayName(displayName);
                                    mediaItem.setSize(size);
                                    mediaItem.setMimeType(mimeType);
                                    mediaItem.setTitle(title);
                                    IssueMediaItem item = new IssueMediaItem(2);
                                    item.localVideo = mediaItem;
                                    // durationLimit is the inverse of the range test. With bounds
                                    // of 3000 and 60000, a 90000 ms clip fails isDurationInRange,
                                    // so durationLimit is true. A clip of exactly 3000 ms counts
                                    // as in range because both ends are inclusive.
                                    item.durationLimit = !isDurationInRange(item.localVideo.getDuration(), minVideoDuration, maxVideoDuration);
                                    item.date = date;
                                    result.add(item);
                                    if (callback != null) {
                                        callback.onLocalMediaCallback(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns this so the callback can be set in the same expression that creates the provider.
     */
    public VideoProvider setCallback(LocalMediaCallback callback) {
        this.callback = callback;
        return this;
    }

    private boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.CODENAME.equalsIgnoreCase("Q"));
    }

    private LocalVideo loadVideoFromPath(String videoPath) {
        // An empty or missing path returns null before any retriever is created.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            return null;
        }
        LocalVideo mediaItem = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            mediaItem = extractVideoInfo(mediaMetadataRetriever, videoPath);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Release runs in finally, so the retriever is freed whether or not extraction
            // succeeded. The inner catch keeps a failing release from escaping.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaItem;
    }

    private LocalVideo loadVideoFromUri(Uri uri) {
        LocalVideo mediaItem = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(AppContext.getContext(), uri);
            // An empty path is passed because this video is addressed by URI. If extractVideoInfo
            // throws, the cover line is skipped and null is returned. Otherwise getFrameAtTime
            // with no time argument supplies the cover bitmap.
            mediaItem = extractVideoInfo(mediaMetadataRetriever, "");
            mediaItem.coverBitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaItem;
    }

    private LocalVideo extractVideoInfo(MediaMetadataRetriever mediaMetadataRetriever, String videoPath) {
        // Rotation is read only on JELLY_BEAN_MR1 or later, otherwise it is 0. Every metadata
        // value is parsed directly, so a missing value throws, and the calling loader turns that
        // into a null result.
        int degree = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) : 0;
        String heightValue = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        long width = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        long height = Long.valueOf(heightValue);
        long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Duration is narrowed to int for LocalVideo, which holds milliseconds up to about 24.8
        // days before it overflows.
        return new LocalVideo(videoPath, width, height, degree, (int) duration);
    }

    /**
     * Inclusive at both ends: a duration equal to min or to max counts as in range.
     */
    private boolean isDurationInRange(long duration, long min, long max) {
        return duration <= max && duration >= min;
    }

    public interface LocalMediaCallback {

        void onLocalMediaCallback(IssueMediaItem item);
    }
}
