/*
 * Writes a downscaled, upright JPEG copy of a photo. Files up to 100 KB are copied unchanged.
 * Larger ones are bounds-decoded, then subsampled and rescaled so the width stays within 900 when
 * it is the larger side, or the height within 1600 otherwise, with the limits swapped for 90 or
 * 270 degree rotation. The result is then rotated by its EXIF angle and compressed at quality 90.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.quavatro.cyvozo.base.utils.FileUtils2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    public static void compressImage(String srcPath, String targetPath) {
        if (FileUtils2.fileLength(srcPath) <= 100 * 1024) {// 0.1M
            FileUtils2.copyFile(srcPath, targetPath);
            return;
        }
        FileOutputStream fos = null;
        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();

        final int orientation = ImageCompressor.readExifRotation(srcPath);
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        float w = opts.outWidth;
        float h = opts.outHeight;
        float maxW = 900;
        float maxH = 1600;
        // 竖图旋转处理，交换长宽的大小
        if (orientation == 90 || orientation == 270) {
            // w and h are the stored, unrotated sizes, so the caps are swapped to match how the
            // image will stand after rotation.
            maxW = 1600;
            maxH = 900;
        }
        // 设置缩放比
        float be = 1.0f;
        // Square images, where w equals h, are scaled by their width.
        if (w >= h && w > maxW) {
            // Example: 4000x3000 with no rotation gives be = 4000/900 = 4.44, so inSampleSize is 4
            // and the decode is about 1000x750.
            be = w / maxW;
        } else if (w < h && h > maxH) {
            be = h / maxH;
        }
        if (be <= 0) {
            be = 1.0f;
        }
        opts.inSampleSize = (int) be;
        // 开始压缩图片，需要把options.inJustDecodeBounds 设为 false
        bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (be > 1.0F && bitmap != null) {
            // Integer subsampling is coarse, so the bitmap is rescaled from the original size
            // divided by be, about 900x675 in the example.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w / be), (int) (h / be), true);
        }
        // A null bitmap from decoding stays null through rotateBitmap, and the target file is then
        // created but left empty.
        bitmap = rotateBitmap(bitmap, orientation);
        try {
            fos = new FileOutputStream(targetPath);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //旋转bitmap
    private static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
        Matrix mat = new Matrix();
        mat.postRotate(rotate);
        try {
            // Any exception or out-of-memory error returns null, so callers must handle a null
            // bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    // 读取照片旋转角度
    private static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface =
                    new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle; normal, flipped or transposed
            // tags and read failures give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
