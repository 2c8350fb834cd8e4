/*
 * Copies a bundled asset to a file path once and returns that path, or null on an IOException.
 */
package com.quavatro.cyvozo.business.private_fm;

import android.app.Activity;

import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrivateFmAssetCopier {
    public static String copyAssetToFile(Activity activity, String assetName, String targetPath) {
        try {
            InputStream in = activity.getAssets().open(assetName); // [InputStream in - 输入流]
            File file = new File(targetPath);
            // An existing non-empty file is reused as-is without comparing its content, though the
            // asset stream has already been opened.
            if (!file.exists() || file.length() == 0) {
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file); // [FileOutputStream fos - 输出流]
                byte[] buffer = new byte[1024];
                int len1; // [int len1 - 长度]
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len1 = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.flush();
                in.close();
                fos.close();
                // The success message is logged at error level.
                IKLog.error("copyAssetsFile2Phone success");
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
