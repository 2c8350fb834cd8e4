/*
 * Declares a generic RecyclerView screen: ContentView shows a title and pages of ItemData, and
 * ContentPresenter builds and binds the adapter, then loads, refreshes, pages and releases. The
 * view receives its presenter through setPresenter, and the presenter's getTitle returns a String,
 * while showTitle accepts any CharSequence.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.List;

public interface RecyclerViewContract {

    /** 列表 UI 接口 */
    public interface ContentView {
        /** 展示标题 */
        void showTitle(CharSequence title);

        void showItems(boolean isRefresh, List<ItemData> items, int pageCount);

        /**
         * Default no-op, as is onRetry, so a view only needs to override the cases it handles.
         */
        default void onEmpty(int pageIndex) {}

        default void onRetry() {}

        void setPresenter(ContentPresenter presenter);
    }

    /** 调用方入口：控制加载与刷新 */
    public interface ContentPresenter {
        // 初始化adapter
        InkeBaseRecyclerAdapter createAdapter(Context context, RecyclerView recyclerView);
        void loadData();

        void bindAdapter(RecyclerView recyclerView, List<ItemData> itemData);

        void setLoading(boolean isLoading);
        void refresh();

        void setEnabled(boolean enabled);

        void loadMore();

        void release();

        /** Whether a further page can be loaded. */
        boolean hasMore();

        String getTitle();
    }
}
