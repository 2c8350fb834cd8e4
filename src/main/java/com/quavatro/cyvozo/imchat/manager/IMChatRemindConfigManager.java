package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatReminderConfigEntity;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.ralmevia.chatdata.entity.IChatContact;
import com.wellara.core.framework.ServiceLocator;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action2;

/**
 * The unread counts the app shows beside the chat entry (contacts, system, greet, family and feed
 * notices) and the chat reminder config (the voice message length limit). Listeners hear of each
 * change.
 */
public class IMChatRemindConfigManager {

    /** Told when an unread count changed. */
    public interface UnreadListener {
        void onUnreadChanged();
    }

    private static final String CONFIG_KEY = "chat_remind_config";
    private static final int DEFAULT_SOUND_UPLIMIT = 60;

    private static final IMChatRemindConfigManager INSTANCE = new IMChatRemindConfigManager();

    private final List<UnreadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Action2<Integer, Integer>> noticeListeners = new CopyOnWriteArrayList<>();
    private volatile int soundUplimit = DEFAULT_SOUND_UPLIMIT;

    public static IMChatRemindConfigManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        soundUplimit = PreferenceStore.of(key("imchat_sound_uplimit"), DEFAULT_SOUND_UPLIMIT).get();
    }

    /** Reads the reminder config; its data may set sound_uplimit (seconds) and a version. */
    public void requestConfig() {
        RawConfigService service = ServiceLocator.getInstance().getService(RawConfigService.class);
        if (service == null) {
            return;
        }
        service.reqConfig("0", CONFIG_KEY, IMChatReminderConfigEntity.class).subscribe(
                this::onConfig, Throwable::printStackTrace);
    }

    private void onConfig(HttpResponse2<IMChatReminderConfigEntity> response) {
        IMChatReminderConfigEntity config = response == null ? null : response.getResultEntity();
        if (config == null || config.data == null) {
            return;
        }
        JSONObject data = config.data;
        soundUplimit = data.optInt("sound_uplimit", soundUplimit);
        PreferenceStore.of(key("imchat_sound_uplimit"), DEFAULT_SOUND_UPLIMIT).set(soundUplimit);
        if (config.version != null) {
            try {
                currentVersion().set(Long.parseLong(config.version));
            } catch (NumberFormatException ignored) {
                // a version that is no number is not kept
            }
        }
    }

    /** Longest voice message, in seconds. */
    public int getSoundUplimit() {
        return soundUplimit;
    }

    public void clearCurrentVersion() {
        currentVersion().remove();
    }

    private PreferenceStore<Long> currentVersion() {
        return PreferenceStore.of("imchat_remind_current_version" + uid(), 0L);
    }

    /** All unread chat messages: the contacts' counts plus the system notices. */
    public int getAllUnread() {
        int count = 0;
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getContacts()) {
            if (contact != null && contact.getContact_type() != 1) {
                count += Math.max(0, contact.getUnread_count());
            }
        }
        return count + getSysUnread() + getGreetUnreadByPreference();
    }

    public int getSysUnread() {
        return unread("imchat_sys_unread").get();
    }

    public void setSysUnread(int count) {
        unread("imchat_sys_unread").set(count);
        notifyListeners();
    }

    public void clearSysUnread() {
        setSysUnread(0);
    }

    public int getGreetUnreadByPreference() {
        return unread("imchat_greet_unread").get();
    }

    public void setGreetUnread(int count) {
        unread("imchat_greet_unread").set(count);
        notifyListeners();
    }

    public void clearGreetUnread() {
        GreetUnreadManager.getInstance().clear();
        clearGreetUnreadByPreference();
    }

    public void clearGreetUnreadByPreference() {
        setGreetUnread(0);
    }

    public int getFamilyUnreadByPreference() {
        return unread("imchat_family_unread").get();
    }

    public void setFamilyUnread(int count) {
        unread("imchat_family_unread").set(count);
        notifyListeners();
    }

    public void clearFamilyUnreadByPreference() {
        setFamilyUnread(0);
    }

    public int getDynamicUnreadByPreference() {
        return unread("imchat_dynamic_unread").get();
    }

    public void setDynamicUnread(int count, int targetItem) {
        unread("imchat_dynamic_unread").set(count);
        for (Action2<Integer, Integer> listener : noticeListeners) {
            listener.call(count, targetItem);
        }
        notifyListeners();
    }

    /** Hands the feed notices' unread count (and the tab it belongs to, 0) to the action. */
    public void loadNoticeUnread(Action2<Integer, Integer> action) {
        if (action != null) {
            action.call(getDynamicUnreadByPreference(), 0);
        }
    }

    public void addListener(UnreadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UnreadListener listener) {
        listeners.remove(listener);
    }

    /** The notice entry of the chat list keeps its unread count through this action. */
    public void addListener(Action2<Integer, Integer> listener) {
        if (listener != null && !noticeListeners.contains(listener)) {
            noticeListeners.add(listener);
        }
    }

    public void removeListener(Action2<Integer, Integer> listener) {
        noticeListeners.remove(listener);
    }

    public void notifyListeners() {
        for (UnreadListener listener : listeners) {
            listener.onUnreadChanged();
        }
    }

    /** At logout: the counts of this user are dropped. */
    public void clear() {
        unread("imchat_sys_unread").remove();
        unread("imchat_greet_unread").remove();
        unread("imchat_family_unread").remove();
        unread("imchat_dynamic_unread").remove();
        notifyListeners();
    }

    private PreferenceStore<Integer> unread(String name) {
        return PreferenceStore.of(key(name), 0);
    }

    private static String key(String name) {
        return name + uid();
    }

    private static int uid() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        return loginService == null ? 0 : loginService.getUid();
    }
}
