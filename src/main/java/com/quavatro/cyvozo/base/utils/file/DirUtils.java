package com.quavatro.cyvozo.base.utils.file;

import com.quavatro.cyvozo.base.utils.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files and folders: copy, make, delete, measure, read and write text. Failures give false, 0
 * or null rather than an exception.
 */
public final class DirUtils {

    private DirUtils() {
    }

    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Its callers handle a file that cannot be opened: that IOException reaches them. */
    public static boolean copyFile(File from, File to) throws IOException {
        if (from == null || to == null || !from.isFile() || !createFile(to)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            return copyStream(in, out);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Makes the file, and its folder, unless it is there; true when it is there afterwards. Its
     * callers handle a file that cannot be made: that IOException reaches them.
     */
    public static boolean createFile(File file) throws IOException {
        if (file == null) {
            return false;
        }
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        return file.createNewFile() || file.isFile();
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * The bytes of a file, or of all files under a folder.
     */
    public static long fileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += fileSize(child);
            }
        }
        return size;
    }

    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            return copyStream(in, out) ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean writeFile(String text, File file) {
        if (text == null) {
            return false;
        }
        OutputStream out = null;
        try {
            if (!createFile(file)) {
                return false;
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
