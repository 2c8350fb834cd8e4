/*
 * Shows the paged claim history of a red packet in a list with a load-more footer. loadHistory
 * requests the first page of 10. Scrolling to the end or tapping the footer calls loadMore, which
 * asks for the next 10 from offset items.size(). Every reply passes through callback into
 * handleResult, which appends rows and uses the total to decide whether the footer stays. While
 * the list is empty, loading and errors use the full-area progress and failure views; after that
 * they appear on the footer.
 */
package com.quavatro.cyvozo.business.room.redpocket.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.ui.widget.cell.GetMoreCell;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketHistoryModel;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketHistoryResultModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

/**
 * 收到红包列表
 */
public class RoomRedPacketHistoryView extends CustomBaseViewRelative implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {


    private View topContainer;
    private TextView topText;
    private View failureView;
    private TextView noUsersTip;
    private View loadingView;
    private BindingListAdapter<RedPacketHistoryModel> adapter;
    private ArrayList<RedPacketHistoryModel> items = null;
    private ListView listView;
    private GetMoreCell footer;
    /**
     * Gates paging from both scrolling and footer taps; updateFooter clears it once all rows are
     * in.
     */
    private boolean hasMore = true;
    /**
     * True from a request until its reply, so loadMore ignores repeated triggers in between.
     */
    private boolean loading = false;
    private int endId = 0, roomId = 0;
    /**
     * Static, so the 500 ms throttle in loadHistory is shared by every instance.
     */
    private static long lastRequestTime;

    /**
     * Total row count from the last reply; it starts at -1 until a reply arrives.
     */
    private int total = -1;

