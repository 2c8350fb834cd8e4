/*
 * Singleton that reacts to chat-list events. It records the current page index, reopens the
 * database store and refreshes the follow list on refresh, and clears a tab's unread messages on
 * tab switch. On a tab switch that cleared something, it marks ChatListManager loaded, makes it
 * re-read its unread count, and then posts badge-change events.
 */
package com.quavatro.cyvozo.imchat.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.imchat.api.entity.ids.UserIdHolder;
import com.quavatro.cyvozo.imchat.dao.ContactDao;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChatEventManager implements ChatListCallback {

    /**
     * Held as the interface type and published through a volatile field, so the double-checked
     * locking in getInstance creates a single instance.
     */
    private volatile static ChatListCallback instance;
    private String cursor = "0";
    private int lastUnread = -1;
    private int sessionId = -1;

    private ChatEventManager() {
    }

    public static ChatListCallback getInstance() {
        if (instance == null) {
            synchronized (ChatEventManager.class) {
                if (instance == null) {
                    instance = new ChatEventManager();
                }
            }
        }
        return instance;
    }

    public void resetCursor() {
        cursor = "0";
    }

    @Override
    public void onPageChanged(int sessionId) {
        // Receives a list position from ChatListManager.getChatContacts, not a contact id.
        this.sessionId = sessionId;
    }

    @Override
    public void onRefresh() {
        // The paging cursor goes back to "0" before the store is reopened.
        resetCursor();
        DatabaseStore databaseStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        // The store step is skipped when no DatabaseStore service is registered. The follow-list
        // refresh runs either way.
        if (databaseStore != null) {
            databaseStore.close();
            databaseStore.beginTransaction();
            databaseStore.open(AppContext.getApplication());
            databaseStore.init(AppContext.getApplication());
        }
        FollowListLoader.getInstance().refresh();
    }

    @Override
    public void onTabSwitched(int tabId) {
        // ContactDao.clearUnread runs right here on the calling thread while the Observable is
        // built. Only the resulting count is handed to the main thread.
        Observable.just(ContactDao.clearUnread(tabId))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        // Nothing else happens when no unread rows were cleared. Otherwise
                        // ChatListManager is marked loaded and its unread count is recomputed
                        // before badge events go out for holders 2, 5 and 1.
                        if (count > 0) {
                            ChatListManager.getInstance().stopSync();
                            ChatListManager.getInstance().clearCache();
                            ServiceLocator serviceLocator = ServiceLocator.getInstance();
                            //计算角标
                            serviceLocator.postEvent("event_im_message_change", new UserIdHolder(2));
                            serviceLocator.postEvent("event_im_message_change", new UserIdHolder(5));
                            serviceLocator.postEvent("event_im_message_change", new UserIdHolder(1));
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("ChatEventManager cleanSingleUnread()"));
    }
}
