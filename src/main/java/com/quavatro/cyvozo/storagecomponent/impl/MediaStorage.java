/*
 * Saves media into the shared gallery. When StorageVersionCheck reports scoped storage, it inserts
 * a MediaStore row and streams bytes into the returned Uri; otherwise it writes under the external
 * storage root and asks MediaScannerConnection to index the new file. copyFile stores a file as
 * 3gp video, saveFile as an image with a caller-given MIME type, and saveBitmap encodes a PNG
 * under a timestamped name. deleteFile decodes an image through Fresco and passes a copy to
 * saveBitmapAsync, which runs saveBitmap on an RxJava io thread and shows a toast on the main
 * thread. saveUri copies the other way, from a content Uri to a local path.
 */
package com.quavatro.cyvozo.storagecomponent.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 媒体多媒体的存储路径
 */
public class MediaStorage implements ImageCache {
    @Override
    public void copyFile(String fileName, String pathString) {
        // Either empty argument makes this a no-op, with nothing reported to the caller.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(pathString)) {
            return;
        }
        if (StorageVersionCheck.isScopedStorage()) {

            // The source at pathString is read, not moved; fileName becomes the display name in
            // the video collection.
            insertMediaStoreFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileName, "video/3gp", pathString);
        } else {

            // getCameraDirectory ends in a slash, so plain concatenation gives a full path, e.g.
            // ".../DCIM/Camera/" + "a.3gp".
            String dir = getCameraDirectory();
            String iurl = dir + fileName;
            try {
                DirUtils.copyFile(new File(pathString), new File(iurl));
                // A null callback means the scan runs without any completion notice.
                MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{iurl}, new String[]{"video/3gp"}, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the camera folder path under the external storage root, creating it if missing; the
     * returned string always ends in '/'.
     */
    private String getCameraDirectory() {
        StringBuilder dir_camera = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        // The comparison is exact and case-sensitive, so only BRAND equal to "vivo" gets the other
        // folder name.
        if (android.os.Build.BRAND.equals("vivo")) {
            dir_camera.append("/相机/");
        } else {
            dir_camera.append("/DCIM/Camera/");
        }
        File file = new File(dir_camera.toString());
        if (!file.exists() || !file.isDirectory()) {
            // The mkdirs result is ignored.
            file.mkdirs();
        }
        return dir_camera.toString();
    }

    @Override
    public void saveFile(String name, String pathString, String type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pathString)) {
            return;
        }

        // The caller's type is used as the MIME type here and for the scan in the other branch.
        if (StorageVersionCheck.isScopedStorage()) {
            insertMediaStoreFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, type, pathString);
        } else {

            // name is appended as given, so any file extension must come from the caller.
            String dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Vexa/";
            File file = new File(dir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            StringBuilder iurl = new StringBuilder(dir);
            iurl.append(name);
            try {
                DirUtils.copyFile(new File(pathString), new File(iurl.toString()));
                MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{iurl.toString()}, new String[]{type}, null);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The name uses whole seconds, e.g. 1234567 ms gives "vexa1234.png"; saves within one
        // second share a name, and on the direct-file path the later one overwrites the earlier.
        String name = "vexa" + System.currentTimeMillis() / 1000 + ".png";
        if (StorageVersionCheck.isScopedStorage()) {
            return insertBitmapToMediaStore(bitmap, name);
        } else {

            String dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Vexa/";
            File file = new File(dir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            FileOutputStream outputStream = null;
            try {
                String iurl = dir + name;
                File bitmapfile = new File(iurl);
                outputStream = new FileOutputStream(bitmapfile);
                // For PNG the quality value is ignored, since the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{iurl}, new String[]{"image/png"}, null);
                // True is returned without checking the boolean that compress reports.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
        // Reached only when the direct-file write threw an IOException.
        return false;

    }

    /**
     * 通过 MediaStore 将本地文件写入媒体库
     */
    private void insertMediaStoreFile(Uri uri, String name, String type, String pathString) {
        // Writes a MediaStore entry in two steps: create the row, then copy the source bytes into
        // its Uri.
        ContentResolver resolver = AppContext.getContext().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        Uri uriSave = resolver.insert(uri, values);
        // A null Uri means the row was not created; the method then returns without writing
        // anything.
        if (uriSave == null) {
            return;
        }
        // 2.通过ContentResolver获得要保存的uri，并获取到该uri的输出流
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;

        try {
            // Mode "w" opens the new entry for writing.
            parcelFileDescriptor = resolver.openFileDescriptor(uriSave, "w");

            if (parcelFileDescriptor == null) {
                return;
            }
            fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            fis = new FileInputStream(new File(pathString));
            // Copies in 1 KB chunks, e.g. a 2500-byte file reads 1024, 1024 and 452 bytes, then -1
            // ends the loop.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) != -1)
                fos.write(buf, 0, len);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each handle is closed in finally, whether the copy finished or threw.
            IoUtils.closeQuietly(parcelFileDescriptor);
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * 通过 MediaStore 将图片以 png 格式写入媒体库
     */
    private boolean insertBitmapToMediaStore(Bitmap bitmap, String name) {
        ContentResolver resolver = AppContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());


        // A null Uri from the insert returns false, so nothing is written.
        Uri uriSave = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uriSave == null) {
            return false;
        }
        // 2.通过ContentResolver获得要保存的uri，并获取到该uri的输出流
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileOutputStream fos = null;
        try {
            parcelFileDescriptor = resolver.openFileDescriptor(uriSave, "w");

            if (parcelFileDescriptor == null) {
                return false;
            }
            fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            // The PNG is encoded straight into the descriptor of the new entry.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // True means the descriptor opened; the boolean from compress is not checked.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(parcelFileDescriptor);
            IoUtils.closeQuietly(fos);
        }
    }


    /**
     * 将 uri 指向的内容复制到指定路径
     */
    @Override
    public boolean saveUri(Uri uri, String pathString) {
        // Only uri is null-checked; pathString goes straight into File.
        if (uri == null) {
            return false;
        }
        ContentResolver resolver = AppContext.getContentResolver();
        FileDescriptor fd = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {

            // Mode "r" opens the source for reading.
            parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");

            if (parcelFileDescriptor == null) {
                return false;
            }
            fd = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fd);
            // FileOutputStream creates the destination file, or truncates it if it already exists.
            fos = new FileOutputStream(new File(pathString));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(parcelFileDescriptor);
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
        }
    }

    @Override
    public void deleteFile(String pathName) {
        // Parses pathName as a Uri and asks Fresco to decode it; the decoded image is saved to the
        // gallery, and this code removes no file.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(pathName))
                .setProgressiveRenderingEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dc = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, AppContext.getContext());


        // With CallerThreadExecutor, the callbacks run on whichever thread delivers the result, so
        // the disk write is moved off it through saveBitmapAsync.
        dc.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {

                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    // The pipeline may recycle bitmap after this returns, so a copy is saved.
                    saveBitmapAsync(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                } else {
                    // An invalid bitmap shows the failure toast and saves nothing.
                    ToastUtils.show("保存失败");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch or decode shows the same failure toast.
                ToastUtils.show("保存失败");
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * A null bitmap is ignored with no toast.
     */
    public void saveBitmapAsync(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // saveBitmap runs on the io scheduler, and its boolean then moves to the main thread,
        // where the toast can be shown.
        rx.Observable.just(bitmap).observeOn(rx.schedulers.Schedulers.io()).map(this::saveBitmap).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> showSaveResult(result));
    }

    /**
     * Maps the saveBitmap result to the success or failure toast.
     */
    private static void showSaveResult(Boolean result) {
        if (result) {
            ToastUtils.show("保存成功");
        } else {
            ToastUtils.show("保存失败");
        }


    }
}
