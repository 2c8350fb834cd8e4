/*
 * Deprecated file helpers built on java.io.File for existence checks, recursive deletion,
 * renaming, copying, size lookup and parent-directory creation. Most of them report failure
 * through return values such as false, null, -1 or an empty string, while copyFile and its helper
 * writeStream throw RuntimeException on I/O errors. copyFile reaches createParentDirs and
 * parentPath through writeStream, so missing directories for the destination are made before the
 * output stream opens. deleteFile and deletePath call each other to walk directory trees depth
 * first.
 */
package com.quavatro.cyvozo.base.utils;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    public static boolean exists2(String path) {
        try {
            // A null path makes the File constructor throw NullPointerException, which is caught
            // here so the method returns false.
            return new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public static boolean deleteFile(File file) {
        if (file == null)
            return false;
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (!file.isDirectory()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; their
        // results are ignored, so a single leftover child makes the final delete below return
        // false.
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deletePath(f.getAbsolutePath());
            }
        }
        return file.delete();
    }

    @Deprecated
    public static boolean deletePath(String filePath) {
        // Blank paths return false before any File is created.
        if (StringUtils.isBlank(filePath))
            return false;
        try {
            File f = new File(filePath);
            return deleteFile(f);
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static String readFileText(String file) {
        try {
            return DirUtils.readText(new File(file));
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 本地文件重命名改名 durl = dir + "/" + fn
     *
     * @param fn  old_filename
     * @param nn  new_filaname
     * @param r   新文件已存在时是否删除旧文件
     * @return 返回新文件
     */
    @Deprecated
    public static File renameInDirectory(String dir, String fn, String nn, boolean r) {
        // When the old and new names are the same, the method returns null without touching the
        // disk.
        if (!fn.equals(nn)) {
            File f = new File(dir + "/" + fn);
            File n = new File(dir + "/" + nn);
            if (!f.exists())
                return null;
            // An existing target is never overwritten: the result is null, and when r is set the
            // source file is deleted, leaving only the target.
            if (n.exists()) {
                if (r) {
                    f.delete();
                }
                return null;
            }
            if (f.renameTo(n)) {
                return n;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 文件重命名改名
     *
     * @return 修改文件名结果
     */
    @Deprecated
    public static boolean renameFile(String source, String destination) {
        if (!source.equals(destination)) {
            File sf = new File(source);
            File df = new File(destination);
            if (!sf.exists())
                return false;
            if (df.exists()) {
                // Unlike renameInDirectory, this deletes an existing destination first so that
                // renameTo can take its place.
                df.delete();
            }
            return sf.renameTo(df);
        }
        return false;
    }

    @Deprecated
    public static boolean isFile(String filePath) {
        if (StringUtils.isBlank(filePath))
            return false;
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 拷贝文件
     * <p>
     * 若destination的上级目录不存在,将会自动创建
     *
     * @return 拷贝成功返回true, 失败时抛出RuntimeException
     */
    @Deprecated
    public static boolean copyFile(String sourceFilePath, String destinationPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(sourceFilePath);
        } catch (FileNotFoundException e) {
            // A source that cannot be opened becomes an unchecked exception instead of a false
            // result.
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }

        File fileDestination = null;
        if (destinationPath != null) {
            fileDestination = new File(destinationPath);
        }
        // writeStream closes in as well as the output, so the source stream is closed on every
        // path.
        if (writeStream(fileDestination, in, false)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean writeStream(File file, InputStream in, boolean append) {
        boolean res = false;
        FileOutputStream fos = null;
        try {
            // Parent directories are created before the output is opened; if they cannot be made,
            // FileOutputStream throws FileNotFoundException, which is rethrown as
            // RuntimeException.
            createParentDirs(file.getAbsolutePath());
            fos = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
            }
            fos.flush();
            // res becomes true only after all bytes are written and flushed; any failure leaves
            // through a thrown exception.
            res = true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(in);
        }
        return res;
    }

    @Deprecated
    public static long fileLength(String path) {
        // -1 marks a blank path, a missing path or a directory, so a real empty file, which
        // returns 0, can still be told apart.
        if (StringUtils.isBlank(path))
            return -1;
        File f = new File(path);
        if (f.exists() && f.isFile()) {
            return f.length();
        }
        return -1;
    }

    @Deprecated
    public static boolean createParentDirs(String fullPath) {
        String pp = parentPath(fullPath);
        if (TextUtils.isEmpty(pp))
            return false;
        File dir = new File(pp);
        // An existing directory counts as success.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            }
            if (dir.mkdirs()) {
                return true;
            }
        } else {
            if (dir.mkdirs()) {
                return true;
            }
        }
        return false;
    }

    private static String parentPath(String fullPath) {
        // Null or empty input is returned unchanged, and createParentDirs treats both as failure.
        if (TextUtils.isEmpty(fullPath))
            return fullPath;
        // Splits at the last separator: "/data/a/b.txt" gives "/data/a", "b.txt" gives "", and
        // "/b.txt" also gives "" because its separator is at index 0, so createParentDirs returns
        // false for the last two.
        int idx = fullPath.lastIndexOf(File.separator);
        if (idx == -1)
            return "";
        else
            return fullPath.substring(0, idx);
    }
}
