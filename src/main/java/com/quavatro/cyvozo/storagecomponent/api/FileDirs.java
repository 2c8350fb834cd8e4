/*
 * Builds a fixed set of absolute directory paths for app media, caches and logs, and creates those
 * directories on disk. Each path is a static final field computed once during class
 * initialization, in declaration order. The paths grow from two roots: appDir, under the external
 * files directory or the internal files directory as fallback, and cacheRootDir, under the
 * internal cache. The environment saved in ChannelConfig picks the folder name below each root. A
 * static block then calls createAllDirs. getTotalCacheSize and clearCache work on the same eight
 * directories, and clearCache also wipes WebView cookies and recreates the tree.
 */
package com.quavatro.cyvozo.storagecomponent.api;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;

/**
 * 文件路径管理简易工具类.
 */
@Deprecated
public final class FileDirs {

    /**
     * 外存储根目录.
     */
    private final static String appDir = buildAppDir();


    /**
     * The environment saved in ChannelConfig picks the folder name: 1 gives CyvozoQa, 2 gives
     * CyvozoTest, and any other value gives Cyvozo. The result always ends with a separator, so
     * child paths can be appended directly.
     */
    private static String buildAppDir() {

        String prefix;

        // This runs during class initialization, so the ChannelConfig service must be available
        // from ServiceLocator before any FileDirs member is first touched.
        ChannelConfig config = ServiceLocator.getInstance().getService(ChannelConfig.class);
        switch (config.getSavedEnv()) {
            case 1:
                prefix = "CyvozoQa";
                break;
            case 2:
                prefix = "CyvozoTest";
                break;
            default:
                prefix = "Cyvozo";
                break;
        }

        // Example: with storage root R and saved env 1, the result is R/CyvozoQa/.
        String rootDir = getStorageRootPath();
        return rootDir + File.separator + prefix + File.separator;
    }

    /**
     * 外存储根目录.
     */
    public static String getAppDir() {
        // The value is computed once, so a later change to the saved environment or to the storage
        // mount state does not move it within the running process.
        return appDir;
    }

    private final static String cacheRootDir = buildCacheRootDir();

    /**
     * Uses the same env-to-folder mapping as buildAppDir, but is rooted at the internal cache
     * directory. Paths below it therefore never depend on whether external storage is mounted.
     */
    private static String buildCacheRootDir() {
        String prefix;

        ChannelConfig config = ServiceLocator.getInstance().getService(ChannelConfig.class);
        switch (config.getSavedEnv()) {
            case 1:
                prefix = "CyvozoQa";
                break;
            case 2:
                prefix = "CyvozoTest";
                break;
            default:
                prefix = "Cyvozo";
                break;
        }

        String rootDir = getInternalCachePath();
        return rootDir + File.separator + prefix + File.separator;
    }

    /**
     * Inside this class, only buildGiftResourceDir and createAllDirs read this root.
     */
    private static String getCacheRootDir() {
        return cacheRootDir;
    }

    /**
     * 根目录下的cache目录
     */
    private final static String cacheDir = buildCacheDir();

    private static String buildCacheDir() {
        // Children of appDir are made by plain concatenation, which works because appDir already
        // ends with a separator; for example, appDir A/ gives A/cache/. This is not the internal
        // cacheRootDir.
        return getAppDir() + "cache" + File.separator;
    }

    /**
     * 根目录下的cache目录
     */
    public static String getCacheDir2() {
        return cacheDir;
    }

    /**
     * 图片缓存目录，包含头像图片和房间图片等等，cache外
     */
    private final static String newImageDir = buildNewImageDir();

    /**
     * svga, splash, inkehof and skill are nested under this directory, so their fields must be
     * declared after newImageDir to see a non-null value.
     */
    private static String buildNewImageDir() {
        return getAppDir() + "newImage" + File.separator;
    }

    /**
     * 动画缓存目录，包含基础动画图片，入场动画，进场欢迎图片、活动动画图片等等，cache外
     */
    private final static String svgaDir = buildSvgaDir();

    private static String buildSvgaDir() {
        // During static init a field declared further down is still null, and concatenation would
        // then give a path beginning with "null". newImageDir is declared above, so this yields
        // newImage/svga/ under appDir.
        return getNewImageDir() + "svga" + File.separator;
    }

    /**
     * 图片缓存目录，包含头像图片和房间图片等等
     */
    public static String getNewImageDir() {
        return newImageDir;
    }

