/*
 * Pages through the messages for one feed key with a FeedListModel and hands each loaded page to
 * the MessageListView. The page number is set from outside through setPage and read by
 * loadMoreFeeds, so callers must set it before each load; it starts at 0.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageListContract.MessageListModel;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageListContract.MessageListView;
import com.quavatro.cyvozo.dynamiccomponent.model.FeedListModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

import rx.functions.Action1;

public class FeedContainerPresenter {
    private int page;
    private String feedKey;
    private MessageListView view;
    private MessageListModel model;

    public FeedContainerPresenter(MessageListView view, String feedKey) {
        this.view = view;
        this.model = new FeedListModel();
        this.feedKey = feedKey;
        // search runs on the key during construction, before any page is fetched; this class does
        // not use its result.
        model.search(feedKey);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void loadMoreFeeds() {
        if (model == null) {
            return;
        }
            // The page is used as last set, and nothing here advances it, so calling again without
            // setPage fetches the same page.
            model.fetchMessages(feedKey, page)
                    .doOnNext(new Action1<List<DynamicMessageEntity>>() {
                        @Override
                        public void call(List<DynamicMessageEntity> messages) {
                            if (view == null) {
                                return;
                            }
                            view.showMessages(messages);
                        }
                    })
                    .subscribe(new DefaultSubscriber<List<DynamicMessageEntity>>("FeedContainerPresenter-->reqMoreFeeds"));
    }

    public boolean hasMoreFeeds(){
        // Delegates to the model's own hasMore flag; the presenter keeps no count of its own.
        return model != null && model.hasMore();
    }
}
