package com.quavatro.cyvozo.dynamiccomponent.utils.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The watermark put on a feed's picture or video when it is saved: the author's id on a dark band.
 * The default mark is the plain one; createWatermark makes one of a given width and opacity. Videos
 * get the mark through its saved file (scaled by {@link #scale}); pictures are marked and stored
 * through the image cache by saveImageFromUrl.
 */
public class WatermarkSaver {

    /** The mark's size against the video's width when it is composed onto a video. */
    public static float scale = 0.25f;

    private static final int DEFAULT_WIDTH = 240;

    private final Context context;
    private final int userId;
    private Bitmap watermark;

    public WatermarkSaver(Context context, int userId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userId = userId;
    }

    public void createDefaultWatermark() {
        createWatermark(DEFAULT_WIDTH, 1f);
    }

    /** A mark width pixels wide, drawn with the given opacity (0 to 1). */
    public void createWatermark(int width, float alpha) {
        releaseBitmap();
        int height = Math.max(1, width / 4);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        canvas.drawColor(Color.argb(Math.min(a, 160), 0, 0, 0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(Math.max(a, 128), 255, 255, 255));
        paint.setTextSize(height * 0.5f);
        String text = "ID: " + userId;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, (width - bounds.width()) / 2f, (height + bounds.height()) / 2f, paint);
        watermark = bitmap;
    }

    public Bitmap getWatermarkBitmap() {
        if (watermark == null) {
            createDefaultWatermark();
        }
        return watermark;
    }

    /** Writes the bitmap as a PNG file in the image folder and gives its path (null on failure). */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(FileDirs.getNewImageDir(), "watermark_" + userId + ".png");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Loads the picture, puts the mark in its lower right corner and stores it in the gallery. */
    public void saveImageFromUrl(String url) {
        ImageLoader2.loadBitmap(0, url, 0, 0, (id, bitmap) -> onPictureLoaded(bitmap));
    }

    private void onPictureLoaded(Bitmap picture) {
        boolean saved = false;
        if (picture != null) {
            Bitmap marked = picture.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap mark = getWatermarkBitmap();
            int markWidth = Math.max(1, Math.round(marked.getWidth() * scale));
            int markHeight = Math.max(1, markWidth * mark.getHeight() / mark.getWidth());
            Rect dest = new Rect(marked.getWidth() - markWidth, marked.getHeight() - markHeight,
                    marked.getWidth(), marked.getHeight());
            new Canvas(marked).drawBitmap(mark, null, dest, null);
            ImageCache cache = ServiceLocator.getInstance().getService(ImageCache.class);
            saved = cache != null && cache.saveBitmap(marked);
        }
        ToastUtils.show(context.getString(saved ? R.string.global_save_success : R.string.global_save_fail));
    }

    private void releaseBitmap() {
        if (watermark != null && !watermark.isRecycled()) {
            watermark.recycle();
        }
        watermark = null;
    }

    public void release() {
        releaseBitmap();
    }
}
