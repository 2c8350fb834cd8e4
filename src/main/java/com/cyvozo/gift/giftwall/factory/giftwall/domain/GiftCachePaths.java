/*
 * Builds fixed absolute paths for gift cache files and their directories once, in the static
 * initializer, and then creates the directories. The gift resource directory sits under the app
 * cache directory from AppContext. The other directories are built from
 * FileDirs.getGiftResourceDir() plus a subfolder name. Public fields give callers the cache file
 * paths, while the package-private ones stay visible to this package only. AppContext must already
 * hold a context when the class is first touched, because the initializer reads it.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.io.File;

public class GiftCachePaths {
    public static final String giftDynamicInfoCacheFile;
    public static final String giftFreeInfoCacheFile;
    public static final String giftLettersInfoCacheFile;
    public static final String packersWallInfoCacheFile;
    public static final String likeResourceInfoCacheFile;
    public static final String enterRoomResourceInfoCacheFile;
    static final String giftResourceCacheFile;
    static final String giftwallInfoCacheFile;
    static final String giftLabelResourceCacheFile;
    /**
     * Directory fields stay private; only file paths built from them are exposed.
     */
    private static final String giftResourceDir;
    private static final String giftLabelResourceDir;
    private static final String giftDynamicInfoDir;
    private static final String giftFreeInfoDir;
    private static final String giftLettersInfoDir;
    private static final String giftLevelLetterTimesInfoDir;
    private static final String giftwallInfoDir;
    private static final String packersWallInfoDir;
    private static final String likeResourceInfoDir;
    private static final String enterRoomResourceInfoDir;

    static {
        // File.separator is placed at both ends, giving <cacheDir>/giftResource/, so a file name
        // can be appended directly.
        giftResourceDir = AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "giftResource"
                + File.separator;
        giftResourceCacheFile = giftResourceDir + "giftResource.cache";
        // The subfolder name is appended straight to the value from FileDirs.getGiftResourceDir()
        // with no separator added here, so that value's own ending decides the joined path.
        giftLabelResourceDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "giftLabelResource" + File.separator;
        giftLabelResourceCacheFile = giftResourceDir + "giftLabelResource.cache";
        giftDynamicInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "giftDynamicInfo" + File.separator;
        giftDynamicInfoCacheFile = giftDynamicInfoDir + "giftDynamicInfo.cache";
        giftFreeInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "giftFreeInfo" + File.separator;
        giftFreeInfoCacheFile = giftFreeInfoDir + "giftFreeInfo.cache";
        giftLettersInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "giftLettersInfo" + File.separator;
        giftLettersInfoCacheFile = giftLettersInfoDir + "giftLettersInfo.cache";
        // This directory has no cache file field; createDirectories is the only code here that
        // uses it.
        giftLevelLetterTimesInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "giftleveLlettertimesInfo" + File.separator;
        giftwallInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "giftwallInfo" + File.separator;
        giftwallInfoCacheFile = giftwallInfoDir + "giftwallInfo.cache";

        packersWallInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "packerswallInfo" + File.separator;
        packersWallInfoCacheFile = packersWallInfoDir + "packerswallInfo.cache";

        likeResourceInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "likeResourceInfo" + File.separator;
        likeResourceInfoCacheFile = likeResourceInfoDir + "likeResourceInfo.cache";

        enterRoomResourceInfoDir = com.quavatro.cyvozo.storagecomponent.api.FileDirs.getGiftResourceDir()
                + "enterroomResourceInfo" + File.separator;
        enterRoomResourceInfoCacheFile = enterRoomResourceInfoDir + "enterroomResourceInfo.cache";

        // Runs last because createDirectories reads the directory fields; called earlier they
        // would still be null, and new File(null) throws a NullPointerException.
        createDirectories();
    }

    /**
     * Creates only the seven directories named below and skips any that already exist. The boolean
     * result of mkdirs is ignored, so a failed creation goes unreported.
     */
    public static void createDirectories() {

        File giftResourceDirFile = new File(giftResourceDir);
        if (!giftResourceDirFile.exists()) {
            giftResourceDirFile.mkdirs();
        }

        File giftDynamicInfoDirFile = new File(giftDynamicInfoDir);
        if (!giftDynamicInfoDirFile.exists()) {
            giftDynamicInfoDirFile.mkdirs();
        }

        File giftFreeInfoDirFile = new File(giftFreeInfoDir);
        if (!giftFreeInfoDirFile.exists()) {
            giftFreeInfoDirFile.mkdirs();
        }

        File giftLettersInfoDirFile = new File(giftLettersInfoDir);
        if (!giftLettersInfoDirFile.exists()) {
            giftLettersInfoDirFile.mkdirs();
        }

        File giftLevelLetterTimesInfoDirFile = new File(giftLevelLetterTimesInfoDir);
        if (!giftLevelLetterTimesInfoDirFile.exists()) {
            giftLevelLetterTimesInfoDirFile.mkdirs();
        }

        File giftwallInfoDirFile = new File(giftwallInfoDir);
        if (!giftwallInfoDirFile.exists()) {
            giftwallInfoDirFile.mkdirs();
        }

        File likeResourceInfoDirFile = new File(likeResourceInfoDir);
        if(!likeResourceInfoDirFile.exists()){
            likeResourceInfoDirFile.mkdirs();
        }
    }
}
