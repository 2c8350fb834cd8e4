package com.quavatro.cyvozo.h5container.utils;

import android.content.Context;
import android.widget.ImageView;

import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Puts a picture that a web page names (a title-bar button's icon) into a plain ImageView.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** The view keeps its own picture until the new one has loaded; a failed load keeps it. */
    public void loadImage(String url, ImageView view) {
        ImageLoader2.loadBitmap(0, url, 0, 0, (id, bitmap) -> {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        });
    }

    /** The view shows nothing until the new picture has loaded. */
    public void loadNoDefaultImage(String url, ImageView view) {
        view.setImageDrawable(null);
        loadImage(url, view);
    }
}
