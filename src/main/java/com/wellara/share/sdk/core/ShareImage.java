package com.wellara.share.sdk.core;

import android.graphics.Bitmap;

/**
 * The image of a share: a picture already in memory, or the address of one.
 */
public class ShareImage {
    public final Bitmap bitmap;
    public final String url;

    public ShareImage(Bitmap bitmap) {
        this(bitmap, null);
    }

    private ShareImage(Bitmap bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public static ShareImage fromUrl(String url) {
        return new ShareImage(null, url);
    }
}
