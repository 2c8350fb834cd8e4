/*
 * Drives a nearby screen with two subtabs, one listing live rooms and one listing people, by
 * fetching pages from a NearbyApi through RxJava and feeding one NearbyItemDiffer that the view
 * shows. On the live tab, a paged live request and a city recommendation request run at the same
 * time. The loading and recommendLoading flags track each request, and only the request that
 * finishes second saves the cache, refreshes the empty view and cancels the shared 30 second
 * timeout. Callers first call loadSubtabs, then enterTab, switchTab or refreshTab, which reset
 * paging state, renew the request tag and start the tab's loads; loadMore then pages on from the
 * stored offset. Every call to the view goes through a weak proxy, so calls made after the view is
 * gone have no effect.
 */
package com.quavatro.cyvozo.business.neighbour.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.TempCache;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.HallConstants;
import com.quavatro.cyvozo.business.homehall.api.HallListTracker;
import com.quavatro.cyvozo.business.homehall.api.entity.HallNearbyResponseBean;
import com.quavatro.cyvozo.business.homehall.api.entity.LiveInfo;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.NeighbourContract;
import com.quavatro.cyvozo.business.neighbour.entity.NearbyPeopleEntity;
import com.quavatro.cyvozo.business.neighbour.entity.PlaceHolderEntity;
import com.quavatro.cyvozo.business.neighbour.entity.SubtabsEntity;
import com.quavatro.cyvozo.business.neighbour.entity.UpdateLocalPeoplesThresholdEnitity;
import com.quavatro.cyvozo.business.neighbour.model.EmptyPlaceHolderModel;
import com.quavatro.cyvozo.business.neighbour.model.HallNearbyDataModel;
import com.quavatro.cyvozo.business.neighbour.model.LoadMoreFooter;
import com.quavatro.cyvozo.business.neighbour.model.NearbyChangeModel;
import com.quavatro.cyvozo.business.neighbour.model.NearbyLiveItemModel;
import com.quavatro.cyvozo.business.neighbour.model.NearbyPeopleItemModel;
import com.quavatro.cyvozo.business.neighbour.model.NearbyRecommendTab;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.ILiveFilter;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.NearbyItemDiffer;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserRefresh;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserShow;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.storagecomponent.api.StorageConfig2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import xin.banana.stream.Pipeline;

public class NearbyPresenter {
    /**
     * Holds the live-tab requests and the timeout timer so that release() can cancel them
     * together; the people, subtab, placeholder and local-refresh requests are never added here.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set from the server's show_recommend flag in onLiveLoaded and forced true on the offline
     * path; it decides whether the list gets a recommendation section and whether saveCache
     * includes recommendInfos.
     */
    public boolean showRecommend = false;
    /**
     * One shared 30 second main-thread timer, created only while this field is null; whichever of
     * the live and recommendation requests finishes second unsubscribes it.
     */
    private Subscription timeoutSubscription;
    private int gender;
    /**
     * Paging cursor. For live pages it is copied from the server's bean.offset, and for people
     * pages it grows by one for each non-empty page; 0 means the next request is a first page.
     */
    private int offset;
    private boolean hasMore = true;
    /**
     * Counts successful live pages since resetState, so a value of 1 marks the first page: that
     * page replaces the list and is written to the disk cache.
     */
    private int page;
    /**
     * Set by reload() and cleared when the list is next built, so that only a user-requested
     * reload scrolls the view to the people section header.
     */
    private boolean scrollPending;
    private NeighbourContract.NearbyView view;
    /**
     * The single adapter handed to the view in initAdapter; every method below reads or replaces
     * its items.
     */
    private NearbyItemDiffer listAdapter;
    /**
     * Placeholder row used when there are no live rows; loadPlaceHolder fills in its text and
     * portrait.
     */
    private EmptyPlaceHolderModel headerModel;
    /**
     * Section header placed before recommended rows; its position in the adapter is what updateTab
     * receives.
     */
    private NearbyRecommendTab peopleHeader;
    /**
     * End-of-list row. It is appended once hasMore is false, and while it is present, later people
     * pages are not appended.
     */
    private AdapterItem<EmptyViewHolder> adapter;
    private SubtabsEntity.Item currentTab;
    /**
     * 1 when the star filter is on, otherwise 0; it is sent with every live page request.
     */
    private int filterFlag;
    private String source;
    private NeighbourContract.NearbyApi dataModel;
    /**
     * Rows built from the latest recommendation response; buildDisplayList places them after the
     * live rows.
     */
    private ArrayList<AdapterItem<?>> recommendItems = new ArrayList<>();
    /**
     * Live rows across all pages loaded since the last reset, while pendingItems holds only the
     * most recent page for appending.
     */
    private ArrayList<AdapterItem<?>> liveItems = new ArrayList<>();
    private ArrayList<AdapterItem<?>> pendingItems = new ArrayList<>();
    /**
     * Raw live entries kept in step with liveItems so that saveCache can store them; resetState
     * does not clear this list, which instead empties itself on page 1.
     */
    private ArrayList<LiveInfo> liveInfos = new ArrayList<>();
    private ArrayList<LiveInfo> recommendInfos = new ArrayList<>();
    /**
     * Load-more footer installed on the adapter; resetState puts it back to state -1.
     */
    private LoadMoreFooter filterModel;

    /**
     * The view is wrapped before initAdapter runs, because initAdapter already calls
     * view.setFilter through the wrapper. firstLoad is set so that the first completed load skips
     * showUserCount.
     */
    public NearbyPresenter(NeighbourContract.NearbyView view, String source) {
        this.view = createViewProxy(view);
        this.source = source;

        dataModel = new HallNearbyDataModel();

        initAdapter();
        firstLoad = true;
    }

    /**
     * Builds the fixed rows once and installs them: the placeholder, the section header, the
     * footer and the end-of-list row. It then empties the adapter's own headers and footers and
     * hands the adapter to the view.
     */
    private void initAdapter() {
        peopleHeader = new NearbyRecommendTab();
        headerModel = new EmptyPlaceHolderModel();
        filterModel = new LoadMoreFooter();
        // The end-of-list row reuses the platform one-line list layout and styles its text on
        // every bind, giving gray, centered, 12sp text.
        adapter = new AdapterItem<EmptyViewHolder>() {
            @Override
            public int getLayoutRes() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public CementAdapter.ViewHolderCreator<EmptyViewHolder> getViewHolderCreator() {
                return EmptyViewHolder::new;
            }

            @Override
            public void bindData(EmptyViewHolder viewHolder) {
                super.bindData(viewHolder);
                TextView text = (TextView) viewHolder.itemView.findViewById(android.R.id.text1);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.GRAY);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                text.setText("暂无更多数据");
            }

            // Both comparisons report no match, so the differ never treats this row as the same
            // as, or as having the same content as, any other row.
            @Override
            public boolean isItemTheSame(AdapterItem<?> adapterItem) {
                return false;
            }

            @Override
            public boolean isContentTheSame(AdapterItem<?> adapterItem) {
                return false;
            }
        };

