/*
 * Holds one replaceable base bitmap and makes tinted copies of it. recolor reads every pixel into
 * an int array and turns each light-grey pixel into the requested color at full opacity. Every
 * other pixel is rebuilt from its own channels, and a new ARGB_8888 bitmap is made from the
 * result, so the base itself is never changed. Callers swap the base with setBitmap, and later
 * recolors use the new image.
 */
package com.cyvozo.gift.delegate.roomheart.domain;

import android.graphics.Bitmap;

import com.cyvozo.gift.delegate.roomheart.model.HeartColor;

public class HeartBitmap {

    /**
     * Every size and pixel method reads this field, so it must be set before any of them is
     * called.
     */
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int[] readPixels(int[] pixels, int offset, int stride) {
        // Copies the whole bitmap into pixels from index 0, row by row, with the bitmap width as
        // the stride.
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixels;
    }

    public Bitmap fromPixels(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap recolor(HeartColor color) {

        // A null color returns the base bitmap itself rather than a copy.
        if (color == null) {
            return this.bitmap;
        }

        int[] pixels = new int[getWidth() * getHeight()];
        int[] recolors = new int[pixels.length];

        pixels = readPixels(pixels, 0, 0);

        for (int i = 0; i < getHeight(); i++) {
            for (int j = 0; j < getWidth(); j++) {
                // Zero pixels (fully transparent black) are copied as they are; all other pixels
                // are split into channels and reassembled.
                if (pixels[i * getWidth() + j] != 0) {
                    // The mask keeps all alpha bits and the unsigned shift avoids sign extension;
                    // e.g. 0xff000000 masks to 0xff000000 and shifts to 255, which is kept as the
                    // alpha of the result.
                    int alpha = (pixels[i * getWidth() + j] & 0xff000000) >>> 24;
                    int red = (pixels[i * getWidth() + j] & 0xff0000) >> 16;
                    int green = (pixels[i * getWidth() + j] & 0xff00) >> 8;
                    int blue = pixels[i * getWidth() + j] & 0xff;

                    // light grey (244, 244, 244) pixels are replaced by the requested color
                    if (red == 244 && green == 244 && blue == 244) {
                        // For example, 0x80F4F4F4 with the color (255, 0, 10) becomes 0xFFFF000A,
                        // while a pixel one step away from this grey keeps its own color.
                        red = color.R;
                        green = color.G;
                        blue = color.B;
                        alpha = 255;
                    }

                    int hexColor = alpha;
                    hexColor = (hexColor << 8) | red;
                    hexColor = (hexColor << 8) | green;
                    hexColor = (hexColor << 8) | blue;
                    recolors[i * getWidth() + j] = hexColor;

                } else {
                    recolors[i * getWidth() + j] = pixels[i * getWidth() + j];
                }
            }
        }

        return fromPixels(recolors, getWidth(), getHeight());
    }
}
