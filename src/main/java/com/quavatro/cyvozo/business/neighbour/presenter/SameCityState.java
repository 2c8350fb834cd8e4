/*
 * Process-wide singleton that tracks greet conversations for the same-city entry. It keeps a
 * last-seen time in seconds, persists it per logged-in uid in preferences, and counts greet
 * contacts updated after it. syncLastChatTime sets that baseline. updateChatContacts counts newer
 * contacts and records the latest user, red package flag and latest update time.
 * hasNewSameCityEntry compares that latest time with the mark saved by markIntoSameCity.
 */
package com.quavatro.cyvozo.business.neighbour.presenter;

import com.ralmevia.chatdata.entity.IChatContact;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatExtraEntity;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.List;

public class SameCityState {
    private static final SameCityState instance = new SameCityState();
    private long lastChatTime; // 最近聊天的时间（秒）
    private long greetTimeStamp; // 打招呼时间戳（秒）
    private UserModel latestUser; // 最近聊天的用户
    public boolean hasRedPackage; // 是否有红包
    private boolean hasUnread; // 是否有未读消息
    /**
     * Holds the largest update time among the contacts counted by updateChatContacts;
     * hasNewSameCityEntry resets it before counting.
     */
    private long latestUpdateTime;

    private SameCityState() {
    }

    public static SameCityState getInstance() {
        return instance;
    }

    public void syncLastChatTime() {//更新最近的会话

        IMChatHost chatHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (chatHost == null) return;

        IMChatStatisticsManager statisticsManager = chatHost.getStatisticsManager();
        // The baseline is taken in order from the stored greet timestamp, else the first greet
        // contact's update time, else the current time in seconds. For example, a stored 0 and a
        // first contact at 1000 gives 1000, which is then saved.
        lastChatTime = getGreetTimeStamp();
        if (lastChatTime == 0 && !CollectionUtils.isEmpty(statisticsManager.getGreetContacts())) {
            lastChatTime = statisticsManager.getGreetContacts().get(0).getUpdate_time();
        }
        if (lastChatTime == 0) {
            // 首次进入时记下当前时间戳, 用于判断消息是否已读
            lastChatTime = System.currentTimeMillis() / 1000;
        }
        this.setGreetTimeStamp(lastChatTime);//把当前的这次进入计录下来
    }

    public long getGreetTimeStamp() {
        // Zero or below means not loaded yet, so preferences are read; a stored value of 0
        // therefore causes a reread on every call.
        if (greetTimeStamp <= 0) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            String key = "SAME_CITY_GREET_TIME_STAMP";
            // A uid above 0 gives each account its own key; otherwise the bare key is shared.
            if (uid > 0) {
                key += uid;
            }
            greetTimeStamp = PreferenceManager.getInstance().getLong(key, 0L);
        }
        return greetTimeStamp;
    }

    /**
     * 保存打招呼时间戳（秒）
     */
    public void setGreetTimeStamp(Long timestampInSeconds) {
        greetTimeStamp = timestampInSeconds;

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        String key = "SAME_CITY_GREET_TIME_STAMP";
        if (uid > 0) {
            key += uid;
        }
        // The field and the stored value are updated together, so later getGreetTimeStamp calls
        // skip the preference read.
        PreferenceManager.getInstance().putLong(key, timestampInSeconds);
    }

    public void markIntoSameCity() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        String key = "into_same_city_";
        if (uid > 0) {
            key += uid;
        }
        // Records the entry time in seconds, the same unit as the contact update times compared in
        // hasNewSameCityEntry.
        PreferenceManager.getInstance().putLong(key, System.currentTimeMillis() / 1000);
    }

    public boolean hasNewSameCityEntry() {//是否有新的数据
        hasUnread = false;
        latestUpdateTime = 0;
        // hasUnread and latestUpdateTime are cleared first because updateChatContacts only raises
        // them and never resets them.
        if (updateChatContacts() > 0) {
            long lastMark;
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            String key = "into_same_city_";
            if (uid > 0) {
                key += uid;
            }
            lastMark = PreferenceManager.getInstance().getLong(key, 0L);
            // For example, a newest counted contact at 1200 and an entry mark of 1150 gives true,
            // while a mark of 1200 or later gives false.
            if (lastMark < latestUpdateTime) {
                return true;
            }
        }
        return false;
    }

    public int updateChatContacts() {//更新聊天联系人

        hasRedPackage = false;
        IMChatHost chatHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (chatHost == null) return 0;
        IMChatStatisticsManager statisticsManager = chatHost.getStatisticsManager();
        if (CollectionUtils.isEmpty(statisticsManager.getGreetContacts())) return 0;

        List<IChatContact> chatContacts = statisticsManager.getGreetContacts();
        if (CollectionUtils.isEmpty(chatContacts)) return 0;

        latestUser = IMChatContactEntity.getContact_user_bean(chatContacts.get(0));
        long lastGreetTime = getGreetTimeStamp();
        // The baseline only moves forward: the stored greet timestamp replaces lastChatTime only
        // when it is larger.
        if (lastGreetTime > lastChatTime) {
            lastChatTime = lastGreetTime;
        }
        int cnt = 0;
        for (IChatContact contact : chatContacts) {
            // With contacts at 1200, 900 and 1100 and a baseline of 1000, two are counted and
            // latestUpdateTime ends at 1200.
            if (contact.getUpdate_time() > lastChatTime) {
                // latestUser starts as the first contact. It is replaced only by the first newer
                // contact that holds unreceived red packages, and later contacts are not checked
                // for them.
                if (!hasRedPackage) {
                    IMChatCommonEntity org = new IMChatCommonEntity(contact);
                    IMChatExtraEntity contactExtra = org.getIMChatExtraEntity();
                    if (contactExtra != null && contactExtra.redPackage != null && contactExtra.redPackage.unrecvCount > 0) {
                        latestUser = org.getChat_user_bean();
                        hasRedPackage = true;
                    }
                }
                hasUnread = true;
                if (latestUpdateTime < contact.getUpdate_time())
                    latestUpdateTime = contact.getUpdate_time();
                cnt++;
            }
        }
        return cnt;
    }

    public UserModel getLatestUser() {
        return latestUser;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }
}
