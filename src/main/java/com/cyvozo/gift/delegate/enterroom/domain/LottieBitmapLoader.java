/*
 * Supplies bitmaps to Lottie by decoding each image asset's file from imageFolder with a fixed
 * input density and scaling turned off. A file that cannot be decoded yields a 1x1 ALPHA_8 bitmap,
 * so Lottie never receives null.
 */
package com.cyvozo.gift.delegate.enterroom.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;

public class LottieBitmapLoader implements ImageAssetDelegate {

    public String imageFolder;
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private int density;

    public LottieBitmapLoader(int density) {
        // Turning off inScaled stops the decoder from rescaling images to the screen density.
        decodeOptions.inScaled = false;
        decodeOptions.inDensity = density;
        this.density = density;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset imageAsset) {
        // imageFolder must be set first; if it is still null the path starts with "null", decoding
        // fails and the placeholder is returned.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFolder + (File.separator)
                + imageAsset.getFileName(), decodeOptions);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        return bitmap;
    }

    public void setDensity(int density) {
        if (decodeOptions != null) {
            // Only decodes started after this call use the new density.
            decodeOptions.inDensity = density;
        }
        this.density = density;
    }
}
