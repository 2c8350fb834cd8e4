package com.quavatro.cyvozo.base.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.view.View;

import com.quavatro.cyvozo.base.utils.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap checks, scaling, rotation and saving, and gradient backgrounds from server colours.
 */
public final class BitmapUtil2 {

    private BitmapUtil2() {
    }

    /** A bitmap that can still be drawn: not null, not recycled, not empty. */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * The bitmap at width x height; the same bitmap when it already is that size or cannot be
     * scaled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (!isBitmapValid(bitmap) || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (!isBitmapValid(bitmap) || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** How far a photo file says it is turned (EXIF orientation), in degrees. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return path != null && saveBitmap(new File(path), bitmap);
    }

    /** Writes the bitmap as a JPEG file; true when the whole file was written. */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        if (file == null || !isBitmapValid(bitmap)) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * A colour as the server sends it: "#RRGGBB", "RRGGBB" or with alpha; transparent when empty or
     * not a colour.
     */
    private static int parseColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        try {
            return Color.parseColor(c.startsWith("#") ? c : "#" + c);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /** A left-to-right gradient from startColor to endColor with rounded corners. */
    public static GradientDrawable createGradientDrawable(String startColor, String endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parseColor(startColor), parseColor(endColor)});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** As {@link #createGradientDrawable(String, String, int)}, with a border. */
    public static GradientDrawable createGradientDrawable(String startColor, String endColor, int radius,
                                                          int strokeWidth, int strokeColor) {
        GradientDrawable drawable = createGradientDrawable(startColor, endColor, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** As {@link #createGradientDrawable(String, String, int)}, with each corner's radius. */
    public static GradientDrawable createGradientDrawable(String startColor, String endColor, int topLeft,
                                                          int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = createGradientDrawable(startColor, endColor, 0);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft});
        return drawable;
    }

    /** As {@link #createGradientDrawable(String, String, int)}, with a border in the frame colour. */
    public static GradientDrawable createFramedGradient(String startColor, String endColor, int radius,
                                                        int strokeWidth, String frameColor) {
        return createGradientDrawable(startColor, endColor, radius, strokeWidth, parseColor(frameColor));
    }

    /** The drawable resource decoded and scaled to width by height, as a BitmapDrawable. */
    public static BitmapDrawable loadScaledResource(Context context, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        return new BitmapDrawable(context.getResources(), scaleBitmap(source, width, height));
    }

    /**
     * The largest power-of-two sample size that keeps the decoded image at least reqWidth by
     * reqHeight; 1 when the options hold no size yet.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Draws the view into a new bitmap of its size; a view not laid out yet (inflated off screen)
     * is first measured and laid out at the size its content wants.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
