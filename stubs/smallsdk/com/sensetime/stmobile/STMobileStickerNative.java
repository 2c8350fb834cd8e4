// Stand-in for SenseTime's STMobile SDK (com.sensetime.stmobile), a native engine Maven Central does not serve.
// It keeps the loaded sticker packages; there is no renderer, so processTexture reports that it drew nothing.
package com.sensetime.stmobile;

import android.content.Context;

import com.sensetime.stmobile.model.STHumanAction;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class STMobileStickerNative {
    private static ItemCallback callback;
    private final Map<Integer, String> packages = new LinkedHashMap<>();
    private int nextId = 1;

    public enum RenderStatus {
        ST_MATERIAL_BEGIN_RENDER, ST_MATERIAL_RENDERING, ST_MATERIAL_NO_RENDERING
    }

    public interface ItemCallback {
        void processTextureCallback(String materialName, RenderStatus status);
    }

    public static void setCallback(ItemCallback itemCallback) {
        callback = itemCallback;
    }

    public int createInstance(Context context) {
        return 0;
    }

    /** Replaces every loaded package with this one; null or "" unloads all. */
    public int changeSticker(String path) {
        packages.clear();
        if (path == null || path.isEmpty()) {
            return 0;
        }
        return addSticker(path) > 0 ? 0 : -7;
    }

    /** The new package's id, or -7 when the file is missing. */
    public int addSticker(String path) {
        if (path == null || !new File(path).exists()) {
            return -7;
        }
        int id = nextId++;
        packages.put(id, path);
        return id;
    }

    public int removeSticker(int packageId) {
        return packages.remove(packageId) != null ? 0 : -1;
    }

    /** The detections the loaded stickers need; stickers read from packages ask for none here. */
    public long getTriggerAction() {
        return 0;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int frontRotate, int width, int height, boolean needMirror, Object inputParams, int textureOut) {
        return STBeautifyNative.ST_E_NOT_SUPPORTED;
    }

    public void destroyInstance() {
        packages.clear();
    }
}
