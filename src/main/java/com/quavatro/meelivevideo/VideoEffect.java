/*
 * Declares only static native methods, with no fields or Java bodies, so every call goes straight
 * to native code and any state kept between calls lives there. The class has no static
 * initializer, so a library providing these methods must be loaded first, for example through
 * VideoEngine.loadLibraries; otherwise the first call throws UnsatisfiedLinkError. Most methods
 * take file paths as strings and return an int, while the four probes return long and
 * IsRotationFlip returns boolean.
 */
package com.quavatro.meelivevideo;

public class VideoEffect {
    /**
     * Each probe takes only a path, so reading duration, height, width and bitrate of one file
     * means four separate native calls.
     */
    public static native long getVideoDuration(String path);

    public static native long getVideoHeight(String path);

    public static native long getVideoWidth(String path);

    public static native long getVideoBitrate(String path);

    /**
     * bitmapName is a path string, not a Bitmap, so Java gets back only the int result.
     */
    public static native int obtainVideoFirstFrame(String videoName, String bitmapName);

    public static native int obtainVideoAnyFrame(String videoName, long currenttime,
                                                 String bitmapName);

    public static native int createVideoThumbs(String videoName, String thumbNailsName,
                                               long number, long timelengths, double firstResult);

    public static native int synthetizeAudioVideoFile(String audioName, String videoName,
                                                      String saveName);

    /**
     * The array and its count l are separate arguments and nothing here checks that they agree;
     * mergeVideoAdjustBitrate takes totalNumbers the same way.
     */
    public static native int concatVideoFiles(String videoNames[], int l, String saveName);

    public static native int recodingMediaFile(String videoNameIn, String videoSourceFormat,
                                               String videoTargetFormat);

    public static native int extractVideoTrack(String videoNameIn, String videoSourceFormat);

    public static native int extractAudioTrack(String videoNameIn, String videoSourceFormat);

    public static native int extractM4aTrack(String videoNameIn, String videoSourceFormat);

    public static native int composeM4a(String audioNameIn, String videoSourceFormat);

    /**
     * startTime and endTime are passed as given, with no Java check that start precedes end;
     * interceptVod takes its range the same way.
     */
    public static native int fastRecodingMediaFile(
            String videoNameIn, long startTime, long endTime, String videoSourceFormat);

    /**
     * Start and duration arrive as Strings rather than numbers, so any parsing of them happens
     * natively.
     */
    public static native int cutAudioDuration(String audioName, String saveName, String AudioStart,
                                               String AudioDuration, boolean judgeAudioOperation);

    public static native int rescaleImage(
            String imageNameIn, String imageNameOut, int imageWidth, int imageHeight,
            int specify, int keysp);

    /**
     * w and h travel apart from pixels, and nothing in Java checks the array length against them.
     */
    public static native int compileWebp(
            byte[] pixels, int w, int h, int quality_factor, String outputName);

    public static native int rebuildVideoWithLogoTopLeftCorner(String videoIn, String maskName,
                                                               String saveName, float videoRadio,
                                                               float maskRadio, float whreadio);

    public static native int transAudio(String pcmAudio, String aacName);

    public static native int dropMP4FileAudioTrack(String videoIn, String videoOut);

    /**
     * Five int arguments sit in a row, so swapping width, height, bitrate, frame rate or rotation
     * still compiles; callers must keep the declared order.
     */
    public static native int convertVideoMp4(String videoIn, String videoOut, int videoWidth,
                                            int videoHeight, int videoBitrate, int framerate, int rotateDegree);

    public static native int createVideoWithMaskImage(String videoIn, String videoOut,
                                                      String maskImage);

    public static native int createPhotoWaterMark(String videoIn, String markImage, int angleMode,
                                                   int keepRatioBg, String videoOut);

    /**
     * Input size and bitrate come before output size, bitrate and frame rate; all are int, so the
     * compiler cannot catch a mix-up.
     */
    public static native int cropVideoTopAndBottom(String videoIn, String maskImage,
                                                   String inputVideoPath, int inputVideoWidth,
                                                   int inputVideoHeight, int inputVideoBitrate, int outputVideoWidth,
                                                   int outputVideoHeight, int outputVideoBitrate, int outputFrameRate);

    public static native int mixBackgroundMusicWithVolume3(
            String outputVideoPath, int mixMusicModel, String BackgroundMusicPath, int backgroundVolume,
            int mainVolume, String audioMixPath);

    public static native int isSupportMuiscFile(String backgroundName);

    public static native int createGifFromMp4(String mp4Name,
                                              String saveWebpName, String webpHeadFile, double gifDurationTime,
                                              int addOrClipFrameIndex, int maxImageWidth);

    public static native boolean IsRotationFlip(String videoFormat);

    public static native int createGifWithVideoFile(String mp4Name, String saveWebpName);

    public static native int interceptVod(String videoIn, long startTime, long endTime,
                                               String videoOut);

    public static native int mergeVideoAdjustBitrate(
            String allPaths[], int totalNumbers, String destpath);

    public static native int videoFilterProcess(String videoPath, String outputpath,
                                                 String videoSourceFormat, String gpuImageFile, int filterType);

    public static native int videoInverteProcess(String videoPath, String outputpath,
                                                 String videoSourceFormat);

    /**
     * Takes no arguments, so whatever it acts on is chosen entirely on the native side.
     */
    public static native int filterProcessInterrupt();

    public static native int videoInverteProcessExt(String videoPath, String outputpath,
                                                    String videoSourceFormat, int videoWriteBitrate,
                                                    float videoSpeedTimes, boolean dropPts);

    public static native int rapProcess(
            String videoInPath, String videoOutPath,
            String videoFormat, String lanchFile, String photoFmFile, String imageFmFile,
            String relativeTypesettingFile,
            String relativeCachePath, String targetPath);

    // gl处理相关接口，必须在有gl环境下处理
    public static native int InitVfilter(int w, int h);

    /**
     * The class has no fields, so whatever InitVfilter sets up for SetVfilterType, ProcessVfilter
     * and DestoryVfilter is held natively.
     */
    public static native int SetVfilterType(int filterType);

    public static native int ProcessVfilter(int inputTextureId);

    public static native int DestoryVfilter();

    public static native void glBufferDataPBO(int target, int size, int usage, int useBufferPbo,
                                              int gpuBufferPboSize);

    public static native void glReadPixelsPBO(int x, int y, int width, int height, int format,
                                              int type, int offset, int pboBind);

    public static native int glLoadGlesV3();

    public static native int mixAudio(String srcName, String dstName, String outName);

    public static native int transM4a(String inputpath,String destpath, int samplerate);

    public static native int samplingBy8K(String inputpath, String outputpath);

    public static native int optimizeMP4File(String inputpath, String outputpath);

    /**
     * Returns void; dst_width and dst_height are passed apart from the two arrays, with no Java
     * check of the array sizes.
     */
    public static native void NV21_ARGB(byte[] NV12,byte[] ARGB,int dst_width,int dst_height);
    public static native int mixBackgroundMusic(String Video, String mixMusicName, String saveName);
    /**
     * Unlike mixBackgroundMusicWithVolume3, the volumes are interleaved with the paths here;
     * backgroundVolume and mainVolume are both int, so swapping them compiles unnoticed.
     */
    public static native int mixBackgroundMusicWithVolume(
            String Video, int backgroundVolume, String mixMusicName, int mainVolume, int musicStartTime, String saveName);

}
