package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The hat a link guest wears over the seat when the love-value ranking names them first or last:
 * the picture the server hands (an animated one plays), or nothing once cleared.
 */
public class CapPendantView extends SimpleDraweeView {
    private String cartonHat;

    public CapPendantView(Context context) {
        super(context);
    }

    public CapPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCartonHat(String url) {
        if (TextUtils.isEmpty(url)) {
            clear();
            return;
        }
        if (url.equals(cartonHat)) {
            return;
        }
        cartonHat = url;
        ImageLoader2.loadImage(this, url, ImageRequest.CacheChoice.SMALL, true);
    }

    public void clear() {
        cartonHat = null;
        setImageURI((Uri) null);
    }
}