    /**
     * 动画缓存目录，包含基础动画图片，入场动画，进场欢迎动画、活动动画等等
     */
    public static String getSvgaDir() {
        return svgaDir;
    }

    /**
     * gif缓存目录
     */
    private final static String gifDir = buildGifDir();

    private static String buildGifDir() {
        return getAppDir() + "gif" + File.separator;
    }

    /**
     * gif缓存目录
     */
    public static String getGifDir() {
        return gifDir;
    }

    /**
     * 伴奏缓存目录
     */
    private final static String accompDir = buildAccompDir();

    private static String buildAccompDir() {
        return getAppDir() + "accomp" + File.separator;
    }

    /**
     * 伴奏缓存目录
     */
    public static String getAccompDir() {
        return accompDir;
    }

    /**
     * 歌词缓存目录
     */
    private final static String lyricDir = buildLyricDir();

    private static String buildLyricDir() {
        return getAppDir() + "lyric" + File.separator;
    }

    /**
     * 歌词缓存目录
     */
    public static String getLyricDir() {
        return lyricDir;
    }

    /**
     * 录制缓存目录
     */
    private final static String liveRecordDir = buildLiveRecordDir();

    private static String buildLiveRecordDir() {
        return getAppDir() + "liverecord" + File.separator;
    }

    /**
     * 录制缓存目录
     */
    public static String getLiveRecordDir() {
        return liveRecordDir;
    }

    /**
     * drc文件路径
     */
    private final static String drcDir = buildDrcDir();

    private static String buildDrcDir() {
        return getAppDir() + "drc" + File.separator;
    }

    /**
     * drc文件路径
     */
    public static String getDrcDir() {
        return drcDir;
    }

    private final static String userDir = buildUserDir();

    private static String buildUserDir() {
        return getAppDir() + "user" + File.separator;
    }

    /**
     * 用户专属的资源目录
     */
    public static String getUserDir() {
        return userDir;
    }

    /**
     * apk 存储路径
     */
    private final static String apkDir = buildApkDir();

    private static String buildApkDir() {
        return getAppDir() + "apk" + File.separator;
    }

    /**
     * apk 存储路径
     */
    public static String getApkDir() {
        return apkDir;
    }

    private final static String audioDir = buildAudioDir();

    private static String buildAudioDir() {
        return getAppDir() + "audio" + File.separator;
    }

    /**
     * 音频目录
     */
    public static String getAudioDir() {
        return audioDir;
    }

    /**
     * 日志目录
     */
    private final static String logDir = buildLogDir();

    private static String buildLogDir() {
        return getAppDir() + "log" + File.separator;
    }

    /**
     * 日志目录
     */
    public static String getLogDir() {
        return logDir;
    }

    /**
     * 启动画面存储目录
     */
    private final static String splashDir = buildSplashDir();

    private static String buildSplashDir() {
        return getNewImageDir() + "splash" + File.separator;
    }

    /**
     * 启动画面存储目录
     */
    public static String getSplashDir() {
        return splashDir;
    }

    /**
     * inkehof存储目录
     */
    private final static String inkehofDir = buildInkehofDir();

    private static String buildInkehofDir() {
        return getNewImageDir() + "inkehof" + File.separator;
    }

    /**
     * inkehof存储目录
     */
    public static String getInkehofDir() {
        return inkehofDir;
    }

    /**
     * 直播数据存储路径
     */
    private final static String videoDataDir = buildVideoDataDir();

    private static String buildVideoDataDir() {
        return getAppDir() + "videodata" + File.separator;
    }

    /**
     * 直播数据存储路径
     */
    public static String getVideoDataDir() {
        return videoDataDir;
    }

    /**
     * 手机信息的缓存路径
     */
    private final static String phoneInfoDir = buildPhoneInfoDir();

    private static String buildPhoneInfoDir() {
        return getAppDir() + "phoneinfo" + File.separator;
    }

    /**
     * 手机信息的缓存路径
     */
    public static String getPhoneInfoDir() {
        return phoneInfoDir;
    }


    /**
     * 短视频目录
     */
    private final static String shortVideoDir = buildShortVideoDir();

    private static String buildShortVideoDir() {
        return getAppDir() + "shortVideo" + File.separator;
    }

    /**
     * 短视频目录
     */
    public static String getShortVideoDir() {
        return shortVideoDir;
    }

    public static String getVoiceDir() {
        return voiceDir;
    }

