/*
 * Adds paged loading to a RecyclerView whose adapter shows a shared ItemData list.
 * attachScrollListener installs a LoadMoreScrollListener. When it fires, onLoading sets the
 * loading flag and appends a loading row of view type Integer.MAX_VALUE, and loadMore asks the
 * ItemRangeCallback for the current page. The caller must then call loadSucceeded or loadFailed;
 * after 100 ms either one clears the flag and removes that row, and success also advances the
 * page.
 */
package com.quavatro.cyvozo.base.ui.recycleview.item;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.ItemRangeCallback;
import com.quavatro.cyvozo.base.ui.recycleview.helper.LoadMoreCondition;
import com.quavatro.cyvozo.base.ui.recycleview.helper.LoadMoreScrollListener;

import java.util.List;

public class LoadMoreHelper {
    private RecyclerView recyclerView;
    private Context context;
    private ItemRangeCallback pageListener;
    List<ItemData> items;
    InkeBaseRecyclerAdapter adapter;
    /**
     * Holds the span lookup that was active before the loading row was added; removeLoadingItem
     * restores it.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private LoadMoreHelper(Context con, RecyclerView list, ItemRangeCallback callback, List<ItemData> dataList, InkeBaseRecyclerAdapter ada){
        context = con;
        recyclerView = list;
        pageListener = callback;
        items = dataList;
        adapter  = ada;
        page = initialPage;
    }

    /**
     * Throws IllegalAccessError for a null RecyclerView. A null callback, list or adapter only
     * skips the loading-row steps that need it.
     */
    public static LoadMoreHelper create(Context con, RecyclerView list, ItemRangeCallback callback, List<ItemData> dataList, InkeBaseRecyclerAdapter ada){
        if(list==null){
            throw new IllegalAccessError("can't create a loadMoreHelper by null target!");
        }
        return new LoadMoreHelper(con, list, callback, dataList, ada);
    }

    public void attachScrollListener(){
        // Removes every scroll listener on the RecyclerView, not just one added here, so repeated
        // calls do not stack triggers. When disabled, none remains.
        recyclerView.clearOnScrollListeners();
        if(isEnabled()) {
            page = initialPage;
            // Linear layouts keep 1. Grid and staggered grid managers report their column count,
            // e.g. 3 for a three-column grid.
            int spanCount = 1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if(layoutManager instanceof GridLayoutManager){
                spanCount = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                spanCount = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
            }
            final int capturedSpanCount = spanCount;
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(capturedSpanCount) {
                @Override
                public boolean isLoadMoreEnabled() {
                    return loadCondition == null ? super.isLoadMoreEnabled() : loadCondition.canLoadMore();
                }

                @Override
                public boolean isLoading() {
                    return loading;
                }

                @Override
                public void onLoading() {
                    // On a grid, the current lookup is saved and replaced, so the loading row at
                    // position totalItemCount spans every column while every other row takes one
                    // span.
                    if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
                        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                        spanSizeLookup = manager.getSpanSizeLookup();
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                            @Override
                            public int getSpanSize(int pos) {
                                if(pos == totalItemCount){//Loading item占满一行
                                    return capturedSpanCount;
                                }
                                return 1;
                            }
                        });
                    }
                    // The flag and the row are set only when both a callback and a list exist. The
                    // row goes straight into the list, with a loading message when a network is
                    // available and a network-error message otherwise.
                    if (pageListener != null && items != null) {
                        loading = true;
                        String loadingText = "";
                        if(isNetworkAvailable(context)) {
                            loadingText = "正在加载，请稍候…";
                        }else{
                            loadingText = "当前网络异常,请检查网络";
                        }
                        items.add(new ItemData(Integer.MAX_VALUE, loadingText));
                    }
                }

                @Override
                public void loadMore(int firstVisibleItem) {
                    // The first visible position becomes the index that removeLoadingItem deletes
                    // later. The callback receives the current page, e.g. 1 on the first load
                    // after attachScrollListener.
                    loadingPosition = firstVisibleItem;
                    if (pageListener != null) {
                        pageListener.onRangeChanged(page, firstVisibleItem);
                    }
                }
            });
        }
    }

    public void loadSucceeded(){
        // Runs from the RecyclerView's message queue after 100 ms. Page goes from 1 to 2 after the
        // first success, while loadFailed keeps it, so the same page is requested next time.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                removeLoadingItem();
                page++;
            }
        }, 100L);
    }
    public void loadFailed(){
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                removeLoadingItem();
            }
        }, 100L);
    }

    private void removeLoadingItem(){
        if(pageListener != null && adapter!=null) {
            // Removal needs a callback, an adapter and a list, and loadingPosition must be nonzero
            // and below the list size. Otherwise nothing is removed and a replaced grid span
            // lookup stays in place.
            if(items!=null && loadingPosition < items.size() && loadingPosition!=0) {
                // 删除掉loading这一项
                if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                    manager.setSpanSizeLookup(spanSizeLookup);
                }
                items.remove(loadingPosition);
                adapter.notifyItemRemoved(loadingPosition);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }
    /**
     * With no active network, getActiveNetworkInfo gives null and this returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo netInfo = getNetworkInfo(context);
        return (netInfo != null) && netInfo.isAvailable();
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
    private boolean enabled = true;
    private volatile boolean loading;

    private int page;
    /**
     * The first page requested; attachScrollListener resets page to this value.
     */
    private int initialPage = 1;
    private int loadingPosition;

    private LoadMoreCondition loadCondition;

}
