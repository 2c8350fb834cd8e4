package com.wellara.share.sdk.core;

import android.graphics.Bitmap;

import com.wellara.share.ShareLoggerProvider;
import com.wellara.share.util.BitmapCompressor;
import com.wellara.share.util.Consumer;
import com.wellara.share.util.ImageLoader2;
import com.wellara.share.util.PairConsumer;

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

    /** WeChat takes thumbnails of at most 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    /** Code of a thumbnail that could not be had. */
    public static final int ERR_THUMB = 4097;

    /** Hands the image, compressed to a thumbnail, to onThumb; loads it first when only its address is known. */
    public void loadThumb(PairConsumer<Integer, String> onError, Consumer<byte[]> onThumb) {
        if (bitmap != null) {
            onThumb.consume(BitmapCompressor.compress(bitmap, THUMB_MAX_BYTES));
            return;
        }
        ImageLoader2 fetcher = ShareLoggerProvider.getImageFetcher();
        if (url == null || fetcher == null) {
            onError.consume(ERR_THUMB, "no image to share");
            return;
        }
        fetcher.load(url, message -> onError.consume(ERR_THUMB, message),
                loaded -> onThumb.consume(BitmapCompressor.compress(loaded, THUMB_MAX_BYTES)));
    }
}
