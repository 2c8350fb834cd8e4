/*
 * File helpers that check the app's native library directory for a library, total file sizes under
 * a directory, and delete files or directory trees. Deletion starts at deleteIfExists.
 * deleteContents then recurses through subdirectories and calls deleteDirectory, which removes
 * each one once it is empty. Errors are printed, not thrown.
 */
package com.quavatro.cyvozo.logger.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils2 {

    public static boolean hasNativeLibrary(Context context, String libraryName) {
        // On Android this maps, for example, "marsxlog" to "libmarsxlog.so", so the match is
        // against the real file name.
        String fileName = System.mapLibraryName(libraryName);
        File systemDirFile = new File(context.getApplicationInfo().nativeLibraryDir);
        File[] allFiles = systemDirFile.listFiles();
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // the library being absent.
        if (allFiles == null) {
            return false;
        }
        boolean result = false;
        // Scanning continues after a match; the result is true if any name matches exactly.
        for (File file : allFiles) {
            String name = file.getName();
            if (name.equals(fileName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 递归 取得文件夹大小
     */
    public static long getSize(File dir) {
        long size = 0;
        // listFiles returns null for a plain file or an unreadable directory, so getSize returns 0
        // for it.
        File flist[] = dir.listFiles();
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getSize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * 取单个文件的大小
     */
    private static long getFileLength(File f) {
        long size = 0;
        // The size comes from available(), an int, so it is at most Integer.MAX_VALUE. A file that
        // vanished after listing is recreated empty and counted as 0.
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    public static void deleteIfExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // For a directory, only its contents are removed; the directory named by path itself
        // stays.
        deleteContents(path);
    }

    private static void deleteContents(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            String[] filelist = file.list();
            if (filelist == null) {
                return;
            }
            for (int i = 0; i < filelist.length; i++) {
                File childFile;
                // Avoids a doubled separator, e.g. "/a/" plus "b" gives "/a/b" rather than
                // "/a//b".
                if (path.endsWith(File.separator)) {
                    childFile = new File(path + filelist[i]);
                } else {
                    childFile = new File(path + File.separator + filelist[i]);
                }
                if (childFile.isFile()) {
                    childFile.delete();
                }
                if (childFile.isDirectory()) {
                    // File.delete only removes empty directories, so the child is emptied first
                    // and deleteDirectory then deletes it.
                    deleteContents(path + "/" + filelist[i]);
                    deleteDirectory(path + "/" + filelist[i]);
                }
            }
        }
    }

    /**
     * 删除文件夹
     */
    private static void deleteDirectory(String path) {
        try {
            deleteContents(path);
            String filePath = path.toString();
            File myFilePath = new File(filePath);
            // The false return of delete is ignored, so a directory that could not be emptied
            // stays in place silently.
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
