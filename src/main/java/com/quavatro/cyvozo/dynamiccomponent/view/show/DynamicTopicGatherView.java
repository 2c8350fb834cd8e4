/*
 * Shows a paged three-column grid of hot topics with a back button that finishes the hosting
 * Activity. initView builds the grid and requests the first page. Each scroll downward that
 * reaches the last item requests the next page, using the offset and has_more values from the
 * previous response. getData guards against overlapping requests with the loading flag. It maps
 * the response on the computation scheduler and hands the result to updateList on the main thread.
 * updateList either replaces the whole list, showing the empty view when nothing came back, or
 * appends through the adapter.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicTopicListAdapter;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.TopicItemBuilder;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicHotTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicHotTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.TopicGatherApi;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DynamicTopicGatherView extends CyvoZoBaseView {

    private View emptyView, loadingView;

    private RecyclerView recyclerView;

    private DynamicTopicListAdapter adapter;

    private final int spanCount = 3;

    /**
     * Handed to the adapter in initView; canLoadMore and getSpanSize read its size and view types.
     */
    private List<ItemData> items = new ArrayList<>();

    private boolean loading = false;

    /**
     * Only ever set to true, once offset is non-zero, so after the first page every result,
     * including errors, goes through the append branch of updateList.
     */
    private boolean appending = false;

    private SafeGridLayoutManager layoutManager;

    /**
     * Paging cursor and has_more flag, both written by parseTopics on the computation thread. They
     * stay unchanged when a page comes back empty or fails.
     */
    private int offset = 0;

    private int hasMore = 1;

    public DynamicTopicGatherView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.component_activity_dynamic_topic_gather);

        emptyView = findViewById(R.id.list_emptyview);
        loadingView = findViewById(R.id.inke_loading);
        recyclerView = findViewById(R.id.recycle_view);

        layoutManager = new SafeGridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Delegates to getSpanSize, so any item whose view type is 10002 fills a whole row of
        // three.
        layoutManager.setSpanSizeLookup((new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return DynamicTopicGatherView.this.getSpanSize(position);
            }
        }));

        adapter = new DynamicTopicListAdapter(getContext());
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));

        // The first request starts before the scroll listener exists, so the first page is never
        // triggered by scrolling.
        getData();

        emptyView.setVisibility(GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //向下滚动
                if (dy > 0) {
                    if (canLoadMore()) {
                        getData();
                    }
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }


    /**
     * Paging is allowed only when items is non-empty, the server reported more data, no request is
     * in flight, and the last visible position reaches the end. For example, with 12 items and
     * last visible position 11, 11 + 1 >= 12 and it returns true.
     */
    private boolean canLoadMore() {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }

        if (!hasMoreData()) {
            return false;
        }

        if (loading) {
            return false;
        }

        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // 最后一个view可见
        if (lastVisibleItem + 1 >= items.size()) {
            return true;
        }
        return false;
    }

    private boolean hasMoreData() {
        return hasMore != 0;
    }

    /**
     * Positions outside items, such as a position equal to items.size(), fall back to one span.
     */
    private int getSpanSize(int position) {
        if(position < items.size() && position >=0){
            if(items.get(position).getViewType() != 10002){
                return 1;
            }
            return 3;
        }
        return 1;
    }
    /**
     * A request already in flight makes this a no-op, and loading is cleared on completion, error
     * or result. An error is passed to updateList as null, so on the first page it hides the
     * loading view and shows the empty view.
     */
    private void getData() {
        if (loading) {
            return;
        }
        loading = true;

        if (offset != 0) {
            appending = true;
        }

        TopicGatherApi.getHotTopics(offset)
                .observeOn(Schedulers.computation())
                .map(response -> {
                    return mapResponse(response);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ItemData>>() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        updateList(appending, null);
                    }

                    @Override
                    public void onNext(List<ItemData> dataList) {
                        handleList(dataList);
                    }

                    private void handleList(List<ItemData> dataList) {
                        loading = false;
                        updateList(appending, dataList);
                    }
                });
    }

    private List<ItemData> mapResponse(HttpResponse2 response) {
        return parseTopics(response);
    }

    /**
     * Returns null for a failed or body-less response, which the first-page path treats like an
     * empty list. An empty data list returns an immutable empty list before offset and hasMore are
     * touched.
     */
    private List<ItemData> parseTopics(HttpResponse2<DynamicHotTopicListEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }

        DynamicHotTopicListEntity entity = response.getResultEntity();
        if (CollectionUtils.isEmpty(entity.data)) {
            return Collections.emptyList();
        }

        List<DynamicHotTopicEntity> data = entity.data;
        offset = entity.offset;
        hasMore = entity.has_more;

        return TopicItemBuilder.buildItems(data);
    }


    /**
     * Appending passes only non-empty results to the adapter. The first-page path clears items,
     * refills it and calls notifyDataSetChanged, showing the empty view for null or empty data.
     */
    private void updateList(boolean appending, List<ItemData> datas) {
        if (appending) {
            if (!CollectionUtils.isEmpty(datas)) {
                adapter.addAll(datas);
            }

        } else {
            loadingView.setVisibility(GONE);
            items.clear();

            if (CollectionUtils.isEmpty(datas)) {
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
            }

            if (datas != null) {
                items.addAll(datas);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a 7 dp right gap to adapter positions whose remainder mod 4 is 1 or 2, e.g. positions
     * 1, 2, 5 and 6 but not 0, 3, 4 or 7.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        ItemSpacingDecoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 7);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            if (adapter == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition returns a negative value for views without a position, and
            // those views get no offset.
            if (position < 0 || position > adapter.getItemCount()) {
                return;
            }

            int mod = position % 4;
            switch (mod) {
                case 1:
                case 2:
                    rect.right = spacing;
                    break;
                default:
                    break;
            }
        }
    }

}
