// Stand-in for the NinePatchChunk library (ua.anatolii.graphics.ninepatch), which Maven Central does not
// serve: only the members the app calls, written from its callers.
package ua.anatolii.graphics.ninepatch;

import android.graphics.Bitmap;

/** A raw nine-patch image split into its content and its chunk. */
public class ImageLoadingResult {
    public final Bitmap bitmap;
    public final NinePatchChunk chunk;

    public ImageLoadingResult(Bitmap bitmap, NinePatchChunk chunk) {
        this.bitmap = bitmap;
        this.chunk = chunk;
    }
}
