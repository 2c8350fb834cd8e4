/*
 * Builds path strings for the short-video directories on top of FileDirs and creates each
 * directory when it is requested. Every directory getter passes its FileDirs value through
 * ensureDirExists. That method tries mkdirs up to five times but returns the path even when
 * creation fails. The file helpers append a name to a directory in one of three ways: by bare file
 * name, by joined parts with a random UUID fallback, or by an md5 key for finished downloads.
 */
package com.quavatro.cyvozo.business.shortvideo.util;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.util.UUID;

/**
 * 存储目录管理
 */
public class StoragePaths {

    public static final String getCacheDir() {
        return ensureDirExists(FileDirs.getMusicDir());
    }

    public static final String getMediaDir() {
        return ensureDirExists(FileDirs.getEffectsDir());
    }

    /**
     * 录音的路径
     */
    public static final String getVoiceDir() {
        // Builds a voice subfolder under the media directory by concatenation, with a trailing
        // separator so file names can be appended directly.
        return ensureDirExists(getMediaDir() + "voice" + File.separator);
    }

    /**
     * 变声效果使用的 pcm 文件路径（录音目录下）
     */
    public static final String getVoiceEnvironmentPath() {
        return getVoiceDir() + "voice_environment.pcm";
    }

    public static final String getMediaFilePath(String file) {
        if (StringUtils.isEmpty(file))
            return "";
        // Keeps only the last path segment, so "a/b/c.png" becomes "c.png"; a trailing slash, as
        // in "a/b/", leaves the whole string unchanged.
        int index = file.lastIndexOf("/");
        if (index != -1 && index < file.length() - 1) {
            file = file.substring(index + 1);
        }
        return getMediaDir() + file;
    }

    public static final String getVideoDir() {
        return ensureDirExists(FileDirs.getVideoDir());
    }

    public static final String getDownloadDir() {
        return ensureDirExists(FileDirs.getShortVideoDir());
    }

    /**
     * Resolves to the same directory as getDownloadDir.
     */
    public static final String getTempDir() {
        return ensureDirExists(FileDirs.getShortVideoDir());
    }

    public static final String getRecordDir() {
        return ensureDirExists(FileDirs.getVoiceDir());
    }

    public static final String getLicenseDir() {
        return ensureDirExists(FileDirs.getResourceDir());
    }

    public static final String getLicenseFilePath(String file) {
        if (StringUtils.isEmpty(file))
            return "";
        // Same last-segment rule as getMediaFilePath, applied under the license directory.
        int index = file.lastIndexOf("/");
        if (index != -1 && index < file.length() - 1) {
            file = file.substring(index + 1);
        }
        return getLicenseDir() + file;
    }

    public static final String getPhotoDir() {
        return ensureDirExists(FileDirs.getInternalCachePath());
    }

    public static final String getPictureDir() {
        return ensureDirExists(FileDirs.getVideoEditDir());
    }

    public static final String getCoverDir() {
        return ensureDirExists(FileDirs.getFollowVideoDir());
    }

    /**
     * 图片目录下的文件绝对路径：传入的文字拼接为文件名，为空时使用随机的 .jpg 文件名
     */
    public static final String newPictureFile(String... kind) {
        StringBuilder builder = joinParts(kind);
        // Parts are joined with no separator; an empty join (no parts, or only empty ones) falls
        // back to a name such as "<uuid>.jpg".
        return new File(getPictureDir(), builder.length() != 0 ? builder.toString() : newUniqueName(".jpg")).getAbsolutePath();
    }

    /**
     * 视频目录下的文件绝对路径：传入的文字拼接为文件名，为空时使用随机的 .mp4 文件名
     */
    public static final String newVideoFile(String... kind) {
        StringBuilder builder = joinParts(kind);
        return new File(getVideoDir(), builder.length() != 0 ? builder.toString() : newUniqueName(".mp4")).getAbsolutePath();
    }

    /**
     * 缓存目录下的文件绝对路径，文件名由传入的文字拼接而成
     */
    public static final String newVoiceFile(String... kind) {
        StringBuilder builder = joinParts(kind);
        // Unlike newPictureFile and newVideoFile, empty parts get no UUID fallback name here.
        return new File(getCacheDir(), builder.toString()).getAbsolutePath();
    }

    private static boolean ensureDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (!file.exists()) {
                // Up to five mkdirs attempts as n runs from 1 to 5; the method returns false only
                // after all fail or for an empty path.
                int n = 1;
                do {
                    if (file.mkdirs()) {
                        return true;
                    }
                    n++;
                } while (n <= 5);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches return dir, so callers always receive the requested path whether or not the
     * directory exists.
     */
    private static String ensureDirExists(String dir) {
        if (ensureDir(dir)) {
            return dir;
        } else {
            return dir;
        }
    }

    private static final String newUniqueName(String suffix) {
        StringBuffer sb = new StringBuffer();
        sb.append(UUID.randomUUID().toString()).append(suffix);
        return sb.toString();
    }

    private static StringBuilder joinParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        // A null or empty array gives an empty builder; null elements are appended as the text
        // "null".
        if (parts != null && parts.length > 0) {
            for (int i = 0; i < parts.length; i++) {
                builder.append(parts[i]);
            }
        }
        return builder;
    }

    /**
     * 在下载目录中查找已下载完成的短视频（需同时存在 .finish 标记文件）
     *
     * @return 视频存在的绝对路径，返回null表示未找到
     */
    public static String findFinishedVideo(String md5) {
        if (StringUtils.isEmpty(md5))
            return null;
        // For md5 "abc", the method checks "<download>abc.mp4" and "<download>abc.mp4.finish"; a
        // video without its marker counts as not found.
        String videoPath = getDownloadDir() + md5 + ".mp4";
        String completionMarker = getDownloadDir() + md5 + ".mp4.finish";
        File video = new File(videoPath);
        File marker = new File(completionMarker);
        if (video.exists() && marker.exists()) {
            return videoPath;
        }
        return null;
    }

}
