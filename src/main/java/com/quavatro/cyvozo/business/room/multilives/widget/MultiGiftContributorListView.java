/*
 * Shows a paged list of gift contributors for one link of a live room, with a coin-total header on
 * top and a more footer below. refresh loads the first 20 entries through listCallback, which
 * replaces rankList. loadMore asks for 20 more from offset rankList.size() through appendCallback,
 * which appends, and both share handleResponse for the list, state view and footer updates.
 * setCurrentLiveModel, setLinkModel and initAdapter must run before refresh, since requestPage and
 * the callbacks use those fields without null checks. Request subscriptions are held in one
 * composite that detaching clears.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.cell.GetMoreCell;
import com.quavatro.cyvozo.base.ui.widget.refreshlistview.PullToRefreshListView;
import com.quavatro.cyvozo.base.ui.widget.refreshlistview.RefreshableListView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.adapter.MultiRankAdapter;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRank;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRankDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankInRequestItem;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankResult;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MultiGiftContributorListView extends CyvoZoBaseView implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RefreshableListView.OnUpdateTask {
    private MultiRankAdapter adapter;
    private ContributorAppendCallback appendCallback = new ContributorAppendCallback();
    private GetMoreCell footerCell;
    private MultiGiftContributorListHeader header;
    /**
     * Goes false only when a page comes back with fewer than 20 entries; onRequestFinished sets it
     * true again.
     */
    private boolean hasMore = true;
    private boolean isHost;
    /**
     * True while a request is in flight; loadMore does nothing while it is set, but refresh sends
     * its request regardless.
     */
    private boolean loading = false;
    private ContributorResponseCallback listCallback = new ContributorResponseCallback();
    private PullToRefreshListView listView;
    private LiveLinkModel linkModel;
    /**
     * -1 means no pull-to-refresh has been accepted yet, so the first one always goes through.
     */
    private long lastRefreshTime = -1;
    private LiveModel liveModel;
    private ArrayList<MultiRank> rankList;
    private CompositeSubscription subscriptions;

    /**
     * Used for later pages: the entries are added after the ones already shown instead of
     * replacing them.
     */
    private class ContributorAppendCallback extends ContributorResponseCallback {
        private ContributorAppendCallback() {
            super();
        }

        @Override
        protected void applyRanks(List<MultiRank> list) {
            MultiGiftContributorListView.this.rankList.addAll(list);
            MultiGiftContributorListView.this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * onRequestFinished runs before each request; then onSuccess or onFail updates the list, the
     * state view and the footer.
     */
    private class ContributorResponseCallback implements HttpCallback {
        private ContributorResponseCallback() {
        }

        protected void applyRanks(List<MultiRank> list) {
            MultiGiftContributorListView.this.rankList.clear();
            if (list != null) {
                MultiGiftContributorListView.this.rankList.addAll(list);
                MultiGiftContributorListView.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handleResponse((HttpResponse2) httpResponse);
        }

        @Override
        public void onFail(int code, String message) {
            // Clearing loading lets a footer tap or a scroll retry the page.
            MultiGiftContributorListView.this.loading = false;
            MultiGiftContributorListView.this.listView.onRefreshComplete();
            // With nothing shown, the whole view switches to the error state; otherwise the
            // entries stay and the footer becomes a tap-to-load-more prompt.
            if (MultiGiftContributorListView.this.isListEmpty()) {
                MultiGiftContributorListView.this.stateView.showError();
                MultiGiftContributorListView.this.footerCell.setVisibility(View.GONE);
                return;
            }
            MultiGiftContributorListView.this.footerCell.setVisibility(View.VISIBLE);
            MultiGiftContributorListView.this.footerCell.hideLoading();
            MultiGiftContributorListView.this.footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
        }

        // Marks a request as in flight and shows the loading state.
        protected void onRequestFinished() {
            // hasMore is reset here, so a refresh after the last page turns paging back on.
            MultiGiftContributorListView.this.loading = true;
            MultiGiftContributorListView.this.hasMore = true;
            // An empty list shows the full-view loading state; otherwise the footer spinner is
            // used, so the entries already shown stay visible.
            if (MultiGiftContributorListView.this.isListEmpty()) {
                MultiGiftContributorListView.this.stateView.showLoading();
                MultiGiftContributorListView.this.footerCell.setVisibility(View.GONE);
                return;
            }
            MultiGiftContributorListView.this.footerCell.setVisibility(View.VISIBLE);
            MultiGiftContributorListView.this.footerCell.showLoading();
        }

        public void handleResponse(HttpResponse2<RoomMultiRankResult> response) {
            // A null response or result entity leaves the list, the states and the loading flag as
            // they were.
            if (response != null && response.getResultEntity() != null) {
                RoomMultiRankResult roomMultiRankResult = response.getResultEntity();
                MultiGiftContributorListView.this.listView.onRefreshComplete();
                if (MultiGiftContributorListView.this.isListEmpty()) {
                    MultiGiftContributorListView.this.hideEmptyView();
                    MultiGiftContributorListView.this.footerCell.setVisibility(View.GONE);
                } else {
                    MultiGiftContributorListView.this.footerCell.hideLoading();
                    MultiGiftContributorListView.this.footerCell.setTitle(AppContext.getString(R.string.global_more));
                }
                if (roomMultiRankResult == null) {
                    if (MultiGiftContributorListView.this.isListEmpty()) {
                        MultiGiftContributorListView.this.stateView.showEmpty(R.drawable.empty_gift, MultiGiftContributorListView.this.getFailureTip());
                    } else {
                        MultiGiftContributorListView.this.footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
                    }
                } else if (roomMultiRankResult.getRanks() == null || roomMultiRankResult.getRanks().size() <= 0) {
                    if (MultiGiftContributorListView.this.isListEmpty()) {
                        MultiGiftContributorListView.this.stateView.showEmpty(R.drawable.empty_gift, MultiGiftContributorListView.this.getFailureTip());
                    }
                } else {
                    // Only the first group in getRanks is read; any further groups are ignored.
                    List rank = roomMultiRankResult.getRanks().get(0).getRank();
                    if (rank == null) {
                        if (MultiGiftContributorListView.this.isListEmpty()) {
                            MultiGiftContributorListView.this.hideEmptyView();
                            MultiGiftContributorListView.this.stateView.showEmpty(R.drawable.empty_gift, MultiGiftContributorListView.this.getFailureTip());
                        } else {
                            MultiGiftContributorListView.this.footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
                        }
                        return;
                    }
                    MultiGiftContributorListView.this.footerCell.setVisibility(View.VISIBLE);
                    applyRanks(rank);
                    // updateFooter gets the size of this page, not of the whole list, so a full
                    // page of 20 keeps paging on.
                    MultiGiftContributorListView.this.updateFooter(rank.size());
                    // loading is cleared only after a page has been applied here, or in onFail.
                    MultiGiftContributorListView.this.loading = false;
                }
            }
        }
    }

    public MultiGiftContributorListView(Context context) {
        super(context);
        initView();
    }

    public MultiGiftContributorListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public void setLinkModel(LiveLinkModel liveLinkModel) {
        this.linkModel = liveLinkModel;
    }

    public void setCurrentLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * Runs from both constructors, so a subclass's shouldShowHeader is called before that
     * subclass's own fields are initialized.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.multi_gift_contributor_list);
        this.subscriptions = new CompositeSubscription();
        initStateView((ViewGroup) findViewById(R.id.container));
        this.listView = (PullToRefreshListView) findViewById(R.id.listview);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        this.listView.setOnUpdateTask(this);
        this.footerCell = new GetMoreCell(getContext());
        // The footer is attached now but kept hidden until a request needs it; updateFooter may
        // later detach it and re-attach it.
        this.listView.addFooterView(this.footerCell);
        this.footerCell.setVisibility(View.GONE);
        if (shouldShowHeader()) {
            this.header = new MultiGiftContributorListHeader(getContext());
            this.listView.addHeaderView(this.header, null, false);
        }
        this.hasMore = true;
    }

    /**
     * Read by getAdapter, so it takes effect only if set before initAdapter.
     */
    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    /**
     * rankList is created here and shared with the adapter, so the callbacks change the list the
     * adapter draws; no request should run before this call.
     */
    public void initAdapter() {
        this.adapter = getAdapter();
        this.listView.setAdapter(this.adapter);
        this.rankList = new ArrayList();
        this.adapter.setData(this.rankList);
    }

    protected MultiRankAdapter getAdapter() {
        return new MultiRankAdapter(getContext(), !this.isHost);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (this.header != null) {
            this.header.setData(this.liveModel, this.linkModel);
        }
        // Offset 0 and listCallback make this a full reload that replaces the entries shown.
        requestPage(this.listCallback, 0, 20);
    }

    private void hideEmptyView() {
        this.stateView.hideLoading();
    }

    private void updateFooter(int count) {
        // A page of fewer than 20 ends paging: 12 entries detach the footer and set hasMore false,
        // while exactly 20 keep the footer and re-attach it if an earlier short page removed it.
        if (count < 20) {
            this.footerCell.setVisibility(View.GONE);
            this.listView.removeFooterView(this.footerCell);
            this.hasMore = false;
        } else if (this.listView.getFooterViewsCount() < 1) {
            this.listView.addFooterView(this.footerCell);
            this.footerCell.setVisibility(View.VISIBLE);
        }
        // Checked after the page is applied, so a first page with zero entries shows the empty
        // state.
        if (isListEmpty()) {
            this.stateView.showEmpty(R.drawable.empty_gift, getFailureTip());
        }
    }

    private boolean isListEmpty() {
        return CollectionUtils.isEmpty(this.rankList);
    }

    private String getFailureTip() {
        return AppContext.getString(R.string.room_contributor_contributors_empty);
    }

    private void loadMore() {
        // The offset is the number of entries already held, so the next page starts right after
        // them: with 40 shown, the request asks for 20 from offset 40.
        if (!this.loading) {
            requestPage(this.appendCallback, this.rankList.size(), 20);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is a list item, so a tap on it arrives here; it loads more only while hasMore
        // is true.
        if (view == this.footerCell && this.hasMore) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when fewer than 20 positions lie below the last visible one; the count
        // includes the header and footer.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getCount() - view.getLastVisiblePosition() < 20 && this.hasMore) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onUpdateStarted() {
    }

    @Override
    public void onUpdateFinished() {
    }

    // Refreshes requested within one second of the previous one are ignored.
    @Override
    public void onUpdate() {
        // Math.abs also counts a clock that moved backwards by a second or more as elapsed time.
        // Example: with the last refresh accepted at 10000 ms, a pull at 10600 ms is 600 ms later
        // and is ignored, while one at 11000 ms goes through.
        if (-1 == this.lastRefreshTime || Math.abs(System.currentTimeMillis() - this.lastRefreshTime) >= 1000) {
            this.lastRefreshTime = System.currentTimeMillis();
            // The refresh is posted to run later on the view's queue rather than inside this
            // callback.
            post(new Runnable() {
                @Override
                public void run() {
                    MultiGiftContributorListView.this.refresh();
                }
            });
            return;
        }
        // A skipped refresh must still end the pull indicator.
        this.listView.onRefreshComplete();
    }

    private void requestPage(ContributorResponseCallback contributorResponseCallback, int offset, int count) {
        // onRequestFinished runs first, so loading and the loading view or footer spinner are set
        // before the request is sent.
        contributorResponseCallback.onRequestFinished();
        List arrayList = new ArrayList();
        RoomMultiRankInRequestItem requestItem = new RoomMultiRankInRequestItem();
        requestItem.setLiveid(this.liveModel.id);
        requestItem.setLink_id(this.linkModel.link_id);
        requestItem.setLink_uid(this.linkModel.user.id);
        requestItem.setOffset(offset);
        requestItem.setCount(count);
        arrayList.add(requestItem);
        Subscription subscription = MultiLinkNetManager.requestRoomRank(arrayList, contributorResponseCallback).subscribe();
        this.subscriptions.add(subscription);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.subscriptions != null) {
            // clear cancels pending requests but keeps the composite usable, so requests made
            // after a re-attach are still tracked; the header's release instead closes its
            // composite for good.
            this.subscriptions.clear();
        }
        if (this.header != null) {
            this.header.release();
        }
    }

    /**
     * Subclasses can return false to build the view without the coin header; refresh then skips
     * the header call.
     */
    protected boolean shouldShowHeader() {
        return true;
    }
}
