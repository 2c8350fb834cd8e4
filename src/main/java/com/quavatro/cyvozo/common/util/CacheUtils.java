package com.quavatro.cyvozo.common.util;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Objects kept as JSON files in the app's cache folder (files/cache), one file per key.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /** The file a key is kept in. */
    public static String getCachePath(String key) {
        return new File(new File(AppContext.getContext().getFilesDir(), "cache"), key).getPath();
    }

    /** The file a resource type's text (statistics, downloaded resource lists) is kept in. */
    public static String getCachePath(int type) {
        return getCachePath("resource_" + type + ".cache");
    }

    public static String getLoginResultKey() {
        return "login_result.cache";
    }

    /** The key an older version kept the login result under; read when the current one is empty. */
    public static String getFallbackLoginResultKey() {
        return "loginresult.cache";
    }

    public static String getLoginTypeKey() {
        return "login_type.cache";
    }

    /** The key the hall's main tabs (MainTabModel) are kept under. */
    public static String getMainTabCacheKey() {
        return "main_tab.cache";
    }

    /** The key the downloaded accompaniment list of the room's singing is kept under. */
    public static String getAccompanyListKey() {
        return "accompany_list.cache";
    }

    /** The key the game rooms' resource list (GameResourceModel) is kept under. */
    public static String getGameResourceKey() {
        return "game_resource.cache";
    }

    /** The key the user rank levels (RankLevelStore) are kept under. */
    public static String rankLevelKey() {
        return "rank_level.cache";
    }

    /** The key the verified badge models (VerifiedModelStore) are kept under. */
    public static String verifiedKey() {
        return "verified.cache";
    }

    /** The object kept under the key, or null when there is none or it cannot be read. */
    public static Object readObject(String key, Class<?> type) {
        return readObject(key, type, false);
    }

    /** As {@link #readObject(String, Class)}; with fullPath the key is the file's own path. */
    public static Object readObject(String key, Class<?> type, boolean fullPath) {
        File file = new File(fullPath ? key : getCachePath(key));
        if (!file.isFile()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, type);
        } catch (IOException e) {
            IKLog.error("CacheUtils.readObject %s: %s", key, e);
            return null;
        }
    }

    /** Keeps the object under the key, replacing what was there; null removes it. */
    public static void saveObject(String key, Object value) {
        saveObject(key, value, false);
    }

    /** As {@link #saveObject(String, Object)}; with fullPath the key is the file's own path. */
    public static void saveObject(String key, Object value, boolean fullPath) {
        if (value == null) {
            removeObject(key, fullPath);
            return;
        }
        File file = new File(fullPath ? key : getCachePath(key));
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            Files.write(file.toPath(), JsonUtils.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            IKLog.error("CacheUtils.saveObject %s: %s", key, e);
        }
    }

    public static void removeObject(String key) {
        removeObject(key, false);
    }

    public static void removeObject(String key, boolean fullPath) {
        File file = new File(fullPath ? key : getCachePath(key));
        if (file.exists() && !file.delete()) {
            IKLog.error("CacheUtils.removeObject %s: cannot delete", key);
        }
    }
}
