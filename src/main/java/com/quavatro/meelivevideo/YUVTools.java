package com.quavatro.meelivevideo;

/** Pixel format conversions for frames read back from GL. */
public class YUVTools {

    /**
     * Four-byte pixels as glReadPixels gives them (R, G, B, A) to planar YUV 4:2:0 (I420: the Y
     * plane, then U, then V, each chroma sample from the top-left pixel of its 2x2 block), BT.601.
     */
    public static void ARGBToYUV420(byte[] rgba, byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;
        int yIndex = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = (j * width + i) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[yIndex++] = (byte) clamp(y);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uIndex++] = (byte) clamp(u);
                    yuv[vIndex++] = (byte) clamp(v);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
