package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The cartoon hat a linked user wears above his seat when his love value is the room's first or
 * last: the hat image the love value names.
 */
public class CapPendantView extends SimpleDraweeView {

    public CapPendantView(Context context) {
        super(context);
    }

    public CapPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCartonHat(String url) {
        ImageLoader2.loadImage(this, url, ImageRequest.CacheChoice.DEFAULT);
    }

    /** Drops the hat shown last. */
    public void clear() {
        setImageURI((String) null);
    }
}
