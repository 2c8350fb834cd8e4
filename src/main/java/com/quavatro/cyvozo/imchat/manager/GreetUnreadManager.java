package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.ralmevia.chatdata.entity.IChatContact;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;

/**
 * The unread count of the greet (say-hi) contacts. Once the user opened the greet list (clear)
 * the count stays suppressed until a greet contact newer than the one seen then arrives.
 */
public class GreetUnreadManager {

    /** The greet contacts' unread messages and how many contacts hold them. */
    public static class UnreadResult {
        public int unreadCount;
        public int contactCount;
    }

    private static final GreetUnreadManager INSTANCE = new GreetUnreadManager();

    private volatile long seenUpdateTime;

    public static GreetUnreadManager getInstance() {
        return INSTANCE;
    }

    /** Reads the time of the greet contact the user saw last (after a login or start). */
    public void refresh() {
        seenUpdateTime = seen().get();
    }

    /** The user saw the greet list: the count is suppressed from now on. */
    public void clear() {
        seenUpdateTime = System.currentTimeMillis() / 1000;
        seen().set(seenUpdateTime);
    }

    public boolean isCountSuppressed() {
        return seenUpdateTime > 0;
    }

    /** The first greet contact changed: a newer one than the seen one lifts the suppression. */
    public void onContactUpdated(IChatContact first) {
        if (first != null && first.getUpdate_time() > seenUpdateTime) {
            seenUpdateTime = 0;
            seen().set(0L);
        }
    }

    public UnreadResult countUnread(List<IChatContact> greetContacts) {
        UnreadResult result = new UnreadResult();
        if (greetContacts == null) {
            return result;
        }
        for (IChatContact contact : greetContacts) {
            if (contact == null || contact.getUnread_count() <= 0) {
                continue;
            }
            if (isCountSuppressed() && contact.getUpdate_time() <= seenUpdateTime) {
                continue;
            }
            result.unreadCount += contact.getUnread_count();
            result.contactCount++;
        }
        return result;
    }

    private static PreferenceStore<Long> seen() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        return PreferenceStore.of("imchat_greet_seen_time" + (loginService == null ? 0 : loginService.getUid()), 0L);
    }
}
