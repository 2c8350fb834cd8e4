package com.quavatro.cyvozo.business.main.notification.domain;

import com.quavatro.cyvozo.business.main.notification.domain.dao.DynamicNotifyDao;
import com.quavatro.cyvozo.business.main.notification.domain.dao.DynamicNotifyDaoImpl;
import com.quavatro.cyvozo.business.main.notification.entity.DynamicNotifyDaoModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Feed notifications kept in the local store (table feednotify through DynamicNotifyDao): the list,
 * the unread count, marking read and removing. synchronize() re-reads the store and raises the
 * "existential data" flag while unread notifications wait; opening the notification page clears it.
 */
public class FeedNotifyManager {
    private static final int LIST_SIZE = 100;
    private static volatile FeedNotifyManager instance;
    private static volatile boolean existentialData;

    private final DynamicNotifyDao notifyDao = new DynamicNotifyDaoImpl();

    private FeedNotifyManager() {
    }

    public static FeedNotifyManager getInstance() {
        if (instance == null) {
            synchronized (FeedNotifyManager.class) {
                if (instance == null) {
                    instance = new FeedNotifyManager();
                }
            }
        }
        return instance;
    }

    public static boolean hasExistentialData() {
        return existentialData;
    }

    public static void clearExistentialData() {
        existentialData = false;
    }

    public Observable<Integer> getUnreadCount() {
        return Observable.fromCallable(notifyDao::getUnreadCount);
    }

    public Observable<List<DynamicNotifyDaoModel>> loadNotifyList() {
        return Observable.fromCallable(() -> notifyDao.getRecentNotifies(LIST_SIZE));
    }

    /** Stores the notification with all its items read. */
    public Observable<Object> markAsRead(DynamicNotifyDaoModel model) {
        return Observable.fromCallable(() -> {
            model.setRead_count(model.getTotal_count());
            return (Object) notifyDao.saveNotify(model);
        });
    }

    public Observable<Object> removeNotifications(String id) {
        return Observable.fromCallable(() -> {
            notifyDao.deleteNotify(id);
            return (Object) id;
        });
    }

    public void synchronize() {
        startSynchronousData2(new DefaultSubscriber<Integer>("FeedNotifyManager synchronize()"));
    }

    /** Re-reads the unread count on the io scheduler, sets the flag from it and hands it on. */
    public Subscription startSynchronousData2(Subscriber subscriber) {
        return getUnreadCount().subscribeOn(Schedulers.io()).doOnNext(count -> existentialData = count > 0).subscribe(subscriber);
    }
}
