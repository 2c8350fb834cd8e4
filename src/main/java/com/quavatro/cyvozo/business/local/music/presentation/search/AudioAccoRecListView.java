/*
 * Shows a list of AccoModel cells backed by an AccoListPresenter. Construction inflates the
 * layout, binds a BindingListAdapter to the ListView and creates the presenter. Results come back
 * through setData for a full list and appendData for further pages. refresh reloads everything and
 * scrolling to the end asks for the next page. Messages 3007, 3008 and 3012 from MessageDispatcher
 * each redraw the current rows without reloading data.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.local.music.presentation.search.cell.AudioAccoSearchCell;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoListPresenter;
import com.quavatro.cyvozo.business.room.acco.presentation.AccoListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;

import java.util.List;

public class AudioAccoRecListView extends CyvoZoBaseView implements AbsListView.OnScrollListener, AccoListView<AccoModel> {
	protected ListView listView;
	protected TextView emptyView;

	protected AccoListPresenter presenter;
	protected BindingListAdapter<AccoModel> adapter;

	public AudioAccoRecListView(Context context) {
		super(context);
		initViews();
	}

	public AudioAccoRecListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.audio_rec_acco_list_view);
		this.listView = (ListView) findViewById(R.id.list_view);
		this.emptyView = (TextView) findViewById(R.id.empty_view);
		this.emptyView.setText("暂无歌曲");
		// getCellClass is called during construction, so a subclass override runs before that
		// subclass's own field initializers.
		this.adapter = new BindingListAdapter<AccoModel>(getCellClass());
		this.listView.setAdapter(this.adapter);
		this.listView.setOnScrollListener(this);
		// The presenter is given this view, so its results arrive through setData and appendData,
		// which depend on the adapter created above.
		this.presenter = new AccoListPresenter(this);
		this.registerMessageHandlers();
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void refresh() {
		super.refresh();
		this.refreshList();
	}

	@Override
	public void setData(List<AccoModel> data) {
		// The empty view is toggled only here, so its visibility reflects the last full replace;
		// appendData does not change it.
		adapter.setData(data);
		if (adapter.isEmpty()) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
		}
	}

    @Override
    public void appendData(List<AccoModel> list) {
        this.adapter.addData(list);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only after scrolling stops with the last row visible. For example, with 20
        // rows, a last visible position of 19 fetches the next page. Each further idle state at
        // the bottom triggers another request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMore();
        }
    }

    private void loadMore() {
        presenter.loadAllNextPage();
    }

    protected void refreshList() {
        presenter.refreshAll();
    }

    protected Class<?> getCellClass() {
        return AudioAccoSearchCell.class;
    }

    private void registerMessageHandlers() {
        // unregisterMessageHandlers passes these same listener instances back to the dispatcher.
        MessageDispatcher.getInstance().register(3007, this.onMusicChangedEvent);
        MessageDispatcher.getInstance().register(3008, this.onCollectionChangedEvent);
        MessageDispatcher.getInstance().register(3012, this.onCellRefreshEvent);

    }

    private void unregisterMessageHandlers() {
        MessageDispatcher.getInstance().unregister(3007, this.onMusicChangedEvent);
        MessageDispatcher.getInstance().unregister(3008, this.onCollectionChangedEvent);
        MessageDispatcher.getInstance().unregister(3012, this.onCellRefreshEvent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerMessageHandlers();
    }

    /**
     * Handlers are registered in the constructor, removed on detach and registered again on
     * attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterMessageHandlers();
    }

    protected int getEmptyTipResId() {
        return R.string.acco_tab_mine_empty;
    }

    protected void onCellRefresh() {
        this.adapter.notifyDataSetChanged();
    }

    protected void onMusicChanged() {
        this.adapter.notifyDataSetChanged();
    }

    protected void onCollectionChanged() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initViews registers them.
     */
    private MessageListener onCellRefreshEvent = new MessageListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            onCellRefresh();
        }
    };

    private MessageListener onMusicChangedEvent = new MessageListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            onMusicChanged();
        }
    };

    private MessageListener onCollectionChangedEvent = new MessageListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            onCollectionChanged();
        }
    };
}
