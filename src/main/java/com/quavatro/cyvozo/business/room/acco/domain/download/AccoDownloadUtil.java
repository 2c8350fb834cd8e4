/*
 * Derives every path, name and URL for an accompaniment download from its AccoModel. The audio is
 * stored in the cache directory under a name hashed from the raw URL and track id, and is first
 * written to that name plus .tmp. getDecodePath uses the same name under the AccompV2 directory,
 * which cleanDecodeAudio deletes. Methods return an empty string or false when the model lacks a
 * track or audio, and the lyric methods do the same when hasLyric fails.
 */
package com.quavatro.cyvozo.business.room.acco.domain.download;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;

public class AccoDownloadUtil {

    /**
     * No separator is inserted between the cache dir and the file name.
     */
    public static String getFilePath(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else {
            return getCacheDir() + getFileName(model);
        }
    }

    public static String getDecodePath(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else {
            return getDirectory() + getFileName(model);
        }
    }

    /**
     * Creates the directory on first use and logs whether mkdirs succeeded; the returned path
     * always ends with a separator.
     */
    public static String getDirectory() {
        String accompDir = FileDirs.getAccompV2Dir();
        File file = new File(accompDir);
        if (!file.exists()) {
            IKLog.verbose("AccoDownloadUtil: " + file.mkdirs());
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Deletes the whole directory on the computation scheduler and skips an empty path; the call
     * returns before the deletion finishes.
     */
    public static void cleanDecodeAudio() {
        rx.Observable.just(FileDirs.getAccompV2Dir())
                .observeOn(rx.schedulers.Schedulers.computation())
                .doOnNext(s -> {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    DirUtils.deleteRecursive(new File(s));
                })
                .subscribe(new DefaultSubscriber("AccoDownloadUtil cleanDecodeAudio"));
    }

    public static String getCacheDir() {
        return FileDirs.getAccompDir();
    }

    /**
     * getFilePath plus .tmp, matching getTempFileName; DownloadTask writes this file and
     * onComplete renames it.
     */
    public static String getTempFilePath(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else {
            String filePath = getFilePath(model);
            if (TextUtils.isEmpty(filePath)) {
                return "";
            } else {
                return filePath + ".tmp";
            }
        }
    }

    /**
     * The name is the decimal hashCode of the raw URL followed by the track id, so it can start
     * with a minus sign. A changed URL gives a new name, and the old file is then no longer found.
     */
    public static String getFileName(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else {
            String url = getRawUrl(model);
            url = url + model.track.id;
            long code = (long) url.hashCode();
            return String.valueOf(code);
        }
    }

    public static String getTempFileName(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else {
            String fileName = getFileName(model);
            fileName += ".tmp";
            return fileName;
        }
    }

    /**
     * A full URL is used as is. Otherwise the raw URL is joined to the BZ_MEDIAURL server with one
     * slash between them. For server s/ and url /a, the leading slash is dropped, giving s/a. For
     * server s and url /a, the result is s/a. For server s and url a, File.separator is inserted.
     */
    public static String getDownloadUrl(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else if (model.track.audio.has_full_url) {
            return getRawUrl(model);
        } else {
            String server = ServiceInfoHelper.getServiceInfo("BZ_MEDIAURL");
            if (TextUtils.isEmpty(server)) {
                return "";
            } else {
                String url = getRawUrl(model);
                if (TextUtils.isEmpty(url)) {
                    return "";
                } else {
                    StringBuilder builder = new StringBuilder();
                    if (server.endsWith("/")) {
                        if (url.startsWith("/") && url.length() > 1) {
                            url = url.substring(1);
                        }
                        return builder.append(server).append(url).toString();
                    } else if (url.startsWith("/")) {
                        return builder.append(server).append(url).toString();
                    } else {
                        return builder.append(server).append(File.separator).append(url).toString();
                    }
                }
            }
        }
    }

    public static String getRawUrl(AccoModel model) {
        if (!isValidModel(model)) {
            return "";
        } else {
            // new_url wins when it is non-empty; otherwise url is used.
            return TextUtils.isEmpty(model.track.audio.new_url) ? model.track.audio.url : model.track.audio.new_url;
        }
    }

    public static boolean hasNewUrl(AccoModel model) {
        if (!isValidModel(model)) {
            return false;
        } else {
            return !TextUtils.isEmpty(model.track.audio.new_url);
        }
    }

    public static boolean isValidModel(AccoModel model) {
        return model != null && model.track != null && model.track.audio != null;
    }

    public static boolean isDownloaded(AccoModel model) {
        String filePath = getFilePath(model);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            return file.exists() && file.isFile();
        }
    }

    public static boolean hasLyric(AccoModel model) {
        // True only when the lyric has a non-empty url and its type is drc or lrc.
        if (model != null && model.track != null && model.track.lyric != null && !TextUtils.isEmpty(model.track.lyric.url)) {
            return !TextUtils.isEmpty(model.track.lyric.type) && ("drc".equals(model.track.lyric.type) || "lrc".equals(model.track.lyric.type));
        } else {
            return false;
        }
    }

    public static String getLrcPath(AccoModel model) {
        if (!hasLyric(model)) {
            return "";
        } else {
            String prefix = ServiceInfoHelper.getServiceInfo("LRC_DOWNLOAD");
            // The LRC_DOWNLOAD prefix is joined with a separator, while getDrcPath appends the url
            // to DRC_DOWNLOAD directly.
            return prefix + File.separator + model.track.lyric.url;
        }
    }

    public static String getDrcPath(AccoModel model) {
        if (!hasLyric(model)) {
            return "";
        } else {
            String prefix = ServiceInfoHelper.getServiceInfo("DRC_DOWNLOAD");
            return prefix + model.track.lyric.url;
        }
    }
}