    private static String buildVoiceDir() {
        // This runs when voiceDir is initialized near the end of the field list, after vrDir is
        // set. If voiceDir were declared above vrDir, getVrDir would return null and the path
        // would read nullvoice/.
        return getVrDir() + "voice" + File.separator;
    }

    /**
     * vr存储根目录
     */
    private final static String vrDir = buildVrDir();

    /**
     * Parent of the resource, video, follow, music, videoedit, effects and voice directories.
     */
    private static String buildVrDir() {
        return getAppDir() + "vr" + File.separator;
    }


    /**
     * vr存储目录
     */
    public static String getVrDir() {
        return vrDir;
    }


    /**
     * vr资源存储目录
     */
    private final static String resourceDir = buildResourceDir();

    private static String buildResourceDir() {
        return getVrDir() + "resource" + File.separator;
    }

    /**
     * vr资源存储目录
     */
    public static String getResourceDir() {
        return resourceDir;
    }

    /**
     * vr视频存储目录
     */
    private final static String videoDir = buildVideoDir();

    private static String buildVideoDir() {
        return getVrDir() + "video" + File.separator;
    }

    private static String buildFollowVideoDir() {
        // Builds the full path itself instead of reading videoDir, giving vrDir/video/follow/.
        return getVrDir() + "video" + File.separator + "follow" + File.separator;
    }

    /**
     * vr视频存储目录
     */
    public static String getVideoDir() {
        return videoDir;
    }

    private final static String followVideoDir = buildFollowVideoDir();

    /**
     * vr视频目录下的follow目录
     */
    public static String getFollowVideoDir() {
        return followVideoDir;
    }


    /**
     * vr音乐存储目录
     */
    private final static String musicDir = buildMusicDir();

    private static String buildMusicDir() {

        return getVrDir() + "music" + File.separator;
    }

    /**
     * vr音乐存储目录
     */
    public static String getMusicDir() {
        return musicDir;
    }

    /**
     * videoEdit
     */
    private final static String videoEditDir = buildVideoEditDir();

    private static String buildVideoEditDir() {
        return getVrDir() + "videoedit" + File.separator;
    }

    /**
     * videoEdit
     */
    public static String getVideoEditDir() {
        return videoEditDir;
    }

    /**
     * vr effectsDir
     */
    private final static String effectsDir = buildEffectsDir();

    private static String buildEffectsDir() {
        return getVrDir() + "effects" + File.separator;
    }

    /**
     * vr effectsDir
     */
    public static String getEffectsDir() {
        return effectsDir;
    }

    private final static String giftResourceDir = buildGiftResourceDir();

    private static String buildGiftResourceDir() {
        // Lives under the internal cache root rather than appDir, so it ignores the
        // external-storage fallback and is not among the directories clearCache deletes.
        return getCacheRootDir() + "giftResource" + File.separator;
    }

    /**
     * 礼物缓存路径，存储动态礼物解压后的本地地址 （含：漂浮和背包礼物）
     */
    public static String getGiftResourceDir() {
        return giftResourceDir;
    }

    private final static String v2ResourceDownDir = buildV2ResourceDownDir();

    private static String buildV2ResourceDownDir() {
        return getAppDir() + "V2ResourceDown" + File.separator;
    }

    /**
     * V2礼物，存储下载的压缩包
     */
    public static String getV2ResourceDownDir() {
        return v2ResourceDownDir;
    }

    private final static String localVideoCutDir = buildLocalVideoCutDir();

    private static String buildLocalVideoCutDir() {
        return getAppDir() + "lovalvideocut" + File.separator;
    }

    /**
     * 本地视频剪辑目录
     */
    public static String getLocalVideoCutDir() {
        return localVideoCutDir;
    }

    private final static String sdkLogDir = buildSdkLogDir();

    private static String buildSdkLogDir() {
        return getAppDir() + "sdklog" + File.separator;
    }

    /**
     * LiveSDK日志目录
     */
    public static String getSdkLogDir() {
        return sdkLogDir;
    }

    private final static String accompV2Dir = buildAccompV2Dir();

    private static String buildAccompV2Dir() {
        return getAppDir() + "accomp_v2" + File.separator;
    }

    /**
     * 伴奏V2, 存储下载的歌词和资源文件
     */
    public static String getAccompV2Dir() {
        return accompV2Dir;
    }

    /**
     * 技能目录
     */
    private final static String skillDir = buildSkillDir();

