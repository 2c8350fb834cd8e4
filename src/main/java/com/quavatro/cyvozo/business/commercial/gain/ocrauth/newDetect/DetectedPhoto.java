/*
 * EventBus event that carries the card image decoded from the native detector's bytes once
 * detection is confident.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import android.graphics.Bitmap;

public class DetectedPhoto {
    public Bitmap bitmap;

    public DetectedPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
