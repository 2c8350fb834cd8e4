// Stand-in for the NinePatchChunk library (ua.anatolii.graphics.ninepatch), which Maven Central does not
// serve: only the members the app calls, written from its callers.
package ua.anatolii.graphics.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stretch and padding areas of a nine-patch, read from the one-pixel black marks on the border of a
 * raw .9.png bitmap, in the byte layout that NinePatch and NinePatchDrawable take.
 */
public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    public final List<Integer> xDivs = new ArrayList<>();
    public final List<Integer> yDivs = new ArrayList<>();
    public final Rect padding = new Rect();

    /** Splits a raw nine-patch bitmap; a bitmap without border marks gives an empty chunk. */
    public static ImageLoadingResult createChunkFromRawBitmap(Context context, Bitmap bitmap) {
        NinePatchChunk chunk = new NinePatchChunk();
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return new ImageLoadingResult(bitmap, chunk);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        readDivs(bitmap, true, 0, width, chunk.xDivs);
        readDivs(bitmap, false, 0, height, chunk.yDivs);
        List<Integer> padX = new ArrayList<>();
        List<Integer> padY = new ArrayList<>();
        readDivs(bitmap, true, height - 1, width, padX);
        readDivs(bitmap, false, width - 1, height, padY);
        int contentWidth = width - 2;
        int contentHeight = height - 2;
        if (padX.size() >= 2) {
            chunk.padding.left = padX.get(0);
            chunk.padding.right = contentWidth - padX.get(padX.size() - 1);
        }
        if (padY.size() >= 2) {
            chunk.padding.top = padY.get(0);
            chunk.padding.bottom = contentHeight - padY.get(padY.size() - 1);
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, contentWidth, contentHeight);
        return new ImageLoadingResult(content, chunk);
    }

    /** Start and end (exclusive) of each run of black pixels along one border line, content-relative. */
    private static void readDivs(Bitmap bitmap, boolean horizontal, int line, int length, List<Integer> divs) {
        boolean inside = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xffffff) == 0;
            if (black != inside) {
                divs.add(i - 1);
                inside = black;
            }
        }
        if (inside) {
            divs.add(length - 2);
        }
    }

    /** The chunk as serialized nine-patch data (native byte order). */
    public byte[] toBytes() {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
