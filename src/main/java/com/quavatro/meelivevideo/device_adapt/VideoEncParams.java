/*
 * Plain holder for one encoder configuration; every field is a public int starting at 0, and the
 * inherited enable flag starts false.
 */
package com.quavatro.meelivevideo.device_adapt;

public class VideoEncParams extends OptParamBase{
    public int      mWidth              = 0;
    public int      mHeight             = 0;
    public int      mFps                = 0;
    public int      mBitrate_kbps       = 0;
    public int      mIIntervalSec       = 0;
    public int      mBweInitBitRate     = 0;
    public int      mBweMinBitRate      = 0;
    public int      mBweMaxBitRate      = 0;
    
    /**
     * Converts kbps using 1024, not 1000: 800 becomes 819200, and above 2097151 kbps the int
     * product overflows.
     */
    public int getBitrate() {
        return this.mBitrate_kbps * 1024;
    }

    public void setParam(final int width, final int height, final int fps, final int bitrate_kbps, final int iIntervalSec, final int bweInitBitRate, final int bweMinBitRate, final int bweMaxBitRate) {
        // Marks the set enabled even when every argument is 0, so getEnableStatus tells whether
        // setParam ran, not whether the values are usable.
        setEnableStatus(true);

        mWidth           = width;
        mHeight          = height;
        mFps             = fps;
        mBitrate_kbps    = bitrate_kbps;
        mIIntervalSec    = iIntervalSec;
        mBweInitBitRate  = bweInitBitRate;
        mBweMinBitRate   = bweMinBitRate;
        mBweMaxBitRate   = bweMaxBitRate;
    }
}
