/*
 * Search screen for accompaniment tracks that switches among three lists: a recommendation list, a
 * history list of past keywords, and a paged result list filled by a GET request. The header view
 * reports submits, each typed word, focus and delete clicks. Submits, typed words and history taps
 * all go through search(), which posts searchRunnable to fetch the first 15 results. Stopping a
 * scroll on the last result row calls loadMore() for the next 15, starting at the current result
 * count. The keyword, results, loading and canLoadMore fields are shared between these paths and
 * the two HTTP callbacks, and all of them are set up in initView(), so the other methods rely on
 * it having run.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.local.music.presentation.search.cell.AudioAccoSearchCell;
import com.quavatro.cyvozo.business.local.music.presentation.search.cell.FmSearchHistoryCell;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccompanyListModel;
import com.quavatro.cyvozo.business.room.acco.domain.searchhistory.SearchHistory;
import com.quavatro.cyvozo.business.room.acco.presentation.search.head.FindFriendHeadView;
import com.quavatro.cyvozo.business.room.acco.presentation.search.head.SearchFriendHeadView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

/**
 * 音频伴奏搜索
 */
public class AudioAccoSearchListView extends CyvoZoBaseView implements View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        FindFriendHeadView.SearchListener,
        SearchFriendHeadView.EachWordSearchListener,
        SearchFriendHeadView.FocusChangeListener,
        SearchFriendHeadView.DeleteClickListener {

    private AudioAccoRecListView recListView;
    private TextView cancelButton;
    private ListView searchListView;
    private TextView emptyView;
    private BindingListAdapter<AccoModel> searchAdapter;
    /**
     * List handed to searchAdapter; a first-page response replaces both this field and the adapter
     * data with the response's list, while later pages are appended to it in place, so the field
     * and the adapter must keep pointing at the same list.
     */
    private ArrayList<AccoModel> results = null;
    /**
     * Gates the bottom-of-list page load; set true before each new search and by clearResults, and
     * false by updateLoadMoreState once a short page or the server total is reached.
     */
    private boolean canLoadMore = true;
    /**
     * Used only to schedule the one-second retry of a search that arrives while a request is out;
     * removeCallbacks drops any retry already pending.
     */
    private static final Handler mainHandler = new Handler();
    private AudioSearchAccoHeadView searchHeadView;
    /**
     * Last keyword given to search(), even an empty one; both first-page and next-page requests
     * read it at the moment they are sent.
     */
    private String keyword = "";
    /**
     * True from the moment a request is sent until the success or failure path of either callback
     * clears it.
     */
    private boolean loading = false;
    /**
     * Server's total hit count from the last response, -1 until one arrives; updateLoadMoreState
     * compares the held result count with it.
     */
    private int totalCount = -1;
    // 搜索历史记录
    private ListView historyListView;
    private SearchHistory searchHistory;
    private BindingListAdapter<String> historyAdapter;
    private ImageButton backButton;

    public AudioAccoSearchListView(Context context) {
        super(context);
    }

    public AudioAccoSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.audio_acco_search);

        recListView = (AudioAccoRecListView) findViewById(R.id.audio_acco_rec_list_view);
        //返回
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //取消键
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        searchHeadView = (AudioSearchAccoHeadView) findViewById(R.id.head_view);
        searchHeadView.setOnSearchListener(this);
        searchHeadView.setEachWordSearchListener(this);
        searchHeadView.setOnFoucsChangeListener(this);
        searchHeadView.setOnSearchDeleteButtonClick(this);
        searchHeadView.setHint(AppContext.getString(R.string.acco_main_search_hint));

        searchListView = (ListView) findViewById(R.id.lv_acco_search);
        searchListView.setOnScrollListener(this);
        emptyView = (TextView) findViewById(R.id.txt_search_empty);
        searchAdapter = new BindingListAdapter<>(searchCellClass());
        searchListView.setAdapter(searchAdapter);
        this.results = new ArrayList<>();
        searchAdapter.setData(results);

        //搜索历史
        historyListView = (ListView) findViewById(R.id.lv_acco_history);
        historyListView.setOnItemClickListener(this);
        historyAdapter = new BindingListAdapter<>(FmSearchHistoryCell.class);
        historyListView.setAdapter(historyAdapter);
        searchHistory = new SearchHistory("acc.search.history");

        // The screen opens on the recommendation list, which is initialised and fetched here.
        canLoadMore = true;
        showRecView();
        recListView.init();
        recListView.refresh();
    }

    /** The row of one search result. */
    protected Class<?> searchCellClass() {
        // Overridable so a subclass can bind results with a different row class; initView reads it
        // once, when it builds the adapter.
        return AudioAccoSearchCell.class;
    }

    /**
     * 设置点击事件监听器
     */
    public void setClickListener(OnClickListener listener){
        // Replaces the listeners set in initView, so after this call neither button reaches
        // onClick here.
        backButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Used at start and after the header's delete click; also hides the empty message.
     */
    private void showRecView() {
        recListView.setVisibility(VISIBLE);
        searchListView.setVisibility(INVISIBLE);
        historyListView.setVisibility(INVISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Leaves emptyView as it is, so an earlier empty or failure message stays until the next
     * first-page response sets it.
     */
    private void showSearchResults() {
        recListView.setVisibility(INVISIBLE);
        searchListView.setVisibility(VISIBLE);
        historyListView.setVisibility(INVISIBLE);
    }

    private void showHistory() {
        recListView.setVisibility(INVISIBLE);
        searchListView.setVisibility(INVISIBLE);
        emptyView.setVisibility(GONE);

        ArrayList<String> history = this.searchHistory.loadHistory();
        // With no stored history, the history list's visibility is left unchanged, so the area
        // below the header can stay blank.
        if (history == null || history.size() <= 0) {
        } else {
            this.historyAdapter.setData(history);
            this.historyListView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only when scrolling stops with the last row visible, e.g. 15 rows with row 14
        // showing; canLoadMore stops it after the last page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1 && this.canLoadMore) {
            this.loadMore();
        }
    }

    private void loadMore() {
        // Drops the call while any search or page request is out, so the same page is not
        // requested twice.
        if (this.loading) return;
        this.loading = true;
        // The offset is the number of results held, e.g. 30 after two pages, so the server is
        // asked for rows 30 to 44.
        AudioAccoSearchListView.requestAccompanySearch(this.loadMoreCallback, this.keyword, this.results.size(), 15);
    }

    @Override
    public void onClick(View v) {
        // Leaves through the host activity's back handling; the context must be a
        // CyvoZoBaseActivity or the cast throws.
        if (v.getId() == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //点击搜索历史记录搜索
        String k = this.historyAdapter.getItem(position);
        if (TextUtils.isEmpty(k)) return;

        // Filling the header first keeps the shown text equal to the keyword; passing true adds
        // the keyword to history again.
        this.searchHeadView.setText(k);
        this.search(k, true);

        //并隐藏输入法
        AudioAccoSearchListView.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the tap through this view's message queue; the context must be
                // an Activity for the cast.
                KeyboardUtils.hideKeyboardFromWindow((Activity) AudioAccoSearchListView.this.getContext(), AudioAccoSearchListView.this.getWindowToken());
            }
        }, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            // Hides the keyboard when a touch lands inside the header; any exception from the
            // check or the cast is printed and swallowed so touch dispatch goes on.
            if (AppUtils2.isTouchInsideView(motionEvent, this.searchHeadView)) {
                KeyboardUtils.hideKeyboardFromWindow((Activity) this.getContext(), this.getWindowToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every intercepted touch, wherever it lands, and only clears the header edit
        // text's focus; returning the super result leaves touch handling to the children as
        // before.
        this.searchHeadView.search();
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Sends one GET for count results from offset start, with both numbers sent as strings; the
     * request is subscribed at once and its outcome reaches only the given callback.
     */
    public static void requestAccompanySearch(HttpCallback<HttpResponse2<AccompanyListModel>> callback, String key, int start, int count) {
        AudioAccoSearchListView.RequestAccompanySearchParam param = new AudioAccoSearchListView.RequestAccompanySearchParam();
        param.keyword = key;
        param.start = String.valueOf(start);
        param.count = String.valueOf(count);
        HttpRequester.requestGet(param, new HttpResponse2<>(AccompanyListModel.class), callback, (byte) 0).subscribe();
    }

    /**
     * The annotation chooses the endpoint by URL key and builder; the three fields carry the
     * keyword and paging values that requestAccompanySearch fills in.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ACCOMPAYN_SEARCH", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestAccompanySearchParam extends ParamEntity {
        public String keyword;
        public String start;
        public String count;
    }

    /**
     * Ends paging when fewer than one page of 15 is held, also setting totalCount to the held
     * count, or when the held count reaches totalCount. Example: total 40 and 45 held stops
     * paging; total 40 and 30 held keeps it.
     */
    private void updateLoadMoreState(int totalCount) {
        if (this.results.size() < 15) {
            this.totalCount = this.results.size();
            this.canLoadMore = false;
        } else if (this.results.size() >= this.totalCount) {
            this.canLoadMore = false;
        }
    }

    /**
     * An empty key still overwrites keyword but returns before any request or history change.
     */
    private void search(String key, boolean history) {
        this.keyword = key;

        if (TextUtils.isEmpty(key)) return;

        // While a request is out, the search is put off one second and replaces any pending retry,
        // so quick typing ends in one request; the runnable reads keyword when it runs, which
        // gives it the latest word.
        if (this.loading) {
            mainHandler.removeCallbacks(this.searchRunnable);
            mainHandler.postDelayed(this.searchRunnable, 1000);
            if (history) this.searchHistory.addHistory(this.keyword);
            return;
        }

        if (history) this.searchHistory.addHistory(this.keyword);
        // With no request out, the search runs on the view's next queue pass, and the result list
        // is shown at once.
        this.post(this.searchRunnable);
        this.showSearchResults();
    }

    /**
     * First-page handler: it replaces the held results or clears them, and sets the empty or
     * failure message.
     */
    private HttpCallback<HttpResponse2<AccompanyListModel>> searchCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // The raw HttpCallback type is why the response has to be cast here.
            this.handleResponse((HttpResponse2) httpResponse);
        }

        public void handleResponse(HttpResponse2<AccompanyListModel> response) {
            AudioAccoSearchListView.this.loading = false;
            if (response != null && response.isSuccess()) {
                AccompanyListModel model = response.getResultEntity();
                // A success without a body clears the list but leaves emptyView and totalCount as
                // they were.
                if (model == null) {
                    AudioAccoSearchListView.this.clearResults();
                    return;
                }
                AudioAccoSearchListView.this.totalCount = model.total;
                if (CollectionUtils.isEmpty(model.results)) {
                    AudioAccoSearchListView.this.clearResults();
                    AudioAccoSearchListView.this.updateLoadMoreState(AudioAccoSearchListView.this.totalCount);
                    // An empty page shows the no-results text; updateLoadMoreState turns paging
                    // off, since 0 is under 15.
                    AudioAccoSearchListView.this.emptyView.setText(R.string.audio_acco_search_empty);
                    AudioAccoSearchListView.this.emptyView.setVisibility(VISIBLE);
                } else {
                    AudioAccoSearchListView.this.emptyView.setVisibility(GONE);
                    // The response's list becomes both the field and the adapter data, so later
                    // pages are appended to it.
                    AudioAccoSearchListView.this.results = model.results;
                    AudioAccoSearchListView.this.searchAdapter.setData(AudioAccoSearchListView.this.results);
                    AudioAccoSearchListView.this.updateLoadMoreState(AudioAccoSearchListView.this.totalCount);
                }
            } else {
                // A failed or null response shows the failure text and empties the list.
                AudioAccoSearchListView.this.emptyView.setText(R.string.audio_acco_search_fail);
                AudioAccoSearchListView.this.emptyView.setVisibility(VISIBLE);
                AudioAccoSearchListView.this.clearResults();
            }

        }

        @Override
        public void onFail(int i, String s) {
            AudioAccoSearchListView.this.loading = false;
            AudioAccoSearchListView.this.emptyView.setText(R.string.audio_acco_search_fail);
            AudioAccoSearchListView.this.emptyView.setVisibility(VISIBLE);
            AudioAccoSearchListView.this.clearResults();
        }
    };

    /**
     * Next-page handler: it appends to the held list in place; a failure or a bodiless response
     * only clears the loading flag and keeps the held results and the paging flag.
     */
    private HttpCallback<HttpResponse2<AccompanyListModel>> loadMoreCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse httpResponse) {
            this.handleResponse((HttpResponse2) httpResponse);
        }

        public void handleResponse(HttpResponse2<AccompanyListModel> response) {
            AudioAccoSearchListView.this.loading = false;
            if (response != null && response.isSuccess()) {
                AccompanyListModel model = response.getResultEntity();
                if (model == null) return;

                AudioAccoSearchListView.this.totalCount = model.total;
                if (CollectionUtils.isEmpty(model.results)) {
                    // Paging stops here only if fewer than 15 are held or the held count has
                    // reached the total.
                    AudioAccoSearchListView.this.updateLoadMoreState(AudioAccoSearchListView.this.totalCount);
                } else {
                    AudioAccoSearchListView.this.results.addAll(model.results);
                    AudioAccoSearchListView.this.searchAdapter.notifyDataSetChanged();
                    AudioAccoSearchListView.this.updateLoadMoreState(AudioAccoSearchListView.this.totalCount);
                }
            }
        }

        @Override
        public void onFail(int i, String s) {
            AudioAccoSearchListView.this.loading = false;
        }
    };

    /**
     * Always fetches from offset 0 with the keyword current when it runs, and re-enables paging
     * for the new result set; loading is set before the request so that loadMore and search wait.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            AudioAccoSearchListView.this.enableLoadMore();
            AudioAccoSearchListView.this.recListView.setVisibility(INVISIBLE);
            AudioAccoSearchListView.this.searchListView.setVisibility(VISIBLE);
            AudioAccoSearchListView.this.loading = true;
            AudioAccoSearchListView.requestAccompanySearch(AudioAccoSearchListView.this.searchCallback, AudioAccoSearchListView.this.keyword, 0, 15);
        }
    };

    private void enableLoadMore() {
        this.canLoadMore = true;
    }

    private void clearResults() {
        // Empties the list the adapter already holds instead of replacing it, then turns paging
        // back on.
        if (this.results != null) this.results.clear();
        this.searchAdapter.notifyDataSetChanged();
        this.canLoadMore = true;
    }

    @Override
    public void onSearch(String keyword) {
        // A submitted keyword is saved to history; a typed word, in onWordChanged, is searched
        // without being saved.
        this.search(keyword, true);
    }

    @Override
    public void onFocusChange() {
        // Focus on the header shows the stored keywords.
        this.showHistory();
    }

    @Override
    public void onWordChanged(String key) {
        this.search(key, false);
    }

    @Override
    public void onDeleteClick() {
        // Deleting the header text goes back to the recommendations; results already held stay in
        // the hidden list.
        this.showRecView();
    }

}