    private static String buildSkillDir() {
        return getNewImageDir() + "skill" + File.separator;
    }

    /**
     * 技能目录
     */
    public static String getSkillDir() {
        return skillDir;
    }

    /**
     * 启动视频
     */
    private final static String launchVideoDir = buildLaunchVideoDir();

    private static String buildLaunchVideoDir() {
        return getAppDir() + "launchVideo" + File.separator;
    }

    /**
     * 启动视频
     */
    public static String getLaunchVideoDir() {
        return launchVideoDir;
    }

    /**
     * 直播间皮肤目录
     */
    private final static String skinDir = buildSkinDir();

    private static String buildSkinDir() {
        return getAppDir() + "skin" + File.separator;
    }

    /**
     * 直播间皮肤目录
     */
    public static String getSkinDir() {
        return skinDir;
    }

    // 需在vrDir之后初始化
    private final static String voiceDir = buildVoiceDir();

    /**
     * 直播间特效目录
     */
    private final static String liveEffectDir = buildLiveEffectDir();

    public static String buildLiveEffectDir() {
        return getAppDir() + "liveEffect" + File.separator;
    }

    /**
     * 直播间特效目录
     */
    public static String getLiveEffectDir() {
        return liveEffectDir;
    }


    /**
     * 俱乐部地板目录
     */
    private final static String clubGroundDir = buildClubGroundDir();

    public static String buildClubGroundDir() {
        return getAppDir() + "clubGround" + File.separator;
    }

    static {
        // This block is placed after every static field, so all paths are set when it runs. The
        // first access to any FileDirs member therefore performs directory creation on disk.
        createAllDirs();
    }


    /**
     * 获取垃圾文件大小.
     *
     * @return size
     */
    public static String getTotalCacheSize() {
        // Adds up the same eight directories that clearCache deletes, then formats the total. A
        // total under 1024 bytes gives an empty string.
        long size = 0;
        //图片
        size += StorageUtils2.getDirSize(new File(getNewImageDir()));
        //录制
        size += StorageUtils2.getDirSize(new File(getLiveRecordDir()));
        //apk
        size += StorageUtils2.getDirSize(new File(getApkDir()));
        //audio
        size += StorageUtils2.getDirSize(new File(getAudioDir()));
        //视频录制
        size += StorageUtils2.getDirSize(new File(getShortVideoDir()));
        //音乐
        size += StorageUtils2.getDirSize(new File(getMusicDir()));
        //特效
        size += StorageUtils2.getDirSize(new File(getEffectsDir()));
        //日志
        size += StorageUtils2.getDirSize(new File(getSdkLogDir()));

        // Example: a total of 3145728 bytes is formatted as 3.0M.
        return StorageUtils2.formatSize(size);
    }

    /**
     * 清除垃圾文件.
     */
    public static void clearCache() {
        //图片
        FileDirs.deletePath(getNewImageDir());
        //录制
        FileDirs.deletePath(getLiveRecordDir());
        //apk
        FileDirs.deletePath(getApkDir());
        //audio
        FileDirs.deletePath(getAudioDir());
        //视频录制
        FileDirs.deletePath(getShortVideoDir());
        //音乐
        FileDirs.deletePath(getMusicDir());
        //特效
        FileDirs.deletePath(getEffectsDir());
        //日志
        FileDirs.deletePath(getSdkLogDir());
        //新建文件夹(如果被删除)
        createAllDirs();
        //清除webview的cookie
        clearWebViewCookies();

    }

