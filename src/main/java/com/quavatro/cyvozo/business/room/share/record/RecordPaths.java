/*
 * Builds absolute file paths for recordings in the directory from FileDirs.getLiveRecordDir.
 * Callers pass name parts that are concatenated; if there are none, or all are empty, a random
 * UUID name with .mp4 or .pcm is used. getRecordDir tries to create the directory each time it is
 * asked for the path.
 */
package com.quavatro.cyvozo.business.room.share.record;

import android.text.TextUtils;

import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.util.UUID;

public class RecordPaths {
    static String buildVideoPath(String... fileName) {
        StringBuilder name = joinNames(fileName);
        // Example: buildVideoPath("a", "b.mp4") gives dir/ab.mp4, while buildVideoPath() gives
        // dir/<random uuid>.mp4.
        File file = new File(getRecordDir(), name.length() != 0 ? name.toString() : randomName(".mp4"));
        return file.getAbsolutePath();
    }

    private static StringBuilder joinNames(String[] fileName) {
        StringBuilder name = new StringBuilder();
        if (fileName != null && fileName.length > 0) {
            for (String f : fileName)
                name.append(f);
        }
        return name;
    }

    private static String randomName(String ext) {
        return UUID.randomUUID().toString() + ext;
    }

    static String buildAudioPath(String... fileName) {
        StringBuilder name = joinNames(fileName);
        File file = new File(getRecordDir(), name.length() != 0 ? name.toString() : randomName(".pcm"));
        return file.getAbsolutePath();
    }

    public static String getRecordDir() {
        String dir = FileDirs.getLiveRecordDir();
        return ensureDirectory(dir);
    }

    private static String ensureDirectory(String dir) {
        // Returns the path whether or not creation succeeded.
        if (makeDirs(dir)) {
            return dir;
        } else {
            return dir;
        }
    }

    private static boolean makeDirs(String recordDir) {
        // An empty path returns false without touching the file system. An existing directory
        // counts as success; otherwise mkdirs is tried up to five times.
        if (!TextUtils.isEmpty(recordDir)) {
            File dir = new File(recordDir);
            if (dir.exists()) {
                return true;
            }
            for (int i = 1; i <= 5; i++) {
                if (dir.mkdirs()) {
                    return true;
                }
            }
        }

        return false;
    }
}
