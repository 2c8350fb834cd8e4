/*
 * Static bridge to a native card-region detector. init sets it up with five integer settings,
 * detect analyses one frame and returns a DetectInfo, getPictureBmp fetches image bytes from the
 * native side, and release tears the detector down. The inited flag makes repeated init or release
 * calls do nothing and lets init run again after a release.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

public class CardRegion {
    private static boolean inited = false;

    public static synchronized void init(int dir, int minLen, int maxLen, int verifyCount, int blankOffset) {
        if (!inited) {
            inited = true;
            nativeInit(dir, minLen, maxLen, verifyCount, blankOffset);
        }
    }

    public static synchronized void release() {
        if (inited) {
            inited = false;
            nativeDestroy();
        }
    }

    /**
     * Unlike init and release, this neither checks inited nor synchronizes.
     */
    public static DetectInfo detect(byte[] in, int w, int h) {
        return nativeDetect(in, w, h);
    }

    public static byte[] getPictureBmp() {
        return nativeGetPicBMP();
    }


    private static native int nativeInit(int dir, int minLen, int maxLen, int verifyCount, int blankOffset);

    private static native void nativeDestroy();

    private static native DetectInfo nativeDetect(byte[] in, int w, int h);

    private static native byte[] nativeGetPicBMP();

    private static native int[] nativeGetRect(byte[] in, int w, int h, int rx, int ry);
}
