/*
 * Drives paged loading of the convene list. loadPage asks the model for the page that starts at
 * the stored offset. Each response updates hasMore and the next offset from the server data before
 * the list goes to the view. The view is held through a SoftReference, so a response arriving
 * after the view is gone is dropped without changing the paging state.
 */
package com.quavatro.cyvozo.group.chat.view.contract;

import com.quavatro.cyvozo.legacy.business.api.entity.convene.ConveneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.DataConveneEntity;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.lang.ref.SoftReference;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GroupChatInfoPresenter implements GroupChatInfoContract.Presenter {


    private SoftReference<GroupChatInfoContract.View2> viewRef;

    private GroupChatInfoContract.Model model;

    public GroupChatInfoPresenter(GroupChatInfoContract.View2 view) {
        viewRef = new SoftReference<>(view);
        model = new GroupChatInfoModel(this);
    }

    /**
     * A refresh (loadMore false) resets paging to offset 0 with hasMore assumed true. A load-more
     * continues from the offset the last response returned, for example next_offset 40 after a
     * first page of 40.
     */
    public void loadPage(boolean loadMore, int pageSize) {
        if (!loadMore) {
            nextOffset = 0;
            hasMore = true;
        }
        Subscription subscription = model.requestPage(nextOffset, pageSize)
                .doOnNext(new Action1<HttpResponse2<ConveneEntity>>() {
                    @Override
                    public void call(HttpResponse2<ConveneEntity> response2) {
                        handleResponse(response2);
                    }

                    public void handleResponse(HttpResponse2<ConveneEntity> response2) {
                        // If the response, its result entity or its data is null, the view gets no
                        // list and hasMore and nextOffset stay unchanged.
                        if (response2 != null && response2.getResultEntity() != null && response2.getResultEntity().data != null) {
                            GroupChatInfoContract.View2 view = viewRef.get();
                            if (view != null) {
                                DataConveneEntity dataEntity = response2.getResultEntity().data;
                                hasMore = dataEntity.has_more;
                                nextOffset = dataEntity.next_offset;
                                view.setData(loadMore, dataEntity.list);
                            }
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Errors are only logged and no data reaches the view. The view's refresh
                        // and load-more state are still reset by the terminate callback below.
                        IKLog.verbose("GroupChatInfoPresenter_:doOnError " + throwable.toString());
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        GroupChatInfoContract.View2 view = viewRef.get();
                        if (view != null) {
                            view.onRequestFinished(loadMore);
                        }
                    }
                }).subscribe(new DefaultSubscriber("requestGroupChatInfo"));

        // Each request's subscription is collected in the same CompositeSubscription.
        subscriptions.add(subscription);

    }

    private boolean hasMore;

    public boolean getHasMore() {
        return hasMore;
    }

    private int nextOffset;

    private CompositeSubscription subscriptions = new CompositeSubscription();
}
