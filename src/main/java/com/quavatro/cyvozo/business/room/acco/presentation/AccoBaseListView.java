/*
 * Base screen for a list of AccoModel rows: it inflates a list and an empty-tip text, binds them
 * to a BindingListAdapter whose row class the subclass supplies, and owns an AccoListPresenter
 * that feeds rows back through setData and appendData. Subclasses decide how refresh and loadMore
 * reach the presenter, and letting the list rest on its last row calls loadMore. Three dispatcher
 * messages only redraw the adapter through overridable hooks, so subclasses can add their own
 * reaction.
 */
package com.quavatro.cyvozo.business.room.acco.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;

import java.util.List;

public abstract class AccoBaseListView extends CyvoZoBaseView implements AbsListView.OnScrollListener, AccoListView<AccoModel> {

    protected ListView listView;
    protected TextView emptyView;

    protected BindingListAdapter<AccoModel> adapter;

    protected AccoListPresenter presenter;

    public AccoBaseListView(Context context) {
        super(context);
        initViews();
    }

    public AccoBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from both constructors, so getEmptyTipResId and getCellClass are called before any
     * subclass field initializer has run; overrides must return constants and not read subclass
     * fields.
     */
    private void initViews() {
        setContentView(R.layout.acco_list_view);

        listView = (ListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText(getEmptyTipResId());
        adapter = new BindingListAdapter<>(getCellClass());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // The presenter keeps this view and calls setData or appendData on it from its network
        // callbacks.
        presenter = new AccoListPresenter(this);

        // Registered on construction, removed on every detach and registered again on attach.
        registerListeners();
    }


    @Override
    public void onShow() {
        super.onShow();
    }

    /** Shows the list again from its first page. */
    public void onRefresh() {
        refresh();
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    @Override
    public void setData(List<AccoModel> data) {
        adapter.setData(data);

        // The tip follows the adapter's own emptiness after the new list is set, so an empty list
        // shows the tip and any rows hide it.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appendData(List<AccoModel> data) {
        // Only adds rows; the empty tip stays as setData last left it.
        adapter.addData(data);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // load the next page once the list rests on its last item
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            // With 20 rows, resting with index 19 visible matches getCount() - 1 and triggers
            // this; in the shown subclass the presenter skips the call while a page is loading or
            // no next page key exists.
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected abstract Class<?> getCellClass();

    protected int getEmptyTipResId() {
        return R.string.acco_tab_mine_empty;
    }

    // ------listen acco change,update ui------
    private MessageListener changeListener = new MessageListener() {
        @Override
        public void handleMessage(int what, int position, int type, Object object) {
            onRecordChanged();
        }
    };

    /**
     * Each listener ignores the message arguments and only calls its hook; as field initializers
     * they run right after super(...) returns, so they already exist when initViews registers
     * them.
     */
    private MessageListener addListener = new MessageListener() {
        @Override
        public void handleMessage(int what, int position, int type, Object object) {
            onRecordAdded();
        }
    };

    private MessageListener removeListener = new MessageListener() {
        @Override
        public void handleMessage(int what, int position, int type, Object object) {
            onRecordRemoved();
        }
    };

    /**
     * Subscribes under the codes 3007, 3008 and 3012; unregisterListeners must pass the same codes
     * and listener objects to remove them.
     */
    private void registerListeners() {
        MessageDispatcher.getInstance().register(3007, addListener);
        MessageDispatcher.getInstance().register(3008, removeListener);
        MessageDispatcher.getInstance().register(3012, changeListener);
    }

    private void unregisterListeners() {
        MessageDispatcher.getInstance().unregister(3007, addListener);
        MessageDispatcher.getInstance().unregister(3008, removeListener);
        MessageDispatcher.getInstance().unregister(3012, changeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners here stops dispatcher messages from reaching a detached view.
        unregisterListeners();
    }

    protected void onRecordChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void onRecordAdded() {
        adapter.notifyDataSetChanged();
    }

    protected void onRecordRemoved() {
        adapter.notifyDataSetChanged();
    }
}
