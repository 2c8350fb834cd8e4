/*
 * Recolors a bitmap by replacing every non-zero pixel whose RGB is exactly 244,244,244 with a
 * target color at full opacity, and keeps all other pixels. recolor reads all pixels of the
 * wrapped bitmap through readPixels into a row-major array and rewrites them into a second array.
 * It then hands that array to toBitmap, which builds a new ARGB_8888 bitmap, so the wrapped bitmap
 * itself is not modified.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.graphics.Bitmap;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;

public class BitmapColorReplacer {
    public Bitmap bitmap;

    public BitmapColorReplacer() {
    }

    public BitmapColorReplacer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * Reads the whole bitmap from pixel 0 with a row stride equal to its width, so the array must
     * hold at least width times height ints.
     */
    public int[] readPixels(int[] pixels, int offset, int stride) {
        this.bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixels;
    }

    /**
     * Bitmap.createBitmap takes the two ints as width and height, so recolor passes the bitmap's
     * dimensions here.
     */
    public Bitmap toBitmap(int[] pixels, int offset, int stride) {
        return Bitmap.createBitmap(pixels, offset, stride, Bitmap.Config.ARGB_8888);
    }

    public Bitmap recolor(HeartColor targetColor) {
        if (targetColor == null) return bitmap;

        final int[] reds = new int[getWidth() * getHeight()];
        final int[] oldPixels = new int[getWidth() * getHeight()];

        readPixels(oldPixels, 0, 0);

        for (int i = 0; i < getHeight(); i++) {
            for (int j = 0; j < getWidth(); j++) {
                if (oldPixels[getWidth() * i + j] != 0) {
                    // The unsigned shift keeps alpha positive: the masked value 0xFF000000 is a
                    // negative int, and >>> 24 yields 255 rather than -1.
                    int a = (oldPixels[getWidth() * i + j] & 0xFF000000) >>> 24;
                    int r = (oldPixels[getWidth() * i + j] & 0x00FF0000) >> 16;
                    int g = (oldPixels[getWidth() * i + j] & 0x0000FF00) >> 8;
                    int b = (oldPixels[getWidth() * i + j] & 0x000000FF);
                    // Only an exact match is replaced: 0x80F4F4F4 becomes 0xFF followed by the
                    // target's R, G and B, while 0xFFF4F4F3 is rebuilt unchanged.
                    if ((r == 244 && g == 244 && b == 244)) {
                        r = targetColor.R;
                        g = targetColor.G;
                        b = targetColor.B;
                        a = 255;
                    }
                    int newColor = a << 24 | r << 16 | g << 8 | b;
                    reds[j + i * getWidth()] = newColor;
                } else {
                    reds[j + i * getWidth()] = oldPixels[getWidth() * i + j];
                }
            }
        }

        return toBitmap(reds, getWidth(), getHeight());
    }
}
