package com.quavatro.cyvozo.base.utils.mechanism.helper;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.file.DirUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the app's assets to a path on disk (voice pictures, effect packages).
 */
public final class AssetHelper {

    private AssetHelper() {
    }

    /**
     * Copies the asset at assetPath (relative to the assets root) to destPath, making the parent
     * folders. False when the asset is missing or the file cannot be written.
     */
    public static boolean copyAssetFile(String assetPath, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = AppContext.getContext().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            return DirUtils.copyStream(in, out);
        } catch (IOException e) {
            return false;
        }
    }
}