    /**
     * 清除webview的cookie
     */
    private static void clearWebViewCookies() {
        try {
            // createInstance must precede CookieSyncManager.getInstance, which the pre-Lollipop
            // branch calls.
            CookieSyncManager.createInstance(AppContext.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            // Below API 21, removals are persisted with CookieSyncManager.sync. From API 21,
            // removeAllCookies runs with no callback and flush writes the cookie store.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            }
        } catch (Exception e) {
            // Any exception here is only logged, so clearCache still returns normally.
            IKLog.errorWithThrowable(e, "清除WebView的Cookie");
        }
    }


    /**
     * clearCache calls this after deleting. svga, splash, inkehof and skill sit inside newImageDir
     * and are removed with it, so they are recreated here too. Directories that already exist are
     * left as they are, so repeated calls are harmless.
     */
    public static void createAllDirs() {
        createDirectory(getAppDir());
        createDirectory(getCacheRootDir());
        createDirectory(getCacheDir2());
        createDirectory(getNewImageDir());
        createDirectory(getGifDir());
        createDirectory(getAccompDir());
        createDirectory(getLyricDir());
        createDirectory(getLiveRecordDir());
        createDirectory(getDrcDir());
        createDirectory(getUserDir());
        createDirectory(getApkDir());
        createDirectory(getAudioDir());
        createDirectory(getLogDir());
        createDirectory(getSplashDir());
        createDirectory(getInkehofDir());
        createDirectory(getVideoDataDir());
        createDirectory(getPhoneInfoDir());
        createDirectory(getShortVideoDir());
        createDirectory(getVrDir());
        createDirectory(getResourceDir());
        createDirectory(getVideoDir());
        createDirectory(getMusicDir());
        createDirectory(getVideoEditDir());
        createDirectory(getEffectsDir());
        createDirectory(getGiftResourceDir());
        createDirectory(getV2ResourceDownDir());
        createDirectory(getLocalVideoCutDir());
        createDirectory(getSdkLogDir());
        createDirectory(getAccompV2Dir());
        createDirectory(getSkillDir());
        createDirectory(getLaunchVideoDir());
        createDirectory(getSkinDir());
        createDirectory(getSvgaDir());
    }


    /**
     * Get the absolute path to the external files directory associated with
     * the context, or to the internal files directory if external storage is
     * not available.
     *
     * @return the path to the files directory.
     */
    public static String getStorageRootPath() {
        String cachePath = null;
        boolean externalStorageAvailable;

        // Any exception while reading the storage state is treated as not mounted.
        try {
            externalStorageAvailable =
                    Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (final Exception e) {
            externalStorageAvailable = false;
        }

        // The context comes from ServiceLocator and must be set before FileDirs initializes.
        Context context = ServiceLocator.getInstance().getContext();
        if (externalStorageAvailable) {
            File file = context.getExternalFilesDir(null);
            // When no external files directory is returned, cachePath stays null and the internal
            // files directory is used below.
            if (file != null) {
                cachePath = file.getAbsolutePath();
            }
        }

        if (cachePath == null) {
            cachePath = context.getFilesDir().getAbsolutePath();
        }

        return cachePath;
    }

    /**
     * Get the absolute path to the internal cache directory associated with
     * the context.
     *
     * @return the path to the cache directory.
     */
    public static String getInternalCachePath() {
        Context context = ServiceLocator.getInstance().getContext();
        // The returned path has no trailing separator; buildCacheRootDir adds one.
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Create a new directory at the supplied path.
     *
     * @param path The path to the directory that should be created.
     */
    public static void createDirectory(final String path) {
        final File dir = new File(path);
        // If a regular file already exists at the path, exists is true and nothing is created. The
        // mkdirs result is not checked, so a failure to create passes silently.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除指定的目录或文件
     *
     * @param f 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false。
     */
    public static boolean deleteRecursively(File f) {
        // Returns false for null, for a path that does not exist, and for an entry that is neither
        // a file nor a directory.
        if (f == null) {
            return false;
        }
        if (!f.exists()) {
            return false;
        }

        // Children are removed before the directory itself because File.delete only removes an
        // empty directory.
        if (f.isFile()) {
            // 如果是文件则直接删除
            return f.delete();
        } else if (f.isDirectory()) {
            // 删除所有文件, 包括子文件夹
            File[] files = f.listFiles();
            // Nested directories go through deletePath, which calls back into this method, so
            // recursion alternates between the two. Results for children are ignored, and only the
            // final delete of f decides the return value.
            for (File item : files) {
                if (item.isFile()) {
                    item.delete();
                } else if (item.isDirectory()) {
                    deletePath(item.getAbsolutePath());
                }

            }
            // 删除空文件夹
            return f.delete();
        }
        return false;
    }

    /**
     * 删除单个文件或目录（如果是目录则递归删除里面的文件）
     *
     * @param pathStr 文件或目录路径
     * @return 删除成功返回 true, 否则返回 false
     */
    public static boolean deletePath(String pathStr) {
        // Null, empty or whitespace-only input is rejected before any File is made; for example, "
        // " returns false.
        if (pathStr == null || pathStr.trim().length() == 0) {
            return false;
        }
        try {
            File f = new File(pathStr);
            return deleteRecursively(f);
        } catch (Exception e) {
            // Any exception thrown while deleting, such as a SecurityException, is reported as
            // false.
            return false;
        }
    }

}
