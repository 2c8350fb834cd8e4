/*
 * Links the notification screen to FamilyNotificationModel. It subscribes to model requests,
 * forwards successful list responses to the view and reports apply results to a per-row callback.
 * Every subscription goes into one CompositeSubscription, so release() cancels all outstanding
 * requests at once. The constructor registers the presenter as an unread listener with
 * IMChatRemindConfigManager, and each unread change reloads page 0. release() removes that
 * registration.
 */
package com.quavatro.cyvozo.business.main.family;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera.ToastUtils;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NotificationPresenter implements IMChatRemindConfigManager.UnreadListener {

    NotificationView view;
    FamilyNotificationModel model;
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Zero-based page index for paged loads; a refresh resets it and a load-more increments it.
     */
    int pageIndex = 0;

    public NotificationPresenter(NotificationView view) {
        this.view = view;
        model = new FamilyNotificationModel();
        IMChatRemindConfigManager.getInstance().addListener(this);
    }

    public void release() {
        subscriptions.clear();
        IMChatRemindConfigManager.getInstance().removeListener(this);
    }

    /**
     * isFetchAll requests the single-item first page and leaves pageIndex alone. Otherwise a
     * refresh resets to page 0 and a load-more adds one before requesting 20 items. For example, a
     * refresh followed by two load-mores requests pages 0, 1 and 2.
     */
    public void fetchPage(boolean isFetchAll, boolean isLoadMore) {

        Observable<HttpResponse2<FamliyNotificationEntity>> observable;
        if (isFetchAll) {
            observable = model.loadFirstPage();
        } else {
            if (isLoadMore) {
                pageIndex += 1;
            } else {
                pageIndex = 0;
            }
            observable = model.loadNotifications(pageIndex, 20);
        }

        Subscription subscription = observable.subscribe(new DefaultSubscriber<HttpResponse2<FamliyNotificationEntity>>("FamilyNotificationPresenter error") {
            @Override
            public void onNext(HttpResponse2<FamliyNotificationEntity> rsp) {

                super.onNext(rsp);

                // Responses that fail isSuccess or carry no entity are dropped without notifying
                // the view.
                if (rsp != null && rsp.isSuccess()) {
                    FamliyNotificationEntity entity = rsp.getResultEntity();
                    if (entity != null) {
                        view.showNotifications(entity, isLoadMore);
                    }
                }
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * The callback receives the action that was sent, and only when the server returns error code
     * 0. Any other code shows the server's message as a toast, and a transport error shows a
     * generic network-error toast.
     */
    public void handleApplyAction(long applyId, int action, Action1<Integer> callback) {

        Subscription subscription = model.handleApply(applyId, action)
                .subscribe(new DefaultSubscriber<HttpResponse2<BaseModel>>("noAgreeApply error") {
                    @Override
                    public void onNext(HttpResponse2<BaseModel> rsp) {
                        super.onNext(rsp);
                        if (rsp.getErrorCode() == 0) {
                            callback.call(action);
                        } else {
                            ToastUtils.show(AppContext.getContext(), rsp.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtils.show(AppContext.getContext(), "网络错误");
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Sends the mark-read POST without looking at its result, then clears the locally stored
     * family unread count right away instead of waiting for the reply.
     */
    public void markAllRead() {

        Subscription subscription = model.markApplyRead()
                .subscribe(new DefaultSubscriber<HttpResponse2<BaseModel>>("maskRead error") {
                });

        subscriptions.add(subscription);

        IMChatRemindConfigManager.getInstance().clearFamilyUnreadByPreference();
    }

    /**
     * Called by IMChatRemindConfigManager; reloads page 0, which replaces the list.
     */
    @Override
    public void onUnreadChanged() {
        fetchPage(false, false);
    }
}
