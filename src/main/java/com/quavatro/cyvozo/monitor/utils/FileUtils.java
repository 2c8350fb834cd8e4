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
