/*
 * Loads the chat-list notification entry on an io thread and hands it to a ChatListListener on the
 * main thread. It loads again whenever the remind config manager reports an unread change. When an
 * entry shows zero notifications, it starts a feed sync and loads again once the sync completes,
 * at most three times per presenter. All subscriptions share one CompositeSubscription, which
 * destroy clears while it unregisters the unread listener.
 */
package com.quavatro.cyvozo.imchat.chatcontact.presenter;

import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.imchat.chatcontact.entity.NotificationChatListEntity;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.imchat.manager.IMFeedNotifyManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NotificationPresenter implements IMChatRemindConfigManager.UnreadListener {
    private CompositeSubscription subscriptions;
    private ChatListListener listener;
    /**
     * Holds the last entry delivered and is passed back to getChatListEntrance on each load.
     */
    NotificationChatListEntity latestEntry = null;
    /**
     * Counts down over the presenter's whole life and is never reset, so after three syncs a zero
     * count starts no further sync.
     */
    int retryCount = 3;

    public NotificationPresenter(ChatListListener listener) {
        this.listener = listener;
        subscriptions = new CompositeSubscription();
        IMChatRemindConfigManager.getInstance().addListener(this);
    }

    public void loadChatList() {
        rx.Observable<NotificationChatListEntity> io = IMFeedNotifyManager.getInstance().getChatListEntrance(latestEntry);
        io = io.subscribeOn(Schedulers.io());
        io = io.observeOn(AndroidSchedulers.mainThread());
        Subscription subscription = io.subscribe(new rx.Subscriber<NotificationChatListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(NotificationChatListEntity entry) { // 回调
                // With a null listener the entry is neither stored nor forwarded, and no sync
                // starts.
                if (listener != null) {
                    latestEntry = entry;
                    listener.onNotification(entry);

                    // fetch
                    if (entry.notifyNum == 0 && retryCount > 0) {
                        retryCount--; // 最多重试3次
                        Subscription sub = FeedNotifyManager.getInstance().startSynchronousData2(new DefaultSubscriber("FeedNotifyManager startSynchronousData()") {
                            @Override
                            public void onCompleted() {
                                // A failed sync never reaches onCompleted, so the reload chain
                                // stops there.
                                loadChatList();
                            }
                        });
                        subscriptions.add(sub);
                    }
                }
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void onUnreadChanged() {
        loadChatList();
    }

    public void destroy() {
        // clear unsubscribes every member but leaves the composite usable, so later loads can
        // still add to it.
        this.subscriptions.clear();
        IMChatRemindConfigManager.getInstance().removeListener(this);
    }
}
