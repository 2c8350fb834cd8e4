/*
 * Trims three media directories, for video editing, short-video upload and video, toward a 50 MB
 * limit on the io scheduler. getInstance is a lazily created double-checked singleton.
 * clearStorage passes the directory list to trimDirectory one path at a time. Each directory's
 * direct children are summed, and when the total exceeds the limit the files are deleted
 * oldest-modified first until it falls below. An exception in one directory is printed and the
 * next directory is still trimmed.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

public class FileClearManager {

    /**
     * volatile is needed so double-checked locking never publishes a half-built instance.
     */
    private static volatile FileClearManager sInstace;

    public static FileClearManager getInstance() {
        if (sInstace == null) {
            synchronized (FileClearManager.class) {
                if (sInstace == null) {
                    sInstace = new FileClearManager();
                }
            }
        }

        return sInstace;
    }

    public void clearStorage() {
        final String videoEditDir = FileDirs.getVideoEditDir();
        final String videoUploadDir = FileDirs.getShortVideoDir();
        final String mediaVideoDir = FileDirs.getVideoDir();
        List<String> sourceDirs = new ArrayList<>();
        sourceDirs.add(videoEditDir);
        sourceDirs.add(videoUploadDir);
        sourceDirs.add(mediaVideoDir);

        // observeOn moves the trimming off the caller's thread; the subscription is not kept, so
        // it runs to completion.
        rx.Observable.just((Object) sourceDirs)
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        trimAll((List<String>) o);
                    }

                    public void trimAll(List<String> paths) {
                        for (int i= 0; i < paths.size(); i++) {
                            trimDirectory(paths.get(i));
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<>(""));

    }

    /**
     * Empty or missing paths and non-directories are skipped. Only direct children count: a
     * subdirectory is measured by File.length and File.delete removes it only if it is empty.
     */
    private  void trimDirectory(String path) {
        if (StringUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (!file.exists() || !file.isDirectory())
            return;

        try {
            File[] files = file.listFiles();
            // 50 * 1024 * 1024 is 52,428,800 bytes.
            long cacheSize = 50 * 1024 * 1024;
            long directorySize = 0;
            for (int i=0; i<files.length; i++) {
                directorySize += files[i].length();
            }
            if (directorySize > cacheSize) {
                Arrays.sort(files, new FileLastModifSort());
                // With files of 30, 20 and 10 MB, oldest first, the total is 60 MB: the 30 MB file
                // is deleted, the total drops to 30 MB, and the next pass stops.
                for (int i = 0; i < files.length; i++) {
                    if (directorySize < cacheSize) {
                        return;//满足要求则停止清理工作
                    }
                    // The size is subtracted even if the delete fails, so a file that cannot be
                    // deleted still counts as freed.
                    directorySize -= files[i].length();
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders files by ascending lastModified, so the oldest file comes first.
     */
    private static class FileLastModifSort implements Serializable, Comparator<File> {
        @Override
        public int compare(File file, File newFile) {
            if (file.lastModified() > newFile.lastModified()) {
                return 1;
            } else if (file.lastModified() == newFile.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

}
