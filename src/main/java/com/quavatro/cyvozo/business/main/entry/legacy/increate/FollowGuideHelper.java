/*
 * Shows follow-related hints backed by PreferenceManager: a toast for each of the first three
 * distinct follows within a user's first days after registration, and a one-time follow mark point
 * event over EventBus. Per-user state lives under keys suffixed with "@" plus the logged-in uid.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import de.greenrobot.event.EventBus;

public class FollowGuideHelper {

    private static final String[] followMessages = {"谢谢你的关注", "主播也喜欢你哦", "爱你么么哒"};

    private static final PreferenceStore.BooleanPreference noblePopGuidePref = PreferenceStore.of("HAS_SHOW_NOBLE_POP_GUIDE", true);

    /**
     * 监听关注,显示提示内容
     */
    public static void showFollowTrigger(int userId) {
        int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // A missing registration time reads as 0, which puts the window far in the past, so no
        // toast is shown.
        long registrationTime = PreferenceManager.getInstance().getLong("VISITOR_BUBBLE_REGISTRATION_TIME@" + id, 0L);
        // The window is 15 × 86,400,000 ms = 1,296,000,000 ms after registration.
        if (registrationTime + 1296000000L > System.currentTimeMillis()) {                    // 注册15天内
            int followFrequency = PreferenceManager.getInstance().getInt("TRIGGER_FOLLOW_FREQUENCY@" + id, 0);
            if (followFrequency < followMessages.length) {                                  // 关注次数不超过3次
                String lastFollowId = PreferenceManager.getInstance().getString("TRIGGER_LAST_FOLLOW_ID@" + id, "");
                // Commas on both sides make the match exact: a stored ",5,12" becomes ",5,12,",
                // which contains ",12," but not ",1,".
                if ((lastFollowId + ",").contains("," + userId + ",")) {                    // 已关注过,不操作
                    return;
                }

                // The id list is only appended to, so it grows with each new followed id.
                lastFollowId += "," + userId;
                PreferenceManager.getInstance().putString("TRIGGER_LAST_FOLLOW_ID@" + id, lastFollowId);
                PreferenceManager.getInstance().commit();

                // The count before incrementing picks the message, so the first new follow shows
                // followMessages[0].
                ToastUtils.show(followMessages[followFrequency]);
            }

            // Every call that reaches this point is counted, including calls after the third;
            // repeated ids returned earlier and are not counted.
            followFrequency++;
            PreferenceManager.getInstance().putInt("TRIGGER_FOLLOW_FREQUENCY@" + id, followFrequency);
            PreferenceManager.getInstance().commit();
        }
    }

    public static void showFollowPointOnce() {
        // The flag key has no uid suffix, so it is shared by all accounts on the device and the
        // event is posted at most once while the preference is kept.
        if (!PreferenceManager.getInstance().getBoolean("FOLLOW_BUBBLE_POINT_SHOW", false)) {
            PreferenceManager.getInstance().putBoolean("FOLLOW_BUBBLE_POINT_SHOW", true);
            PreferenceManager.getInstance().commit();

            NoticeEvent noticeEvent = new NoticeEvent();
            noticeEvent.type = 0;        // 关注的markpoint
            noticeEvent.message = "这里有你关心的人哦";
            EventBus.getDefault().post(noticeEvent);
        }
    }
}
