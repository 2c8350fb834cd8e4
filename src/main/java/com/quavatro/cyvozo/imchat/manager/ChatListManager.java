/*
 * Singleton source of the recent chat contact list and two shared counters: unreadCount from
 * ContactDao and notifyCount from FeedNotifyManager. getChatContacts returns the cached list,
 * empty at first, until stopSync sets loaded. From then on, every call reloads from ContactDao and
 * reports the matching contact's position to ChatEventManager.
 */
package com.quavatro.cyvozo.imchat.manager;

import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.imchat.chatcontact.entity.ChatContactEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.MessageInfo;
import com.quavatro.cyvozo.imchat.dao.ContactDao;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatListManager implements ChatContactSource {
    private volatile static ChatContactSource instance;
    private boolean loaded;
    private ArrayList<ChatContactEntity> contacts = new ArrayList<>();
    private ArrayList<MessageInfo> chatRooms = new ArrayList<>();
    /**
     * Static counters, shared by every caller whatever the instance.
     */
    private static int unreadCount = 0;
    private static int notifyCount = 0;

    private ChatListManager() {
    }

    public static ChatContactSource getInstance() {
        if (instance == null) {
            synchronized (ChatListManager.class) {
                if (instance == null) {
                    instance = new ChatListManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearCache() {
        unreadCount = ContactDao.getUnreadCount(1);
    }

    @Override
    public void startSync() {
        if (FeedNotifyManager.hasExistentialData()) {
            // The count is fetched on the io scheduler and written to notifyCount whenever it
            // arrives, so a read right after startSync returns may still see the old value.
            FeedNotifyManager.getInstance().getUnreadCount().subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    notifyCount = integer;
                }
            });
        } else {
            notifyCount = 0;
        }
    }

    @Override
    public void stopSync() {
        loaded = true;
    }

    @Override
    public ArrayList<ChatContactEntity> getChatContacts(int sessionId) {
        if (loaded) {
            // Loads at most 50 contacts, starting from the last contact id when sessionId is -1.
            // Example: if sessionId 7 is found at position 3, onPageChanged(3) is sent.
            contacts = ContactDao.loadRecentContacts(sessionId == -1 ? ContactDao.getLastContactId() : sessionId, 50);
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).contactId == sessionId) {
                    ChatEventManager.getInstance().onPageChanged(i);
                }
            }
        }

        return contacts;
    }

}
