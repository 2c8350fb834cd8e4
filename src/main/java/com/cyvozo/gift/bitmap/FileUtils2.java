package com.cyvozo.gift.bitmap;

import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.json.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the gift resources: cached JSON files, downloaded archives and their unpacked
 * folders.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean exists(String path) {
        return IoUtils.exists(path);
    }

    public static boolean deleteFile(File file) {
        return com.quavatro.cyvozo.base.utils.FileUtils2.deleteFile(file);
    }

    /** The path a link (or plain file) leads to, or null when it cannot be resolved. */
    public static String resolveLinkTarget(String path) {
        try {
            return path == null ? null : new File(path).getCanonicalPath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The file's text, or null when it is missing or unreadable. */
    public static String readString(String path) {
        return path == null ? null : DirUtils.readText(new File(path));
    }

    /** The file's lines, or an empty list when it is missing or unreadable. */
    public static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        if (file == null || !file.isFile()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            lines.clear();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }

    /** Writes the object's JSON text, which readString gives back; a null object writes nothing. */
    public static boolean saveObject(String path, Object object) {
        if (path == null || object == null) {
            return false;
        }
        return DirUtils.writeFile(JsonUtils.toJson(object), new File(path));
    }

    /**
     * Renames dir/fileName to dir/zipName so that the archive can be unpacked; with replace set an
     * older file of that name is dropped first.
     */
    public static boolean prepareZipFile(String dir, String fileName, String zipName, boolean replace) {
        File from = new File(dir, fileName);
        File to = new File(dir, zipName);
        if (!from.exists()) {
            return to.exists();
        }
        if (to.exists()) {
            if (!replace) {
                return true;
            }
            to.delete();
        }
        return from.renameTo(to);
    }

    /**
     * Unpacks the first file entry of the archive dir/zipName into dir/outName; with replace set an
     * older output is overwritten, else kept.
     */
    public static boolean unzip(String dir, String zipName, String outName, boolean replace) {
        File zip = new File(dir, zipName);
        File out = new File(dir, outName);
        if (!zip.isFile()) {
            return false;
        }
        if (out.exists() && !replace) {
            return true;
        }
        ZipInputStream in = null;
        OutputStream os = null;
        try {
            in = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                return true;
            }
        } catch (IOException e) {
            out.delete();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(in);
        }
        return false;
    }

    /**
     * The folder that holds an unpacked archive's files: the single sub-folder when the archive
     * wrapped them in one, else the folder itself; null when it is missing.
     */
    public static String findUnzipDir(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        File onlyDir = null;
        for (File child : children) {
            if (child.getName().startsWith("__MACOSX") || child.getName().startsWith(".")) {
                continue;
            }
            if (child.isFile() || onlyDir != null) {
                return dir.getAbsolutePath();
            }
            onlyDir = child;
        }
        return onlyDir != null ? onlyDir.getAbsolutePath() : dir.getAbsolutePath();
    }
}
