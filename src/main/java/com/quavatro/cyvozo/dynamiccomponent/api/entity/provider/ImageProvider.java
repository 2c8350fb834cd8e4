/*
 * Queries the external image store for JPEG and PNG rows, newest modification first, and turns
 * each row that passes a check into an IssueMediaItem of type 1. On Android Q or later a row is
 * kept only if a content URI built from its id answers a query. On older versions the row's file
 * path must exist. Each kept item is added to the returned list and also passed to an optional
 * ImageFindListener as soon as it is found. Calling cancel() stops the scan at the next row, and
 * the items gathered so far are returned.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载本地图片
 */
public class ImageProvider {

    private Context context;

    private ImageFindListener listener;

    /**
     * Checked once per row in loadImages and never reset, so after cancel() any later load on this
     * instance stops before its first row.
     */
    private boolean cancelled = false;

    public ImageProvider() {
        this.context = AppContext.getContext();
    }

    /**
     * Runs synchronously on the calling thread and returns a list in every case: an empty one if
     * the query fails, or a partial one if the scan stops part way.
     */
    public List<IssueMediaItem> loadImages() {
        List<IssueMediaItem> bucket = new ArrayList<>();
        Cursor cursor = null;
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(external, null, MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                    + MediaStore.Images.ImageColumns.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

            while (cursor != null && cursor.moveToNext()) {
                if (cancelled) {
                    break;
                }

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // The row's _ID is read as a string and parsed into thumbnailId, which is also
                // used to build the content URI for the Q check.
                String thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));

                IssueMediaItem item = new IssueMediaItem(1);
                item.date = date;
                item.picUrl = path;
                item.thumbnailId = Integer.parseInt(thumbPath);
                if (isAndroidQOrLater()) {
                    // For example, an image id of 42 gives the external images content URI
                    // followed by "/42".
                    final Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + item.thumbnailId);
                    if (!isValidUri(uri)) {
                        continue;
                    }
                } else {
                    if (!FileUtils2.exists2(path)) {
                        continue;
                    }
                }
                bucket.add(item);

                if (listener != null) {
                    listener.onImageFind(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // errors are swallowed; the images found so far are returned
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return bucket;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the provider.
     */
    public ImageProvider setListener(ImageFindListener listener) {
        this.listener = listener;
        return this;
    }

    private boolean isAndroidQOrLater() {
        // A build at the P level whose codename is "Q" is counted as Q, so such builds also take
        // the URI check instead of the file check.
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.CODENAME.equalsIgnoreCase("Q"));
    }

    // 如果是android q, 就需要判断一下是否真实有效
    private boolean isValidUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        return hasDocumentId(uri);
    }

    private boolean hasDocumentId(Uri uri) {
        ContentResolver contentResolver = AppContext.getContentResolver();
        Cursor cursor = null;
        try {
            // Below KitKat the check is skipped and the image is accepted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return true;
            }
            cursor = contentResolver.query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            // A null or empty cursor means nothing answers for the URI, so the image is dropped. A
            // query exception drops it as well.
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    public interface ImageFindListener {

        void onImageFind(IssueMediaItem item);

    }
}
