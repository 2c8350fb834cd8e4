/*
 * Drives the group chat entry view from two separate asynchronous requests: one loads entry data
 * and passes a successful result to setData, the other fetches a remote config object and calls
 * showGroupChatEntry only when its enable flag equals 1. The view sits behind a soft reference, so
 * a callback that finds it cleared does nothing for the view. Both requests add their
 * subscriptions to one shared composite, which release unsubscribes together.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.groupchat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrConfig;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.SoftReference;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GroupChatEntrPresenter {

    /**
     * Soft, so the garbage collector can reclaim the view while a request is in flight; callbacks
     * check get() before using it.
     */
    private SoftReference<GroupChatContract.GroupChatView> viewRef;
    private GroupChatContract.GroupChatEntrySource source;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public GroupChatEntrPresenter(GroupChatContract.GroupChatView view) {
        this.viewRef = new SoftReference<>(view);
        // Always the network source; the constructor takes no source argument.
        this.source = new GroupChatEntryNetSource();
    }

    /**
     * Errors reach only the log, and an unsuccessful or empty response is dropped, so the view
     * hears only of success.
     */
    public void requestEntry(int timeout) {
        Subscription subscription = source.loadEntry(timeout).subscribe(new Action1<HttpResponse2<GroupChatEntrEntry>>() {
            @Override
            public void call(HttpResponse2<GroupChatEntrEntry> rsp) {
                if (rsp != null && rsp.getResultEntity() != null && rsp.isSuccess()) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().setData(rsp.getResultEntity());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                logError(e);
            }
        });

        subscriptions.add(subscription);
    }

    private static void logError(Throwable e) {
        IKLog.verbose("GroupChatEntrPresenter: " + e.toString());
    }

    public void release() {
        // Cancels every pending request so no later callback reaches the view.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    public void requestConfigAndShow(final int alertId, final LiveModel liveModel, final String classId) {

        // The arguments are captured and handed to the view unchanged; this method only decides
        // whether to show the entry.
        Subscription subscription = ServiceLocator.getInstance()
                .getService(RawConfigService.class)
                .reqConfig("0", "display_fanclub_chat", GroupChatEntrConfig.class)
                .subscribe(new Action1<HttpResponse2<GroupChatEntrConfig>>() {
                    @Override
                    public void call(HttpResponse2<GroupChatEntrConfig> rsp) {
                        if (rsp != null && rsp.getResultEntity() != null && rsp.isSuccess()) {
                            if (viewRef != null && viewRef.get() != null) {
                                GroupChatEntrConfig config = rsp.getResultEntity();
                                // A null data block or a flag of 0, or any value besides 1, only
                                // logs and never calls the view.
                                if (config.data != null && config.data.group_chat_enable == 1){
                                    viewRef.get().showGroupChatEntry(alertId, liveModel, classId);
                                } else{
                                    // Each else branch logs the text of the check that failed.
                                    IKLog.verbose("GroupChatEntrPresenter: " + "config.data != null && config.data.group_chat_enable");
                                }
                            } else {
                                IKLog.verbose("GroupChatEntrPresenter: " + "mGroupChatViewRef != null && mGroupChatViewRef.get() != null");
                            }
                        } else {
                            IKLog.verbose("GroupChatEntrPresenter: " + "rsp != null && rsp.getResultEntity() != null && rsp.isSuccess");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IKLog.verbose("GroupChatEntrPresenter : throwable" + throwable.toString());
                    }
                });

        subscriptions.add(subscription);

    }
}
