/*
 * Presents one tab of a topic's feed list with inline video playback. setLoading fetches topic
 * entries, converts the usable ones into list items, hands them to the view and schedules
 * playback. The play manager exists only after bindAdapter has run, so each playback call checks
 * it for null first. from chooses the tab tag shared by the adapter and the play manager, and must
 * be 0 or 1. Subscriptions from setLoading are collected so that loadMore can cancel them.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicRecyclerAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageTagEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.RecyclerViewContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.model.TopicDynamicModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TopicDynamicListPresenter implements RecyclerViewContract.ContentPresenter {


    private RecyclerViewContract.ContentView view;
    private CompositeSubscription subscriptions;
    private Handler handler;

    /** 播放管理器 */
    private DynamicPlayManager listManager;
    /**
     * 0 selects the hot tag and 1 the new tag in buildTabTag. Any other value makes adapter and
     * play manager creation throw.
     */
    private final int from;
    private Integer topicId;
    private String tabName;

    private TopicDynamicModel topicModel;

    public TopicDynamicListPresenter(RecyclerViewContract.ContentView view, Integer topicId, int from, String title) {
        this.subscriptions = new CompositeSubscription();
        this.handler = new Handler(Looper.getMainLooper());
        tabName=title;
        this.from = from;
        topicModel = new TopicDynamicModel();
        this.view = view;
        // The view receives this presenter during construction, before topicId has been assigned
        // on the next line.
        this.view.setPresenter(this);
        this.topicId = topicId;
    }


    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public void loadData() {
        // Playback resumes 200 ms later on the main looper. The null check is made when the
        // runnable runs, not when loadData is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listManager!=null) {
                    listManager.resumeFromSuspend();
                }
            }
        },200L);
    }

    @Override
    public void refresh() {
        if (listManager!=null) {
            // Only suspends playback; no data is requested here.
            listManager.suspend();
        }
    }

    @Override
    public void loadMore() {
        if (listManager != null) {
            // Destroys the play manager and cancels every pending list request. clear unsubscribes
            // them but keeps the composite usable for later adds.
            listManager.destroy();
        }
        subscriptions.clear();
    }

    @Override
    public void release() {
        if (listManager!=null) {
            // Starts playback with no delay.
            listManager.playDelayed(0L);
        }
    }

    /**
     * 首次拉取列表数据/刷新列表数据
     */
    @Override
    public void setLoading(final boolean firstPull) {
        Subscription subscribe = topicModel.getTopicList(firstPull,topicId,from).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DynamicUserTopicListEntity>() {
            @Override
            public void call(DynamicUserTopicListEntity entity) {
                handleEntity(entity);
            }

            public void handleEntity(DynamicUserTopicListEntity entity) {
                List<ItemData> items = new ArrayList();
                // A null entity or an empty data list returns before showItems, so the view gets
                // no call, not even with an empty list.
                if(entity == null || CollectionUtils.isEmpty(entity.data)) return;
                Iterator iterator = entity.data.iterator();
                while(true) {
                    DynamicUserTopicListDataEntity datum;
                    // The nested loops skip entries that are null or lack feed_info. The only exit
                    // is when the iterator runs out, which shows the collected items and returns.
                    do {
                        do {
                            if(!iterator.hasNext()) {
                                view.showItems(firstPull,items,0);
                                if (!CollectionUtils.isEmpty(items) && listManager!=null) {
                                    // Playback is scheduled only when at least one item was shown
                                    // and a play manager exists.
                                    listManager.playDelayed(200L);
                                }
                                return;
                            }

                            datum = (DynamicUserTopicListDataEntity)iterator.next();
                        } while(datum == null);
                    } while(datum.feed_info == null);

                    // Entries must also have tags, content and a user, or they are dropped.
                    // createMessageItem gets type 2, and a null item skips the entry before the
                    // token and tag text are copied onto feed_info.
                    if(datum.tags != null && datum.feed_info.content != null && datum.feed_info.user != null) {
                        ItemData data = DynamicItemConverter.createMessageItem(2, datum.feed_info);
                        if(data == null) {
                            continue;
                        }
                        datum.feed_info.token = datum.token;
                        datum.feed_info.tags = new DynamicMessageTagEntity();
                        datum.feed_info.tags.text = datum.tags.text;
                        items.add(data);
                    }
                }
            }

        });
        subscriptions.add(subscribe);
        // For a non-first pull, the current player is released as soon as the request is
        // subscribed, without waiting for the new items.
        if(!firstPull) {
            DynamicPlayManager manager = listManager;
            if(manager != null) {
                manager.releasePlayer();
            }
        }
    }

    @Override
    public InkeBaseRecyclerAdapter createAdapter(Context context, RecyclerView container) {
        return new DynamicRecyclerAdapter(context, buildTabTag(), container,tabName);
    }

    @Override
    public void bindAdapter(RecyclerView listView, List<ItemData> listData) {
        // Replaces any previous play manager with one bound to the list data the adapter uses and
        // to the same tab tag.
        listManager = DynamicPlayManager.createWithTrack(listView, listData, buildTabTag());
    }

    @Override
    public boolean hasMore() {
        return topicModel.hasMore();
    }

    public void refreshList() {
        // Releasing and then playing after 200 ms restarts playback on the current list.
        DynamicPlayManager manager = listManager;
        if (manager != null) {
            manager.releasePlayer();
            manager.playDelayed(200L);
        }
    }

    private String buildTabTag() {
        int from = this.from;
        String tag;
        // Example: from 0 gives "feed_new_topic_hot", from 1 gives "feed_new_topic_new", and from
        // 2 throws IndexOutOfBoundsException.
        if (from == 0) {
            tag = "feed_new_topic_hot";
        } else {
            if (from != 1) {
                throw new IndexOutOfBoundsException("话题页 FROM Tag错误");
            }
            tag = "feed_new_topic_new";
        }

        return tag;
    }

    @Override
    public String getTitle() {
        return tabName;
    }

}
