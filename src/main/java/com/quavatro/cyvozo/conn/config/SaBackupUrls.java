/*
 * Stores per-slot backup URLs from the config in memory and as a JSON string preference, and hands
 * them out in turn by slot. applyBackupSlotUrls replaces the map and reinitializes the SA backup.
 * nextBackupUrl reads through BackupSlotCache, which falls back to the preference when nothing is
 * in memory, using parseJson to decode it.
 */
package com.quavatro.cyvozo.conn.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.conn.track.ConnectionBootstrap;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SaBackupUrls {
    private static final BackupSlotCache slotUrlCache = new BackupSlotCache();

    /**
     * One counter shared by all slots, so calls for different slots advance the same sequence.
     */
    private static final AtomicInteger backupCounter = new AtomicInteger(0);
    private static final Gson gson = new Gson();

    static void applyBackupSlotUrls(ConnConfig connConfig) {
        Map<Integer, List<String>> backupslotUrl = connConfig.getSaBackupSlotUrl();
        slotUrlCache.updateSlotUrls(backupslotUrl);
        ConnectionBootstrap.initSaBackup();
    }

    /**
     * 通过slot获取下一个备份URL，列表轮流使用。
     */
    public static String nextBackupUrl(int slot) {
        List<String> slotUrls = slotUrlCache.getSlotUrls(slot);
        if (CollectionUtils.isEmpty(slotUrls)) {
            return "";
        }

        // E.g. with three URLs and the counter at 4, incrementAndGet gives 5 and 5 % 3 picks index
        // 2; the very first call picks index 1.
        return slotUrls.get(backupCounter.incrementAndGet() % slotUrls.size());
    }


    static class BackupSlotCache {
        private PreferenceStore.StringPreference storage = PreferenceStore.of("inke.conn.sa.backup.slot_urls", "");

        private volatile Map<Integer, List<String>> slotUrls = Collections.emptyMap();

        public void updateSlotUrls(Map<Integer, List<String>> backupslotUrl) {
            // An empty map from the config leaves the previous URLs both in memory and in storage.
            if (backupslotUrl.isEmpty()) {
                return;
            }
            slotUrls = backupslotUrl;
            String json = JsonUtils.toJson(slotUrls);
            if (!TextUtils.isEmpty(json)) {
                storage.set(json);
            }
        }


        public List<String> getSlotUrls(int slot) {
            // 内存里面没有则从persistent中加载
            if (slotUrls.isEmpty()) {
                TypeToken<Map<Integer, List<String>>> token = new TypeToken<Map<Integer, List<String>>>() {
                };
                Map<Integer, List<String>> backupslotUrl = parseJson(storage.get(), token.getType());
                if (backupslotUrl != null) {
                    slotUrls = backupslotUrl;
                }
            }
            return slotUrls.get(slot);
        }
    }


    public static <E> E parseJson(String json, Type t) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (E) gson.fromJson(json, t);
        } catch (Exception e) {
            // Parse failures are logged except when the saved environment is 2; in either case the
            // caller gets null.
            int savedEnv = ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv();
            if (savedEnv != 2) {
                IKLog.errorWithThrowable(e, "解析json过程中发生异常: json: %s, class: %s", json, t);
            }
            return null;
        }
    }

}
