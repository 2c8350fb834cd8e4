package com.quavatro.cyvozo.monitor.utils;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** The monitors' files: one folder per kind under the app's files/monitor folder. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The monitor root folder, made when missing; null without an app context. */
    public static File getMonitorDir() {
        Context context = ServiceLocator.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "monitor");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** Writes content as the whole of dirName/fileName. */
    public static void saveFile(String dirName, String fileName, String content) throws IOException {
        write(dirName, fileName, content, false);
    }

    /** Adds content and a line break at the end of dirName/fileName. */
    public static void appendFile(String dirName, String fileName, String content) throws IOException {
        write(dirName, fileName, content + "\n", true);
    }

    /** Writes the Base64 text of the file at srcPath to dstPath; a file that can't be read is skipped. */
    public static void base64File(String srcPath, String dstPath) {
        try {
            byte[] data = java.nio.file.Files.readAllBytes(new File(srcPath).toPath());
            try (OutputStream out = new FileOutputStream(dstPath)) {
                out.write(android.util.Base64.encode(data, android.util.Base64.NO_WRAP));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(String dirName, String fileName, String content, boolean append) throws IOException {
        File root = getMonitorDir();
        if (root == null) {
            throw new IOException("no monitor folder");
        }
        File dir = new File(root, dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