        listAdapter = new NearbyItemDiffer();
        // Stable ids are turned off and leftover headers and footers are removed, so that the
        // load-more footer installed next is the only extra row.
        listAdapter.setHasStableIds(false);
        listAdapter.removeAllHeaders();
        listAdapter.removeAllFooters();
        listAdapter.setLoadMoreItem(filterModel);

        view.setFilter(listAdapter);
    }

    /**
     * Dispatches on tab_id. The live tab starts the paged live request and the city recommendation
     * request together, or falls back to the cached path when offline. The people tab only loads
     * its first page. Any other id is logged but still becomes currentTab.
     */
    private void onTabChanged(SubtabsEntity.Item tab) {
        if (TextUtils.equals(tab.tab_id, "nearby_live")) {
            if (timeoutSubscription == null) {
                timeoutSubscription = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        IKLog.info("HallNearbyLiveView", "dealTimeOut TimeOut");
                        onTimeout();
                    }
                }, 30L, TimeUnit.SECONDS);
            }

            subscriptions.add(timeoutSubscription);
            IKLog.info("HallNearbyLiveView", "updateData ");

            // The offline branch has to set currentTab itself, because returning early skips the
            // assignment at the end of the method.
            if (!Network.isNetworkAvailable(AppContext.getContext())) {
                IKLog.info("HallNearbyLiveView", "updateCacheData ");
                loadCache(tab);
                if (view != null)
                    view.onLoadMore();
                this.currentTab = tab;
                return;
            }
            int pagetodo = 0;

            // loadNearbyLives sets loading to true before loadNearbyByCity starts, so the
            // recommendation callback can tell whether the live page is still pending.
            loadNearbyLives(pagetodo);

            //动态推荐/
            loadNearbyByCity(tab);

        } else if (TextUtils.equals(tab.tab_id, "nearby_people")) {
            //此处会单独请求数据
            loadNearbyPeoples(0);
        } else {
            IKLog.info("HallNearbyLivePresenter:tabkey error!");
        }
        this.currentTab = tab;

    }

    /**
     * Clears both in-flight flags so that later callbacks are no longer held back. The error state
     * is shown only when the adapter holds no rows; rows that are already shown stay in place.
     */
    private void onTimeout() {
        recommendLoading = false;
        loading = false;
        if (listAdapter.getItems().size() == 0) {
            IKLog.info("HallNearbyLiveView", "dealTimeOut Adapter DataSize = 0 ");
            view.showError();
        }
    }

    /**
     * Only the live tab has a cached path; the people tab id does nothing here, and any other id
     * is logged.
     */
    public void loadCache(SubtabsEntity.Item tab) {
        if (TextUtils.equals(tab.tab_id, "nearby_live")) {
            loadCachedLive();
        } else if (!TextUtils.equals(tab.tab_id, "nearby_people")) {
            IKLog.info("HallNearbyLivePresenterudpatecacheData fail!");
        }
    }

    /**
     * Offline load: it sets loading and showRecommend, then shows the rows from fetchHallNearby.
     * When those are empty, it fetches recommendations so that the list shows the placeholder
     * followed by the recommended rows.
     */
    private void loadCachedLive() {
        loading = true;
        showRecommend = true;

        dataModel.fetchHallNearby().subscribe(new Action1<HallNearbyResponseBean>() {
            @Override
            public void call(HallNearbyResponseBean response) {
                loading = false;

                // A null response is treated as an empty list, so liveItems is emptied and page
                // becomes 1 before the null check returns; in that case loading is already false
                // and hasMore is left as it was.
                List<LiveInfo> list = response != null ? response.data : Collections.<LiveInfo>emptyList();

                liveItems = toLiveModels(list);

                page = 1;

                if (response == null) {
                    return;
                }

                hasMore = response.has_more != 0;

                listAdapter.setHasMore(hasMore);

                if (CollectionUtils.isEmpty(liveItems)) {
                    liveInfos.clear();
                    // The flag is raised before the nested request so that refreshSelection and
                    // maybeUpdateCache wait until its callback clears it.
                    recommendLoading = true;

                    dataModel.fetchHallNearbyRecommend().doOnNext(new Action1<HallNearbyResponseBean>() {
                        @Override
                        public void call(HallNearbyResponseBean response) {
                            recommendLoading = false;
                            List<LiveInfo> list = response != null ? response.data : Collections.<LiveInfo>emptyList();
                            recommendInfos.clear();
                            recommendItems = toLiveModels(list);

                            refreshSelection();

                            maybeUpdateCache();
                        }
                    }).subscribe(new DefaultSubscriber("load nearby cache"));

                } else {
                    listAdapter.setItems(liveItems);
                    maybeUpdateCache();
                }
            }
        });
    }

    /**
     * Fetches city-based recommendations tagged with the current hallTag. A non-empty result
     * replaces recommendItems and recommendInfos, while an empty or missing result leaves the
     * previous rows in place. The result is then saved to disk, and the list is rebuilt if the
     * live request has finished.
     */
    private void loadNearbyByCity(SubtabsEntity.Item tab) {
        if (timeoutSubscription == null) {
            timeoutSubscription = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    IKLog.info("HallNearbyLiveView", "dealTimeOut TimeOut");
                    onTimeout();
                }
            }, 30L, TimeUnit.SECONDS);
        }
        subscriptions.add(timeoutSubscription);

        recommendLoading = true;
        Subscription subscription = dataModel.fetchNearbyByCity(HallConstants.hallTag).doOnNext(new Action1<HttpResponse<HallNearbyResponseBean>>() {
            @Override
            public void call(HttpResponse<HallNearbyResponseBean> response) {
                recommendLoading = false;
                // If the live page has already come back, this response is the second of the pair,
                // so the timer is cancelled here; otherwise onLiveLoaded cancels it once it sees
                // recommendLoading is false.
                if (!loading)//已经回来了，去掉定时
                    timeoutSubscription.unsubscribe();
                // A null response returns before the list is rebuilt, but only after
                // recommendLoading has been cleared.
                if (response == null) {
                    return;
                }

                final HallNearbyResponseBean bean = response.getResultEntity();

                if (bean != null && !CollectionUtils.isEmpty(bean.data)) {
                    recommendItems = toLiveModels(bean.data);
                    recommendInfos.clear();
                    recommendInfos.addAll(bean.data);
                    markDataSource(recommendInfos, "recommend");
                }

                // The bean is written on an io worker, so the callback does not wait for disk;
                // this happens even when the bean is null or empty.
                Schedulers.io().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        Pickles.getDefaultPickle().save("nearby_rec_data.cache", bean);
                    }
                });

                refreshSelection();

                maybeUpdateCache();
            }

        }).subscribe(new DefaultSubscriber("req nearby live data"));
        subscriptions.add(subscription);
    }

    /**
     * Used by reload: it refreshes only the recommendation section and keeps the live rows.
     * Offline, it uses loadHallNearbyRecommend instead of the city request.
     */
    private void loadNearby(SubtabsEntity.Item tab) {
        if (!Network.isNetworkAvailable(AppContext.getContext())) {
            IKLog.info("HallNearbyLiveView", "updateNearbyDataNet updateDataOnlyRecNearby isNetWorkAvailable  false");
            loadHallNearbyRecommend(tab);
            return;
        }
        loadNearbyByCity(tab);
    }

    /**
     * The people tab concatenates the network request with the local cache, so the first emission
     * that passes isSuccess runs through the whole chain. The step order matters: hasMore has to be set
     * before showLiveItems decides on the end marker.
     */
    private void loadNearbyPeoples(int offset) {
        // concat subscribes to the second source only after the first completes, and take(1) stops
        // at the first response whose error code is zero or greater, so the second source is read
        // only when the first passes nothing.
        Observable.concat(dataModel.fetchNearbyPeoplePage(offset), dataModel.fetchNearbyPeopleMore())
                .filter(NearbyPresenter::isSuccess)
                .take(1)
                .doOnNext(NearbyPresenter.this::updateHasMore)
                .map(NearbyPresenter::toPeopleItems)
                .doOnNext(NearbyPresenter.this::showLiveItems)
                .doOnNext(NearbyPresenter.this::showPeopleResult)
                .doOnNext(NearbyPresenter.this::applyRecPeoples)
                .doOnError(NearbyPresenter.this::onPeopleLoadError)
                .subscribe(new DefaultSubscriber("requestNearbyPeoples fail !"));
    }

    /**
     * Shows a page of people rows. For a first page it shows the subtab and replaces the rows,
     * unless the page is empty, in which case the old rows stay. Later pages are appended only
     * while the end row is absent. For example, a first page of 5 cards with has_more 0 gives 5
     * rows plus the end row, 6 in all.
     */
    private void showLiveItems(ArrayList<AdapterItem<?>> items) {
        if (NearbyPresenter.this.offset == 0) {
            NearbyPresenter.this.view.showSubtab(NearbyPresenter.this.currentTab);    //先显示subtab
            if (items.size() > 0) {
                NearbyPresenter.this.listAdapter.setItems(items);
            }
        } else {
            if (!NearbyPresenter.this.listAdapter.containsItem(NearbyPresenter.this.adapter)) {
                NearbyPresenter.this.listAdapter.addItems(items);
            }
        }

        if (!NearbyPresenter.this.hasMore) {
            if (NearbyPresenter.this.listAdapter.getItems().size() != 0 && !NearbyPresenter.this.listAdapter.containsItem(NearbyPresenter.this.adapter)) {
                NearbyPresenter.this.listAdapter.addItem(NearbyPresenter.this.adapter);
            }
        }
    }

    /**
     * offset is incremented only for a non-empty page. Because this step runs after showLiveItems,
     * that method still sees offset 0 for a first page.
     */
    private void showPeopleResult(ArrayList<AdapterItem<?>> items) {
        if (items.size() == 0) {
            NearbyPresenter.this.view.showPlaceHolder();
        } else {
            NearbyPresenter.this.offset++;
            NearbyPresenter.this.view.hideLoading();
        }

        NearbyPresenter.this.view.showEmpty();
    }

    /**
     * If more pages exist or location is available, the rows are finalized. When offset is still 0
     * at this point, the first page was empty, so setItems clears the list and updateEmptyView
     * shows the error. With no more pages and no location, the people recommendations are loaded
     * instead.
     */
    private void applyRecPeoples(ArrayList<AdapterItem<?>> items) {
        if (NearbyPresenter.this.hasMore || LocationManager.getInstance().isLocationAvailable()) {
            if (NearbyPresenter.this.offset == 0) {
                NearbyPresenter.this.listAdapter.setItems(items);
            }
            NearbyPresenter.this.listAdapter.removeAllFooters();
            NearbyPresenter.this.updateEmptyView();
        } else {
            loadRecPeoples();
        }
    }

    /**
     * Only has_more equal to 1 counts as more; a missing entity counts as no more.
     */
    private void updateHasMore(HttpResponse<NearbyPeopleEntity> response) {
        NearbyPresenter.this.hasMore = response.getResultEntity()
                != null && response.getResultEntity().has_more == 1;
        NearbyPresenter.this.listAdapter.setHasMore(NearbyPresenter.this.hasMore);
    }

    /**
     * True while a recommendation request is in flight. Together with loading, it decides which
     * callback finishes the load and cancels the timer.
     */
    private boolean recommendLoading = false;

    private void loadRecPeoples() {
        // Without take(1), every valid response from both sources reaches showPeoples, so a later
        // response replaces the rows that an earlier one showed. A response is valid when it
        // succeeded and its cards list is not null.
        Observable.concat(dataModel.fetchNearbyPeopleList(), dataModel.fetchNearbyPeopleRefresh())
                .filter(NearbyPresenter::isRecPeoplesValid)
                .map(NearbyPresenter::extractPeoples)
                .doOnNext(NearbyPresenter.this::showPeoples)
                .subscribe(new DefaultSubscriber("requestNearbyRecPeoples fail !"));
    }

    /**
     * True from the start of a live page request until its response arrives or the timeout fires;
     * while it is set, loadMore does nothing, and refreshSelection and maybeUpdateCache wait.
     */
    private boolean loading = false;

    /**
     * Requests one live page at the given offset with the current gender and star filters; t1
     * marks the start time so that onLiveLoaded can log how long the request took.
     */
    private void loadNearbyLives(int offset) {
        loading = true;
        final long t1 = System.currentTimeMillis();
        Subscription subscription = dataModel.fetchSameCityNearby(offset, gender, filterFlag, HallConstants.hallTag)
                .doOnError(NearbyPresenter.this::onLiveLoadError)
                .doOnNext(response -> NearbyPresenter.this.onLiveLoaded(t1, response))
                .subscribe(new DefaultSubscriber("req nearby live data"));

        subscriptions.add(subscription);
    }

    private void onLiveLoadError(Throwable t) {
        if (NearbyPresenter.this.view != null) {
            NearbyPresenter.this.view.onLoadMore();
        }

        IKLog.info("HallNearbyLiveView", "requestNearbyLives error");
    }

    /**
     * Set only by the constructor and cleared by the first scrollToTop, so the first completed
     * load never calls showUserCount; resetState leaves it alone.
     */
    private boolean firstLoad;

    /**
     * Handles a live page. It clears loading and cancels the timer if the recommendation request
     * has finished. On success it drops invalid rooms, takes the server's offset, hasMore and
     * showRecommend, adds the page to the rows and updates the view. On failure it shows either
     * the load-more state or the placeholder.
     */
    private void onLiveLoaded(long t1, HttpResponse<HallNearbyResponseBean> response) {
        final long t2 = System.currentTimeMillis();
        long requestCost = t2 - t1;
        IKLog.info("HallNearbyLiveView", "updateNearbyDataNet doOnNext RequestCost = " + requestCost);
        NearbyPresenter.this.loading = false;

        if (recommendLoading == false)//已经回来了，去掉定时
            timeoutSubscription.unsubscribe();

        // A null response returns before maybeUpdateCache, so the list is not finalized on this
        // path.
        if (response == null) {
            IKLog.info("HallNearbyLiveView", "updateNearbyDataNet doOnNext return");
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            Log.i("HallNearbyLivePresenter", "loadMore: 加载附近列表" + " code=" + response.getErrorCode() + " msg=" + response.getErrorMessage());
        }

        final HallNearbyResponseBean bean = response.getResultEntity();
        boolean isSuccess = response.isSuccess() && bean != null;

        if (isSuccess) {

            // Keeps only entries with live_info and a room_id above 0; the disk cache written
            // below still stores the unfiltered bean.
            List<LiveInfo> liveList = Pipeline.adapt(bean.data)
                    .filter(NearbyPresenter::isValidLive)
                    .toList();

            NearbyPresenter.this.offset = bean.offset;

            NearbyPresenter.this.hasMore = bean.has_more != 0;
            NearbyPresenter.this.showRecommend = bean.show_recommend != 0;

            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("HallNearbyLivePresenter", "call: success load offset=" + bean.offset + " hasMore=" + bean.has_more);
            }

            // page counts successes only, so a failed first request leaves it at 0 and the next
            // success still counts as page 1.
            NearbyPresenter.this.page++;

            if (NearbyPresenter.this.page == 1) {
                // Drops the previous tab's raw entries, since resetState does not clear liveInfos.
                NearbyPresenter.this.liveInfos.clear();
                Schedulers.io().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        NearbyPresenter.cacheLiveResponse(bean);
                    }
                });
            }
            markDataSource(liveList, "nearby");
            NearbyPresenter.this.liveInfos.addAll(liveList);
            // pendingItems holds only this page, which updateNearbyView appends when page is above
            // 1; liveItems keeps the running total used for a rebuild.
            NearbyPresenter.this.pendingItems = toLiveModels(liveList);
            NearbyPresenter.this.liveItems.addAll(NearbyPresenter.this.pendingItems);

            NearbyPresenter.this.updateNearbyView();
            NearbyPresenter.this.listAdapter.setHasMore(NearbyPresenter.this.hasMore);
            NearbyPresenter.this.view.hideLoading();
        } else {
            IKLog.info("HallNearbyLiveView", "updateNearbyDataNet doOnNext isSuccess = false");
            // This checks the stored offset, which a failed request leaves unchanged, so 0 means
            // that no page has loaded yet.
            if (NearbyPresenter.this.offset == 0) {
                NearbyPresenter.this.view.onLoadMore();
            } else {
                NearbyPresenter.this.view.showPlaceHolder();
            }
        }

        // Runs for both success and failure, so a failed live page can still finish the load once
        // the recommendations are done.
        maybeUpdateCache();
    }

    private static boolean isValidLive(LiveInfo info) {
        return info != null && info.live_info != null && info.live_info.room_id > 0;
    }

    private static void cacheLiveResponse(HallNearbyResponseBean bean) {
        Pickles.getDefaultPickle().save("nearby_data.cache", bean);
    }

    /**
     * Returns a first-page request with the current filters and tag without subscribing to it;
     * none of this presenter's state changes when it emits.
     */
    public Observable<HttpResponse<HallNearbyResponseBean>> requestFirstNearbyPage() {
        return dataModel.fetchSameCityNearby(0, gender, filterFlag, HallConstants.hallTag);
    }

    /**
     * Any non-negative error code counts as success, so code 0 passes; the recommended-people path
     * uses response.isSuccess() instead.
     */
    private static Boolean isSuccess(HttpResponse response) {
        return response.getErrorCode() >= 0;
    }

    /**
     * Raw types let this function serve as the map step on the untyped response. Cards without a
     * live creator whose id is above 0 are dropped, and each remaining card becomes a row tagged
     * "nearby_people_hi". A null or empty entity gives an empty list.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList toPeopleItems(HttpResponse response) {
        ArrayList<AdapterItem<?>> peoples = new ArrayList<>();
        NearbyPeopleEntity peopleEntity = (NearbyPeopleEntity) response.getResultEntity();

        if (peopleEntity != null && !CollectionUtils.isEmpty(peopleEntity.cards)) {
            Pipeline.adapt(peopleEntity.cards)
                    .filter(NearbyPresenter::hasLiveCreator)
                    .forEach((xin.banana.function.Consumer<NearbyPeopleEntity.People>) p -> NearbyPresenter.addPeopleItem(peoples, p));
        }
        return peoples;
    }

    private static void addPeopleItem(ArrayList list, NearbyPeopleEntity.People people) {
        list.add(new NearbyPeopleItemModel(people.getData(), "nearby_people_hi"));
    }

    private static boolean hasLiveCreator(NearbyPeopleEntity.People p) {
        return p.getData() != null &&
                p.getData().getLive_info() != null &&
                p.getData().getLive_info().getCreator() != null &&
                p.getData().getLive_info().getCreator().id > 0;
    }

    /**
     * A response is valid only when it succeeded and carries a non-null cards list; an empty list
     * still passes.
     */
    private static Boolean isRecPeoplesValid(HttpResponse<NearbyPeopleEntity> response) {
        return response.isSuccess() && response.getResultEntity().cards != null;
    }

    private static NearbyPeopleEntity extractPeoples(HttpResponse<NearbyPeopleEntity> response) {
        return response.getResultEntity();
    }

    /**
     * Copy of the rows last built by showPeoples; nothing in this class reads it.
     */
    private ArrayList<AdapterItem<?>> displayItems = new ArrayList<>();

    /**
     * Replaces the whole list with recommended people. With at least one card, the placeholder,
     * the section header and the cards are followed by a NearbyChangeModel footer. Paging is
     * switched off. When a reload asked for it, the view scrolls to the header, which sits at
     * index 1 because the placeholder is at 0.
     */
    private void showPeoples(NearbyPeopleEntity entity) {
        ArrayList<AdapterItem<?>> items = new ArrayList<>();

        if (entity.cards.size() > 0) {
            items.add(headerModel);
            items.add(peopleHeader);
        }

        for (NearbyPeopleEntity.People card : entity.cards) {
            NearbyPeopleItemModel item = new NearbyPeopleItemModel(card.getData(), "near_user_hi");
            items.add(item);
        }

        listAdapter.setItems(items);
        listAdapter.removeAllFooters();

        if (entity.cards.size() > 0) {
            listAdapter.addFooter(new NearbyChangeModel());
        }

        listAdapter.setHasMore(false);

        int tabIdx = -1;

        if (scrollPending) {
            // Without cards, the header is not in the list and indexOf returns -1, the same value
            // used when no scroll was requested.
            tabIdx = listAdapter.getItems().indexOf(peopleHeader);
        }

        scrollPending = false;
        displayItems = new ArrayList<>(items);
        if (view != null) {
            view.updateTab(tabIdx, true);
            view.showEmpty();
            view.hideLoading();
        }
        updateEmptyView();
    }

    private void onPeopleLoadError(Throwable t) {
        view.onLoadMore();
        view.showPlaceHolder();
    }

    /**
     * Builds the live rows, or the placeholder when there are none, followed by the recommendation
     * section. The adapter is replaced only when recommendations exist. For example, 3 live and 2
     * recommended rows give 7 items with the header at index 3.
     */
    private void buildDisplayList() {
        List<AdapterItem<?>> presentList = new ArrayList<>();
        if (CollectionUtils.isEmpty(liveItems)) {
            presentList.add(headerModel);
        } else {
            presentList.addAll(liveItems);
        }

        if (!CollectionUtils.isEmpty(recommendItems)) {
            presentList.add(peopleHeader);
            presentList.addAll(recommendItems);
            // Here NearbyChangeModel is a list row, whereas showPeoples adds it as a footer.
            presentList.add(new NearbyChangeModel());

            listAdapter.setItems(presentList);
        }
    }

    /**
     * On page 1 it shows the subtab and replaces the rows, unless recommendations are on, in which
     * case buildDisplayList builds them. Later pages append pendingItems. Once the recommendations
     * are back, it rebuilds the list with them and points the tab at the header.
     */
    private void updateNearbyView() {
        IKLog.info("HallNearbyLiveView", "checkNearbyData");
        boolean needUpdateTabs = false;

        if (page == 1) {
            view.showSubtab(currentTab);
            // When showRecommend is true and the recommendations are still loading, the list is
            // left as it was; the refreshSelection call in loadNearbyByCity builds it once loading
            // is false.
            if (!showRecommend) {
                listAdapter.setItems(liveItems);
            }
            listAdapter.removeAllFooters();
            view.showEmpty();
        } else {
            listAdapter.addItems(pendingItems);

            pendingItems.clear();
        }

        if (!recommendLoading && !CollectionUtils.isEmpty(recommendItems) && showRecommend) {
            needUpdateTabs = true;
        }

        if (needUpdateTabs) {
            buildDisplayList();
            int tabIdx = listAdapter.getItems().indexOf(peopleHeader);
            if (tabIdx != -1) {
                listAdapter.notifyItemRangeChanged(tabIdx, listAdapter.getItems().size());
                view.updateTab(tabIdx, true);
            }
        }
    }

    /**
     * Returns while a live page is pending. Otherwise it rebuilds the list with recommendations
     * and scrolls to the header only when a reload asked for it and the header is not the first
     * row; in every other case it calls updateTab(0, false).
     */
    private void refreshSelection() {
        if (loading) {
            return;
        }

        if (showRecommend) {
            buildDisplayList();

            int tabIdx = listAdapter.getItems().indexOf(peopleHeader);
            if (tabIdx > 0 && scrollPending) {
                scrollPending = false;
                view.updateTab(tabIdx, true);
            } else {
                view.updateTab(0, false);
            }
        } else {
            view.updateTab(0, false);
        }
    }

    /**
     * Offline recommendation load. A null response gives empty recommendItems, and
     * buildDisplayList then leaves the adapter unchanged; recommendInfos is not updated on this
     * path.
     */
    private void loadHallNearbyRecommend(SubtabsEntity.Item tab) {
        recommendLoading = true;
        dataModel.fetchHallNearbyRecommend().doOnNext(new Action1<HallNearbyResponseBean>() {
            @Override
            public void call(HallNearbyResponseBean response) {
                recommendLoading = false;
                List<LiveInfo> list = response != null ? response.data : Collections.<LiveInfo>emptyList();
                recommendItems = toLiveModels(list);

                refreshSelection();
                maybeUpdateCache();
            }
        }).subscribe(new DefaultSubscriber("load nearby cache"));
    }

    /**
     * Does its work only once neither request is pending, so of two concurrent requests, only the
     * second to return saves the cache, calls scrollToTop and updates the empty view.
     */
    private void maybeUpdateCache() {
        if (loading || recommendLoading) {
            return;
        }

        saveCache();

        scrollToTop();

        updateEmptyView();
    }

    /**
     * Publishes the raw entries under the shared TempCache key: the live entries alone, or the
     * live entries followed by the recommendations in a new list when showRecommend is true.
     */
    public void saveCache() {
        if (!showRecommend) {
            TempCache.put("FUJINABCD", liveInfos);
        } else {
            ArrayList<LiveInfo> cacheArray = new ArrayList<>();
            cacheArray.addAll(liveInfos);
            cacheArray.addAll(recommendInfos);
            TempCache.put("FUJINABCD", cacheArray);
        }
    }

    /**
     * The first call only clears firstLoad. Later calls report showUserCount(-1L) when the first
     * live page has produced at least one row.
     */
    private void scrollToTop() {
        if (firstLoad) {
            firstLoad = false;
            return;
        }

        if (page == 1 && listAdapter.getItems().size() > 0) {
            view.showUserCount(-1L);
        }
    }

    /**
     * An empty adapter shows the error state; any rows at all trigger view.onRefresh().
     */
    private void updateEmptyView() {
        if (listAdapter.getItems().size() == 0) {
            IKLog.info("HallNearbyLiveView", "checkEmptyView Adapter DataSize = 0 ");
            view.showError();
        } else {
            view.onRefresh();
        }
    }

    /**
     * currentTab must already have been set through onTabChanged, because it is read directly
     * here. The live tab refreshes only its recommendations; the people tab reloads its
     * recommended people.
     */
    public void reload() {
        scrollPending = true;
        if (TextUtils.equals(currentTab.tab_id, "nearby_live")) {
            recommendItems.clear();
            loadNearby(currentTab);
        } else if (TextUtils.equals(currentTab.tab_id, "nearby_people")) {
            loadRecPeoples();
        }
    }

    /**
     * The guards run in a fixed order. Offline, it only hides the loading state; while a page is
     * loading or when no more pages exist, it does nothing. Otherwise it requests the next page at
     * the stored offset for the current tab.
     */
    public void loadMore() {

        if (!Network.isNetworkAvailable(AppContext.getContext())) {
            view.hideLoading();
            return;
        }

        if (loading) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("HallNearbyLivePresenter", "loadMore: 已经在加载了" + " offset=" + offset);
            }
            return;
        }

        if (!hasMore) {
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            Log.i("HallNearbyLivePresenter", "loadMore: 加载附近列表" + " offset=" + offset + " page=" + page);
        }

        if (TextUtils.equals(currentTab.tab_id, "nearby_live")) {
            // Creates the timer only when none exists, so an earlier timer that has been
            // unsubscribed is reused as it is.
            if (timeoutSubscription == null) {
                timeoutSubscription = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        IKLog.info("HallNearbyLiveView", "dealTimeOut TimeOut");
                        onTimeout();
                    }
                }, 30L, TimeUnit.SECONDS);
            }
            subscriptions.add(timeoutSubscription);

            loadNearbyLives(offset);
        } else if (TextUtils.equals(currentTab.tab_id, "nearby_people")) {
            loadNearbyPeoples(offset);
        } else {
            IKLog.info("HallNearbyLivePresenter:tabkey error!");
        }
    }

    /**
     * Only stores the filters; they take effect with the next live page request, for example
     * through enterTab.
     */
    public void setFilter(ILiveFilter.GENDER gender, boolean starFlag) {
        this.gender = gender.code();
        this.filterFlag = starFlag ? 1 : 0;
    }

    /**
     * Calls TempCache.take on the shared key with null, cancels all grouped requests and stops any
     * placeholder request that is still running.
     */
    public void release() {
        TempCache.take("FUJINABCD", null);
        subscriptions.clear();
        if (placeHolderSubscription != null && !placeHolderSubscription.isUnsubscribed()) {
            placeHolderSubscription.unsubscribe();
        }
    }

    public void loadSubtabs() {
        // Tries the network tabs and then the cached tabs. Every valid response reaches
        // showSubtabs, and the single-tab fallback is used only when neither source passes the
        // check.
        Observable.concat(dataModel.fetchSubtabs(), dataModel.fetchCachedSubtabs())
                .filter(NearbyPresenter.this::isSubtabsValid)
                .defaultIfEmpty(NearbyPresenter.this.createSubtabsRequest())
                .map(NearbyPresenter::extractSubtabs)
                .doOnNext(NearbyPresenter.this::showSubtabs)
                .doOnError(NearbyPresenter::onSubtabsError)
                .subscribe(new DefaultSubscriber("getSubtabs fail !"));
    }

    /**
     * Always selects the first tab and passes the view a copy of the tab list.
     */
    private void showSubtabs(SubtabsEntity entity) {
        if (view != null) {
            SubtabsEntity.Item currentTab = entity.tabs.get(0);
            view.setSubtabs(new ArrayList<>(entity.tabs), currentTab);
        } else {
            IKLog.info("HallNearbyLivePresenter:mView == null");
        }
    }

    private static SubtabsEntity extractSubtabs(HttpResponse response) {
        return (SubtabsEntity) response.getResultEntity();
    }

    private static void onSubtabsError(Throwable t) {
        IKLog.info("init subtab fail !");
    }

    // Fallback with a single live tab, used when no subtabs arrive
    private HttpResponse<SubtabsEntity> createSubtabsRequest() {
        // getResultEntity builds a new entity on every call, and isSuccess is forced true so that
        // the response looks like a successful one.
        return new HttpResponse2(SubtabsEntity.class) {
            @Override
            public Object getResultEntity() {
                return buildSubtabs();
            }

            SubtabsEntity buildSubtabs() {
                SubtabsEntity entity = new SubtabsEntity();
                entity.tabs = new ArrayList<>();
                SubtabsEntity.Item live = new SubtabsEntity.Item();
                live.tab_id = "nearby_live";
                live.tab_title = "附近的直播";
                entity.tabs.add(live);

                return entity;
            }

            @Override
            public boolean isSuccess() {
                return true;
            }
        };
    }

    /**
     * A response is valid only when it succeeded and carries at least one tab; the raw response
     * string is logged at verbose level first.
     */
    private Boolean isSubtabsValid(HttpResponse<SubtabsEntity> response) {
        IKLog.verbose("HallNearbyLivePresenter", "subtabsFilter() called with: response = [" + response.getResponseString() + "]");

        return response.isSuccess() && response.getResultEntity() != null && response.getResultEntity().tabs != null && response.getResultEntity().tabs.size() != 0;
    }

    /**
     * first and last are inclusive positions, and -1 means nothing is visible. For example, first
     * 2 and last 4 in a 10-row list collect rows 2 to 4, with pv_pos numbered from 1, so row 4
     * reports 5. If any live rows are visible, only they are reported and people rows are skipped.
     */
    public void trackVisibleItems(int first, int last, long duration) {
        if (-1 == first || -1 == last) {
            return;
        }
        List<AdapterItem<?>> items = listAdapter.getItems();
        List<LiveModel> liveModels = new ArrayList<>();
        ArrayList<NearbyPeopleEntity.People.DataBean> peoples = new ArrayList<>();
        if (items.size() > first && items.size() > last) {
            int idx = first;
            for (; idx <= last; idx++) {
                AdapterItem item = items.get(idx);
                if (item instanceof NearbyLiveItemModel) {
                    LiveModel live = ((NearbyLiveItemModel) item).liveInfo.live_info;
                    if (live != null) {
                        live.pv_pos = idx + 1;
                        liveModels.add(live);
                    }
                } else if (item instanceof NearbyPeopleItemModel) {
                    peoples.add(((NearbyPeopleItemModel) item).people);
                }
            }
        }

        // A positive duration is treated as a start time and turned into elapsed milliseconds,
        // capped at 10,000,000; zero or a negative value is passed on unchanged.
        if (duration > 0) {
            duration = System.currentTimeMillis() - duration;
            duration = Math.min(duration, 10000000);
        }

        if (liveModels.size() > 0) {
            //埋点附近直播曝光事件
            HallListTracker.trackRecCardShow(liveModels, duration, source);
        } else if (peoples.size() > 0) {
            // The people event is serialized and dispatched on the io executor rather than on the
            // caller's thread.
            RxExecutors.Io.execute(() -> reportPeopleShow(peoples));

        }
    }

    private static void reportPeopleShow(ArrayList<NearbyPeopleEntity.People.DataBean> peoples) {
        NearbyPresenter.reportNearUserShow(peoples);
    }

    /**
     * Sends one TrackNearUserShow event with tab_key "near_user" and the visible people encoded as
     * JSON.
     */
    public static void reportNearUserShow(ArrayList<NearbyPeopleEntity.People.DataBean> peoples) {
        TrackNearUserShow track = new TrackNearUserShow();
        track.tab_key = "near_user";
        track.cards = JsonUtils.toJson(peoples);
        TrackDispatcher.track(track);
    }

    /**
     * Rebuilds the static HallConstants.hallTag as "Nearby_", the current milliseconds, "_" and
     * the uid when logged in or the device id otherwise. Because the tag is static, every holder
     * of it sees the new value.
     */
    private void refreshHallTag() {
        HallConstants.hallTag = "Nearby_";
        final LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService.isLogin()) {
            int uid = loginService.getUid();
            HallConstants.hallTag += System.currentTimeMillis() + "_" + uid;
        } else {
            final DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
            HallConstants.hallTag += System.currentTimeMillis() + "_" + deviceIdProvider.getDeviceId();
        }
    }

    /**
     * Always returns a new list, empty for null or empty input, so callers can assign it to a
     * field in place of the old list.
     */
    private ArrayList<AdapterItem<?>> toLiveModels(List<LiveInfo> list) {
        ArrayList<AdapterItem<?>> liveModels = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return liveModels;
        }

        for (LiveInfo info : list) {
            NearbyLiveItemModel mModel = new NearbyLiveItemModel(info);
            liveModels.add(mModel);
        }

        return liveModels;
    }

    /**
     * Tags each LiveModel in place with the given source key and skips entries without live_info;
     * the parameter hides the liveInfos field of the same name.
     */
    private void markDataSource(List<LiveInfo> liveInfos, String dataSourceKey) {
        for (LiveInfo live : liveInfos) {
            final LiveModel liveModel = live.live_info;
            if (liveModel != null) {
                liveModel.dataSourceKey = dataSourceKey;
            }
        }
    }

    /**
     * Resets paging, the flags and the two row lists. It leaves liveInfos, recommendInfos,
     * pendingItems, the adapter's rows and the timer as they are.
     */
    private void resetState() {
        offset = 0;
        page = 0;
        loading = false;
        recommendLoading = false;
        hasMore = true;
        scrollPending = false;
        showRecommend = false;
        filterModel.setState(-1);
        liveItems.clear();
        recommendItems.clear();
    }

    /**
     * The filters are stored before anything is loaded, so the first live request already uses
     * them; the tag is renewed before onTabChanged sends requests.
     */
    public void enterTab(SubtabsEntity.Item tab, ILiveFilter.GENDER gender, boolean starFlag) {
        setFilter(gender, starFlag);
        resetState();
        refreshHallTag();
        onTabChanged(tab);
    }

    /**
     * Reloads the tab with the filters it already has and records a refresh event for the people
     * tab after the loads have started.
     */
    public void refreshTab(SubtabsEntity.Item tab) {
        resetState();
        refreshHallTag();
        onTabChanged(tab);
        if (tab != null && TextUtils.equals("nearby_people", tab.tab_id)) {
            trackRefresh();
        }
    }

    private void trackRefresh() {
        TrackNearUserRefresh track = new TrackNearUserRefresh();
        TrackDispatcher.track(track);
    }

    /**
     * Besides reloading the tab, it records a visit while the view reports filtering and fetches
     * that tab's placeholder.
     */
    public void switchTab(SubtabsEntity.Item tab) {
        if (view != null && view.isFiltering()) {
            trackTabVisit(tab);
        }
        resetState();
        refreshHallTag();
        onTabChanged(tab);
        loadPlaceHolder(tab);

    }

    /**
     * Only the latest placeholder request is kept, so that switching tabs can cancel the previous
     * one.
     */
    private Subscription placeHolderSubscription;

    /**
     * Fetches the placeholder for the tab and falls back to built-in texts with an empty portrait
     * when the response lacks text, etr_text or portrait. The chain then resolves the portrait to
     * a local file and stores the result in headerModel.
     */
    private void loadPlaceHolder(SubtabsEntity.Item tab) {
        if (placeHolderSubscription != null && !placeHolderSubscription.isUnsubscribed()) {
            placeHolderSubscription.unsubscribe();
        }

        final String tabId = tab.tab_id;

        placeHolderSubscription = dataModel.fetchPlaceHolder(tabId).filter(NearbyPresenter::isPlaceHolderValid)
                .defaultIfEmpty((HttpResponse<PlaceHolderEntity>) new HttpResponse2(PlaceHolderEntity.class) {
                    @Override
                    public Object getResultEntity() {
                        return buildPlaceHolder();
                    }

                    PlaceHolderEntity buildPlaceHolder() {
                        PlaceHolderEntity placeHolderEntity = new PlaceHolderEntity();
                        // text uses the people message only for "nearby_people", while etr_text
                        // uses the live message only for "nearby_live", so each field checks a
                        // different tab id.
                        placeHolderEntity.text = TextUtils.equals("nearby_people", tabId) ? "附近有3个帅哥美女正等你来撩" : "附近有3个高颜值主播正向你召唤";
                        placeHolderEntity.etr_text = TextUtils.equals("nearby_live", tabId) ? "点击开启定位权限，查看离你最近的主播" : "点击开启定位权限，查看更多附近的人";
                        placeHolderEntity.portrait = "";
                        return placeHolderEntity;
                    }
                })
                .map(response -> (PlaceHolderEntity) ((HttpResponse) response).getResultEntity())
                .flatMap(NearbyPresenter.this::loadPlaceHolderPortrait)
                .doOnNext(NearbyPresenter.this::savePlaceHolder)
                .subscribe(new DefaultSubscriber("requestEmptyDataPlaceHodler fail !"));
    }

    private static Boolean isPlaceHolderValid(HttpResponse<PlaceHolderEntity> response) {
        return response.getResultEntity() != null
                && !TextUtils.isEmpty(response.getResultEntity().text)
                && !TextUtils.isEmpty(response.getResultEntity().etr_text)
                && !TextUtils.isEmpty(response.getResultEntity().portrait);
    }

    /**
     * An empty portrait, or one already saved to disk, is stored by its filter, which then ends
     * the stream without emitting. Only a fresh download reaches the zip, which attaches the
     * downloaded file path to the entity.
     */
    private Observable<PlaceHolderEntity> loadPlaceHolderPortrait(PlaceHolderEntity placeHolderEntity) {
        return Observable.just(placeHolderEntity.portrait)
                .filter(url -> NearbyPresenter.this.checkEmptyPortrait(placeHolderEntity, url))
                .filter(url -> NearbyPresenter.this.checkCachedPortrait(placeHolderEntity, url))
                .map(NearbyPresenter::buildDownloadParam)
                .flatMap(NearbyPresenter::downloadPortrait)
                .zipWith(Observable.just(placeHolderEntity), NearbyPresenter::applyDownloadedPortrait);
    }

    /**
     * With no portrait, the entity is stored right away with an empty portrait, because this
     * filter ends the chain before the savePlaceHolder step runs.
     */
    private Boolean checkEmptyPortrait(PlaceHolderEntity placeHolderEntity, String portrait) {
        boolean needDownload = !TextUtils.isEmpty(portrait);

        if (!needDownload) {
            placeHolderEntity.portrait = "";
            savePlaceHolder(placeHolderEntity);
        }

        return needDownload;
    }

    private Boolean checkCachedPortrait(PlaceHolderEntity placeHolderEntity, String url) {
        // The folder and file name are built the same way as in buildDownloadParam, so a portrait
        // downloaded earlier is found here on later runs.
        final String folder = ServiceLocator.getInstance().getService(StorageConfig2.class).getCacheDir() + File.pathSeparator + "hall_nearby";
        final String fileName = FileHashing.hashString(url);
        final File file = new File(folder, fileName);

        final boolean isCached = file.exists();

        if (isCached) {
            placeHolderEntity.portrait = file.getAbsolutePath();
            savePlaceHolder(placeHolderEntity);
        }

        return !isCached;
    }

    private static ReqDonwloadParam buildDownloadParam(String url) {
        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.folder = ServiceLocator.getInstance().getService(StorageConfig2.class).getCacheDir() + File.pathSeparator + "hall_nearby";
        param.fileName = FileHashing.hashString(url);

        return param;
    }

    private static Observable<DownloadTask> downloadPortrait(ReqDonwloadParam param) {
        return Downloader.download(param);
    }

    /**
     * Keeps the original URL when the task is null or reports no file path.
     */
    private static PlaceHolderEntity applyDownloadedPortrait(DownloadTask downloadTask, PlaceHolderEntity entity) {

        if (downloadTask != null && !TextUtils.isEmpty(downloadTask.getFilePath())) {
            entity.portrait = downloadTask.getFilePath();
        }

        return entity;
    }

    private void savePlaceHolder(PlaceHolderEntity placeHolderEntity) {
        headerModel.setPlaceHolder(placeHolderEntity);
    }

    /**
     * Only the two known tab ids map to a track key; any other tab sends no event.
     */
    public void trackTabVisit(SubtabsEntity.Item tab) {
        if (tab != null) {
            String tabKey = "";
            if (TextUtils.equals(tab.tab_id, "nearby_live")) {
                tabKey = "near_live";
            } else if (TextUtils.equals(tab.tab_id, "nearby_people")) {
                tabKey = "near_user";
            }

            if (!TextUtils.isEmpty(tabKey)) {
                TrackHallTabVisit track = new TrackHallTabVisit();
                track.tab_key = tabKey;
                TrackDispatcher.track(track);
            }
        }
    }

    public void refreshLocalData() {
        // zip pairs the first emission of each request, so both must emit before unblurPeoples
        // runs; errors are only logged.
        Observable.zip(dataModel.fetchRecentVisitorFillRate(), dataModel.fetchLocalPeoplesThreshold(), NearbyPresenter::shouldRefreshLocal)
                .doOnNext(NearbyPresenter.this::unblurPeoples)
                .doOnError(NearbyPresenter::onRefreshError)
                .subscribe(new DefaultSubscriber("refreshLocalDataByCompletionRatio fail !"));
    }

    /**
     * True only when the first user's fill_rate is at least a threshold above 0. For example,
     * fill_rate 60 with threshold 50 gives true, and threshold 0 gives false whatever the fill
     * rate.
     */
    private static Boolean shouldRefreshLocal(HttpResponse<RecentVisitorFillRateEntity> fillRateTask,
                                              HttpResponse<UpdateLocalPeoplesThresholdEnitity> thresholdTask) {

        boolean hasFillRateData = fillRateTask.getResultEntity() != null && fillRateTask.getResultEntity().users != null && fillRateTask.getResultEntity().users.get(0) != null;
        boolean hasThreshold = thresholdTask.getResultEntity() != null && thresholdTask.getResultEntity().data > 0;

        boolean canCompare = hasFillRateData && hasThreshold;

        boolean exhibitionOk = canCompare && fillRateTask.getResultEntity().users.get(0).fill_rate >= thresholdTask.getResultEntity().data;

        return exhibitionOk;
    }

    /**
     * Clears is_fuzzy on every blurred people row and redraws each changed position. If anything
     * changed while the end row was present, it removes that row and turns paging back on, so
     * loadMore can continue.
     */
    private void unblurPeoples(Boolean exhibitionOk) {
        if (exhibitionOk) {
            boolean updated = false;
            for (int i = 0; i < NearbyPresenter.this.listAdapter.getItemCount(); i++) {
                AdapterItem item = NearbyPresenter.this.listAdapter.getItem(i);
                if (item instanceof NearbyPeopleItemModel) {
                    NearbyPeopleEntity.People.DataBean peopleItem = ((NearbyPeopleItemModel) item).people;
                    if (peopleItem.getIs_fuzzy() == 1) {
                        peopleItem.setIs_fuzzy(0);
                        NearbyPresenter.this.listAdapter.notifyItemChanged(i);
                        updated = true;
                    }
                }
            }

            if (updated && NearbyPresenter.this.listAdapter.containsItem(NearbyPresenter.this.adapter)) {
                NearbyPresenter.this.listAdapter.removeItem(NearbyPresenter.this.adapter);
                NearbyPresenter.this.listAdapter.setHasMore(true);
                NearbyPresenter.this.hasMore = true;
            }
        }
    }

    private static void onRefreshError(Throwable throwable) {
        IKLog.info("update fail !");
    }

    // Wraps the view so that calls after it has been collected are dropped
    private NeighbourContract.NearbyView createViewProxy(NeighbourContract.NearbyView view) {
        // The proxy implements only the interfaces declared directly on the view's own class, so
        // NearbyView must be among them or the cast fails.
        final Class<?> viewCls = view.getClass();
        return (NeighbourContract.NearbyView) Proxy.newProxyInstance(
                viewCls.getClassLoader(),
                viewCls.getInterfaces(),
                new NearbyPresenter.WeakViewHandler(view));
    }

    /**
     * Holds the view only through a WeakReference, so the presenter does not keep it alive. Once
     * the view has been collected, each call is dropped and returns null.
     */
    private static class WeakViewHandler implements InvocationHandler {
        private WeakReference<NeighbourContract.NearbyView> viewRef;

        private WeakViewHandler(NeighbourContract.NearbyView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            NeighbourContract.NearbyView view = viewRef.get();
            if (view != null) {
                return method.invoke(view, args);
            } else {
                return null;
            }
        }
    }
}
