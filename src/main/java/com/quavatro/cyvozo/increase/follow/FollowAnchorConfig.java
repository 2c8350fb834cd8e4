/*
 * Holds the follow-reminder dialog settings as public fields and stores them as one JSON string in
 * a preference entry. load() reads that string and parses it into a new instance. save()
 * serializes this instance and writes it under the same key, so the two calls round-trip.
 */
package com.quavatro.cyvozo.increase.follow;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.json.JsonUtils;

import java.lang.reflect.Type;

/**
 * 直播间关注提醒配置
 */
public class FollowAnchorConfig implements ProguardKeep {
    private static final transient String PREFS_KEY_FOLLOW_ANCHOR_CONFIG = "inke.increase.follow_anchor.config";

    public int show_time;       // 弹窗展示时间
    public int status;          // 状态

    public String background;   // 背景图
    public String content;      // 弹窗内容
    public String quit_attention;   // 关注并退出
    public String quit;         // 退出

    public static FollowAnchorConfig load() {
        String json = PreferenceStore.of(PREFS_KEY_FOLLOW_ANCHOR_CONFIG, "").get();
        return (FollowAnchorConfig) JsonUtils.fromJson(json, (Type) FollowAnchorConfig.class);
    }

    public void save() {
        String json = JsonUtils.toJson(this);
        PreferenceStore.of(PREFS_KEY_FOLLOW_ANCHOR_CONFIG, "").set(json);
    }
}
