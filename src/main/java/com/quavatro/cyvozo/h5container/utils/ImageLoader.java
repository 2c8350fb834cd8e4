package com.quavatro.cyvozo.h5container.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Loads a web page's icon (title bar buttons) into an image view.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Keeps the view's own icon until the picture arrives, and when there is none. */
    public void loadImage(String url, ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        load(url, view);
    }

    /** Shows no icon until the picture arrives. */
    public void loadNoDefaultImage(String url, ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            load(url, view);
        }
    }

    private void load(String url, ImageView view) {
        view.setTag(url);
        ImageLoader2.loadBitmap(0, url, view.getWidth(), view.getHeight(), (id, bitmap) -> {
            if (bitmap != null && url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
