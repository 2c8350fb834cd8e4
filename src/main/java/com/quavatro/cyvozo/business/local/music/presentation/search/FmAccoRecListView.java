/*
 * List of accompaniment tracks whose rows come from an AccoListPresenter created in initViews,
 * which is given this view and receives setData and appendData as its AccoListView. An idle stop
 * on the last row asks the presenter for the next page, and onRefresh asks it to reload
 * everything. Three message ids on the shared MessageDispatcher each lead to a notify hook that by
 * default only redraws the adapter. Subclasses can change the row class and the notify hooks.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.local.music.presentation.search.cell.FmAccoSearchCell;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoListPresenter;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;

import java.util.List;

/**
 * 伴奏库列表
 */
public class FmAccoRecListView extends CyvoZoBaseView implements AbsListView.OnScrollListener, AccoListView<AccoModel>{

    protected ListView listView;
    protected BindingListAdapter<AccoModel> adapter;
    protected AccoListPresenter presenter;
    protected TextView emptyView;

    public FmAccoRecListView(Context context) {
        super(context);
        // Both constructors build the views at once; because getCellClass is called here, during
        // construction, an override runs before the subclass's own fields are set.
        initViews();
    }

    public FmAccoRecListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        setContentView(R.layout.fm_rec_acco_list_view);

        listView = (ListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("暂无歌曲");

        adapter = new BindingListAdapter<>(getCellClass());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // Passing this view is how the presenter reaches setData and appendData.
        presenter = new AccoListPresenter(this);
        registerListeners();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /** Shows the list again from its first page. */
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void setData(List<AccoModel> items) {
        this.adapter.setData(items);
        // The empty text shows whenever the replaced data leaves the adapter empty.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void appendData(List<AccoModel> items) {
        // Adds rows without touching the empty view, which only setData controls.
        this.adapter.addData(items);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No local loading or end-of-list flag guards this path, so each idle stop at the last row
        // calls the presenter again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //判断是否滚到最后一行
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                //加载下一页
                loadNextPage();
            }
        }
    }

    private void loadNextPage() {
        presenter.loadAllNextPage();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected void refreshData() {
        presenter.refreshAll();
    }

    /**
     * 获取cell 类
     */
    protected Class<?> getCellClass() {
        return FmAccoSearchCell.class;
    }

    /**
     * The three listeners ignore the message id, arguments and payload.
     */
    private MessageListener refreshHandler = new MessageListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            notifyRefresh();
        }
    };

    private MessageListener loadMoreHandler = new MessageListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            notifyLoadMore();
        }
    };

    private MessageListener dataHandler = new MessageListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            notifyDataChanged();
        }
    };

    /**
     * Registered in the constructor, removed on detach and registered again on attach.
     */
    private void registerListeners() {
        MessageDispatcher.getInstance().register(3007, loadMoreHandler);
        MessageDispatcher.getInstance().register(3008, dataHandler);
        MessageDispatcher.getInstance().register(3012, refreshHandler);
    }

    private void unregisterListeners(){
        // The same listener instances must be passed as when registering, so the handlers are
        // fields and not created anew.
        MessageDispatcher.getInstance().unregister(3007, loadMoreHandler);
        MessageDispatcher.getInstance().unregister(3008, dataHandler);
        MessageDispatcher.getInstance().unregister(3012, refreshHandler);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
    }

    protected int getEmptyTipResId(){
        return R.string.acco_tab_mine_empty;
    }

    /**
     * By default each notify hook only redraws the current adapter rows; subclasses may override
     * it to do more.
     */
    protected void notifyRefresh(){
        adapter.notifyDataSetChanged();
    }

    protected void notifyLoadMore(){
        adapter.notifyDataSetChanged();
    }

    protected void notifyDataChanged(){
        adapter.notifyDataSetChanged();
    }
}
