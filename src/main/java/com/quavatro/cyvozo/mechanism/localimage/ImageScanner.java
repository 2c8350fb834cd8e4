/*
 * Scans device storage through MediaStore for JPEG and PNG images, newest modified first, and
 * groups those whose files exist into one album per bucket, plus an all-photos album listed first.
 * scan reports the start on the caller's thread and runs a ScanImagesTask on the IO executor. The
 * task reads the cursor in batches of up to 500 valid images and, after each batch, posts a copy
 * of the album list to the main thread. Callers therefore get onScanFinished several times, and
 * each list is at least as long as the one before.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.LocalImageItem;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageScanner {

    /**
     * Used only to get the content resolver inside the scan task.
     */
    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageScanner(Context context){
        this.context = context;
    }

    /**
     * onScanStart runs synchronously on the calling thread, before the scan is queued.
     */
    public void scan(ScanCallback callback){
        callback.onScanStart();
        RxExecutors.Io.execute(new ScanImagesTask(callback));
    }
    /**
     * Each task owns its album list and all-photos album, so two scan calls never share results.
     */
    class ScanImagesTask implements Runnable{
        private ScanCallback callback = null;
        private ArrayList<PhotoAlbum> albums = new ArrayList<>();
        PhotoAlbum allPhotosAlbum = new PhotoAlbum(AppContext.getString(R.string.userhome_allphotos));
        ScanImagesTask(ScanCallback callback){
            this.callback = callback;
        }
        @Override
        public void run() {
            IKLog.info("FindPickImgException","ImageScanner-ScanImagesTask-start");
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            try {
                // A null projection returns all columns; only JPEG and PNG rows match, sorted by
                // modification date, newest first.
                cursor = cr.query(contentUri, null,
                        "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                if(cursor == null){
                    IKLog.info("FindPickImgException","ImageScanner-ScanImagesTask-after-query  cursor = null");
                }else{
                    IKLog.info("FindPickImgException","ImageScanner-ScanImagesTask-after-query count ="+cursor.getCount());
                }
                HashMap<String,PhotoAlbum> photoAlbumMap = new HashMap<>();
                int count = cursor.getCount();
                int step = 500;
                // Number of batches, rounded up: 1200 images with step 500 give 1200/500 + 1 = 3
                // batches. Zero images still give one batch, so the callback receives one empty
                // list.
                int steps = count==0?1:(count%step==0?(count/step):(count/step+1));
                // Images are read in batches; the callback receives the album list after each batch.
                for(int i = 0;i<steps;i++) {
                    int nCount = 0;
                    // Rows that fail isValidImage do not count toward nCount, so one batch can use
                    // more than 500 rows. Once the cursor is used up, later batches read nothing
                    // and repost the same albums.
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        if (!isValidImage(path, id)) {
                            continue;
                        }

                        // The first valid image seen in a bucket becomes that album's cover.
                        // Because rows are newest first, this is the bucket's most recently
                        // modified image.
                        if (!photoAlbumMap.containsKey(bucketId)) {
                            PhotoAlbum album = new PhotoAlbum();
                            album.name = bucketName;
                            album.count = album.count + 1;
                            // A non-numeric id makes parseInt throw; the catch below then ends the
                            // whole scan, and no further batches are posted.
                            album.coverId = Integer.parseInt(id);
                            album.coverPath = path;
                            LocalImageItem item = new LocalImageItem(Integer.parseInt(id), path);
                            album.images.add(item);
                            // Each image is added both to its bucket album and to the all-photos
                            // album as the same item instance.
                            allPhotosAlbum.images.add(item);
                            allPhotosAlbum.count = allPhotosAlbum.count + 1;
                            photoAlbumMap.put(bucketId, album);
                        } else {
                            PhotoAlbum album = photoAlbumMap.get(bucketId);
                            album.count = album.count + 1;
                            LocalImageItem item = new LocalImageItem(Integer.parseInt(id), path);
                            album.images.add(item);
                            allPhotosAlbum.images.add(item);
                            allPhotosAlbum.count = allPhotosAlbum.count + 1;
                        }
                        nCount++;
                        if (nCount == step) {
                            break;
                        }
                    }
                    IKLog.info("FindPickImgException","ImageScanner-ScanImagesTask-after-foreach-photoAlbumMap ");

                    // The contains check keeps an album found in an earlier batch from being
                    // listed twice. New albums are appended in HashMap iteration order, which is
                    // not defined.
                    for (String key : photoAlbumMap.keySet()) {

                        if (!albums.contains(photoAlbumMap.get(key))) {
                            albums.add(photoAlbumMap.get(key));
                        }
                    }
                    IKLog.info("FindPickImgException","ImageScanner-ScanImagesTask-after-while");
                    // Runs only after the first batch, so the all-photos album stays at index 0
                    // for every later post. Its cover is the first image of the first listed
                    // album. If the first batch finds no valid image, it is never added.
                    if (i == 0&&!CollectionUtils.isEmpty(albums)
                            &&!CollectionUtils.isEmpty(albums.get(0).images)
                            &&albums.get(0).images.get(0)!=null) {
                        allPhotosAlbum.coverId = albums.get(0).images.get(0).imageId;
                        allPhotosAlbum.coverPath = albums.get(0).images.get(0).path;
                        albums.add(0, allPhotosAlbum);

                    }

                    // A copy of the albums is posted after every batch, so the main thread never
                    // reads lists that this thread keeps changing.
                    final ArrayList<PhotoAlbum> snapshot = copyAlbums();
                    // The callback always runs on the main thread, once for each batch.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IKLog.error("FindPickImgException","ImageScanner-ScanImagesTask-Post Runnable photoAlbumList size = "+snapshot.size()+"; allPhotoAlbum count = "+allPhotosAlbum.count);
                            if (callback!= null) {
                                callback.onScanFinished(snapshot);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                IKLog.error("FindPickImgException","ImageScanner-ScanImagesTask-exception ="+e.toString());
            }finally {
                IKLog.error("FindPickImgException","ImageScanner-ScanImagesTask-finally");
                // The cursor is closed whether the scan finishes or fails partway.
                IoUtils.closeQuietly(cursor);
            }

        }

        /**
         * A shallow copy: each album and its images list are new objects, but the LocalImageItem
         * instances are shared with the scan.
         */
        private ArrayList<PhotoAlbum> copyAlbums() {
            ArrayList<PhotoAlbum> copy = new ArrayList<>();
            for (PhotoAlbum album : albums) {
                PhotoAlbum c = new PhotoAlbum();
                c.name = album.name;
                c.count = album.count;
                c.coverId = album.coverId;
                c.coverPath = album.coverPath;
                c.images.addAll(album.images);
                copy.add(c);
            }
            return copy;
        }

        /**
         * An image is kept only when both path and id are non-empty and FileUtils2.exists2 accepts
         * the path.
         */
        private boolean isValidImage(String path, String id) {
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(id)) {
                return false;
            }
            return FileUtils2.exists2(path);
        }
    }
    /**
     * onScanStart runs on the thread that calls scan. onScanFinished runs on the main thread,
     * possibly several times, each time with a fresh list.
     */
    public interface ScanCallback {
        void onScanStart();
        void onScanFinished(ArrayList<PhotoAlbum> photoAlbums);
    }

}