    /**
     * 历史记录
     */
    private HttpCallback<HttpResponse2<RedPacketHistoryResultModel>> callback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2<RedPacketHistoryResultModel>) response);
        }

        // The footer or full-area progress is reset first, then handleResult fills the list or
        // shows errors.
        public void handleResponse(HttpResponse2<RedPacketHistoryResultModel> response) {
            if (isListEmpty()) {
                hideLoading();
                footer.setVisibility(View.GONE);
            } else {
                footer.hideLoading();
                footer.setTitle(AppContext.getString(R.string.global_more));
            }

            RedPacketHistoryResultModel model = response.getResultEntity();

            handleResult(model);
        }

        @Override
        public void onFail(int err, String msg) {
            // Cleared before the UI update so that a footer tap can start a new request.
            loading = false;
            if (isListEmpty()) {
                showError(AppContext.getString(R.string.response_no_content_refresh));
                footer.setVisibility(GONE);
            } else {
                /**
                 * 请求失败的处理, 需要在footer上显示当前更新失败, 并且提示用户点击footer可以刷新数据
                 */
                footer.setVisibility(VISIBLE);
                footer.hideLoading();
                footer.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
            }
        }
    };

    public RoomRedPacketHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_redpacket_history;
    }

    @Override
    protected void initViews() {
        topContainer = findViewById(R.id.top_container);
        topContainer.setVisibility(View.GONE);
        topText = (TextView) findViewById(R.id.txt_top);

        failureView = findViewById(R.id.failure_container);
        failureView.setOnClickListener(this);
        noUsersTip = (TextView) findViewById(R.id.no_users_tip);
        loadingView = findViewById(R.id.loading_progressbar);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Added before initAdapter sets the adapter; it stays hidden until showLoading or a page
        // makes it visible.
        footer = new GetMoreCell(this.getContext());
        listView.addFooterView(footer);
        footer.setVisibility(View.GONE);
        footer.setBackgroundColor(getResources().getColor(R.color.inke_color_48));
    }

    /**
     * Must run after initViews and before any load, since replies append to items and notify this
     * adapter.
     */
    public void initAdapter() {
        adapter = new BindingListAdapter<>(RedPacketHistoryUserListCell.class);
        listView.setAdapter(adapter);
        items = new ArrayList<>();
        adapter.setData(items);
        hasMore = true;
    }

    /**
     * Reloads the first page for the last room id given; a tap on the failure view leads here.
     */
    private void retry() {
        loadHistory(roomId);

    }

    public synchronized void loadHistory(int roomId) {
        // Calls within 500 ms of the last one are ignored: after a call at 700 ms, a call at 1,000
        // ms does nothing and one at 1,300 ms goes ahead.
        if (System.currentTimeMillis() - lastRequestTime > 500) {
            lastRequestTime = System.currentTimeMillis();
            endId = 0;
            this.roomId = roomId;

            showLoading();

            // First page: offset 0, 10 rows; the reply arrives through callback.
            LiveNetManager.getRedPacketHistory(callback, roomId, 0, 10).subscribe();
        }
    }

    /**
     * An empty list shows the full-area spinner and hides the footer; otherwise the footer shows
     * its own spinner.
     */
    private void showLoading() {
        loading = true;

        if (isListEmpty()) {
            showLoadingState();
            footer.setVisibility(GONE);
        } else {
            footer.setVisibility(VISIBLE);
            footer.showLoading();
        }
    }

    private void handleResult(RedPacketHistoryResultModel model) {

        // A missing body or a non-zero dm_error shows the retry state and keeps the existing rows.
        if (model == null || model.dm_error != 0) {
            showRetryFooter();

            loading = false;
            return;
        }

        total = model.total;
        endId = model.end_id;//最大列表ID

        // An empty page on an empty list is the no-content state; on a non-empty list only the
        // footer title changes.
        if (CollectionUtils.isEmpty(model.history)) {
            if (isListEmpty()) { // first load
                hideLoading();
                failureView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                noUsersTip.setText(AppContext.getString(R.string.room_redpacket_no_content));
            } else {
                footer.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
            }

            // With total 0 and no rows, 0 >= 0 removes the footer and stops paging.
            updateFooter(total);

            loading = false;
            return;
        }
        setDesc(model.desc);
        listView.setVisibility(View.VISIBLE);
        // updateFooter may have removed the footer earlier, so it is put back before rows are
        // added.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer);
        }
        hasMore = true;
        footer.setVisibility(View.VISIBLE);

        items.addAll(model.history);
        adapter.notifyDataSetChanged();

        updateFooter(total);

        loading = false;
    }

    private void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }

        topContainer.setVisibility(View.VISIBLE);
        topText.setText(desc);
    }

    /**
     * A failed page keeps the existing rows; only the footer title changes to invite a tap.
     */
    private void showRetryFooter() {
        if (isListEmpty()) {
            showError(AppContext.getString(R.string.response_no_content_refresh));
        } else {
            /**
             * 请求失败的处理, 需要在footer上显示当前更新失败, 并且提示用户点击footer可以刷新数据
             */
            footer.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
        }
    }

    private void showError(String text) {
        failureView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        noUsersTip.setText(text);
    }

    private void showLoadingState() {
        failureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void updateFooter(int total) {
        // Paging stops once the rows reach the total: with total 23 and pages of 10, counts of 10
        // and 20 keep the footer, and the third page's 23 removes it.
        if (items.size() >= total) {
            footer.setVisibility(View.GONE);
            listView.removeFooterView(footer);
            hasMore = false;
        }
    }


    private boolean isListEmpty() {
        return CollectionUtils.isEmpty(items);

    }


    /**
     * Skipped while a request is in flight; otherwise the next page starts at the current row
     * count, so 20 rows ask for offset 20.
     */
    private synchronized void loadMore() {
        if (loading) {
            return;
        }

        showLoading();

        LiveNetManager.getRedPacketHistory(callback, roomId, items.size(), 10).subscribe();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.failure_container) {
            retry();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // While the footer is attached, getCount includes it, so this fires once the footer
            // comes into view.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
                loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Tapping the footer also pages, which is how the user retries after a failed page.
        if (view == footer && hasMore) {
            loadMore();
        }
    }
}
