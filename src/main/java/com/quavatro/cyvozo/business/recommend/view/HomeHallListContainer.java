/*
 * Hosts a grid of recommendation cards for one channel and sub-channel, with an arc header above
 * the cards and a load-more footer below them. initViews builds the adapter, a grid of 4 spans on
 * long screens or 2 otherwise, a spacing decoration and a scroll listener. That listener forwards
 * scroll, load-more and idle events to an optional callback. requestData refills the card list
 * from the repository, inserts a top-news card and notifies the adapter. On a configuration change
 * the grid and decoration are rebuilt, and two cards swap places if the span count changed.
 */
package com.quavatro.cyvozo.business.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.business.recommend.model.RecommendCache;
import com.quavatro.cyvozo.business.recommend.model.RecommendRepository;
import com.quavatro.cyvozo.business.recommend.view.banner.RecBannerStub;
import com.quavatro.cyvozo.business.recommend.view.head.HomeHallRecArcHeaderView;
import com.quavatro.cyvozo.business.recommend.view.widget.HomeHallLoadMoreView;
import com.quavatro.cyvozo.business.recommend.view.widget.LoadMoreScrollListener;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class HomeHallListContainer extends FrameLayout {

  private FlingSpeedRecycleView recyclerView;
  private SafeGridLayoutManager layoutManager;
  private HeaderFooterCardAdapter homeHallRecAdapter;
  private HomeHallLoadMoreView loadMoreView;
  private HomeRecResultModel recResultModel;
  private HomeHallRecArcHeaderView arcHeaderView;
  private IPreloadRecycleViewCallBack callBack;
  /**
   * Handed to the adapter through setData in initViews; requestData and insertTopNews change this
   * list and then the adapter is notified.
   */
  private List<HomeRecCard> data = new ArrayList();
  private String channel;
  private String subChannel;
  /**
   * Created on first use and reused afterwards, so the indexOf check in insertTopNews can find it
   * and keep it from being inserted twice.
   */
  private HomeRecCard topNewsCard;
  /**
   * Kept in a field so rebuildLayoutManager can remove the old decoration before it adds a new one
   * with the new span count.
   */
  private ItemSpacingDecoration spacingDecoration;


  public HomeRecResultModel getHomeRecResultModel() {
    return this.recResultModel;
  }

  public HomeHallRecArcHeaderView getHomeHallRecArcHeaderView() {
    return arcHeaderView;
  }

  public interface IPreloadRecycleViewCallBack {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void refreshPartData();

    void startScroll();

    boolean canRefreshPartData();

    void loadMoreData();

    boolean canLoadMore();

    boolean onItemLongClick(ViewGroup parent, int type);

    void onLoadFinishClick();
  }

  public void setPreloadRecycleViewCallBack(IPreloadRecycleViewCallBack callback) {
    this.callBack = callback;
  }

  public FlingSpeedRecycleView getRecyclerView() {
    return recyclerView;
  }

  public SafeGridLayoutManager getLayoutManager() {
    return layoutManager;
  }

  public HeaderFooterCardAdapter getHomeHallRecAdapter() {
    return homeHallRecAdapter;
  }

  /**
   * Returns the field itself, so callers see and change the same list that requestData fills.
   */
  public List<HomeRecCard> getmData() {
    return data;
  }

  public HomeHallLoadMoreView getHomeHallLoadMoreView() {
    return loadMoreView;
  }

  public HomeHallListContainer(Context context, String channel, String subChannel) {
    super(context);
    this.channel = channel;
    this.subChannel = subChannel;
    initViews();
  }

  private void initViews() {
    // Clears any existing children so the inflated layout is the only content.
    removeAllViews();
    LayoutInflater.from(getContext()).inflate(R.layout.home_rec_recyeview_layout, this);
    arcHeaderView = new HomeHallRecArcHeaderView(getContext());
    // Casts the context to Activity, so the constructor must be given an Activity context or this
    // line throws ClassCastException.
    homeHallRecAdapter = new HeaderFooterCardAdapter((Activity) getContext(), subChannel, channel);
    homeHallRecAdapter.addHeaderView(arcHeaderView);
    loadMoreView = new HomeHallLoadMoreView(getContext(), channel);
    loadMoreView.setOnLoadFinishClickListener(new HomeHallLoadMoreView.LoadFinishListener() {
      @Override
      public void onLoadFinishClick() {
        notifyLoadFinish();
      }
    });
    homeHallRecAdapter.addFooterView(loadMoreView);
    homeHallRecAdapter.setOnItemLongClickListener(
        new HeaderFooterCardAdapter.OnItemLongClickListener() {
          @Override
          public boolean OnItemLongClick(ViewGroup parent, int Type) {
            return handleItemLongClick(parent, Type);
          }
        });

    FlingSpeedRecycleView recyclerView = (FlingSpeedRecycleView) findViewById(R.id.recyclerView);
    this.recyclerView = recyclerView;

    // The width of each card in spans comes from the adapter through getSpanSize, so full-width
    // cards and the header and footer can span the whole row.
    layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.isLongScreen() ? 4 : 2);
    layoutManager.setRecycleChildrenOnDetach(true);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return HomeHallListContainer.this.getSpanSize(position);
      }
    });
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(homeHallRecAdapter);
    recyclerView.setHasFixedSize(true);

    // The decoration keeps the span count it was built with, so a rebuild replaces it to match the
    // new grid.
    spacingDecoration = new ItemSpacingDecoration(getContext(), layoutManager.getSpanCount());
    // Example: a screen 1080 px wide with 3 dp equal to 9 px and 2 spans gives total spacing
    // 2*9*2=36. With no padding the item width is (1080-36)/2=522.
    homeHallRecAdapter.setItemWidth(
        calculateSpanWidth(spacingDecoration, recyclerView, layoutManager.getSpanCount()));
    recyclerView.addItemDecoration(spacingDecoration);
    // Together with setSupportsChangeAnimations(false) below, this makes changed items redraw
    // without the change animation after notifyDataSetChanged.
    recyclerView.getItemAnimator().setChangeDuration(0L);
    recyclerView.setFlingSpeedY(0.7D);

    // Each hook checks callBack for null, so events that come before setPreloadRecycleViewCallBack
    // are dropped, and canLoadMore and onScrollIdle return false then.
    recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (callBack != null) {
          callBack.onScrollStateChanged(recyclerView, newState);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (callBack != null) {
          callBack.onScrolled(recyclerView, dx, dy);
        }
      }

      @Override
      public void onScrollStart() {
        if (callBack != null) {
          callBack.startScroll();
        }
      }

      @Override
      public boolean canLoadMore() {
        return callBack != null && callBack.canLoadMore();
      }

      @Override
      public void loadMore() {
        if (callBack != null) {
          callBack.loadMoreData();
        }
      }

      @Override
      public boolean onScrollIdle() {
        return callBack != null && callBack.canRefreshPartData();
      }
    });
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    recyclerView.setAdapter(homeHallRecAdapter);
    homeHallRecAdapter.setData(data);
  }

  private void notifyLoadFinish() {
    // Reads the field once into a local, so the null check and the call use the same reference.
    IPreloadRecycleViewCallBack callBack = this.callBack;
    if (callBack == null) {
      return;
    }
    callBack.onLoadFinishClick();
  }

  private boolean handleItemLongClick(ViewGroup parent, int type) {
    IPreloadRecycleViewCallBack callBack = this.callBack;
    if (callBack == null) {
      // With no callback the long click is reported as not handled.
      return false;
    }
    return callBack.onItemLongClick(parent, type);
  }

  private int calculateSpanWidth(
      ItemSpacingDecoration itemSpacingDecoration,
      RecyclerView recyclerView,
      int spanCount) {

    // Integer division drops the remainder, so a few pixels per row can go unused; for example,
    // 1043/2 gives 521.
    return (WindowUtils.getScreenWidth(getContext())
        - itemSpacingDecoration.getTotalSpacing()
        - recyclerView.getPaddingLeft()
        - recyclerView.getPaddingRight()) / spanCount;
  }

  private void rebuildLayoutManager() {
    // Uses the current screen type, so the span count can differ from the old manager's count
    // after a configuration change.
    layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.isLongScreen() ? 4 : 2);
    // The old decoration is removed first; otherwise both would add offsets and the spacing would
    // double.
    recyclerView.removeItemDecoration(spacingDecoration);
    spacingDecoration = new ItemSpacingDecoration(getContext(), layoutManager.getSpanCount());
    recyclerView.addItemDecoration(spacingDecoration);
    layoutManager.setRecycleChildrenOnDetach(true);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return HomeHallListContainer.this.getSpanSize(position);
      }
    });
    recyclerView.setLayoutManager(layoutManager);
    // Item width is recomputed because it depends on the new span count and decoration.
    homeHallRecAdapter.setItemWidth(
        calculateSpanWidth(spacingDecoration, recyclerView, layoutManager.getSpanCount()));
  }

  private int getSpanSize(int position) {
    // Returns one span when there is no adapter yet, rather than failing on null.
    if (homeHallRecAdapter == null) {
      return 1;
    }
    return homeHallRecAdapter.getSpanSize(position);
  }

  public void refreshHeader() {
    arcHeaderView.refreshTabs();
  }

  public void requestData(HttpResponse2<HomeRecResultModel> callback) {
    // Uses the model that handleNetData returns right away; if it is null or has no cards, the
    // current list and adapter are left as they are.
    recResultModel = RecommendRepository.getInstance().getHomeRecManager(channel).handleNetData(false, callback);
    if (recResultModel == null || CollectionUtils.isEmpty(recResultModel.cards))
      return;
    if (!CollectionUtils.isEmpty(data)) {
      // Clearing before addAll replaces the old cards instead of adding the new ones after them.
      data.clear();
    }
    data.addAll(recResultModel.cards);
    arcHeaderView.refreshTabs();
    // Runs after the list is refilled, so the top-news card is placed among the new cards.
    insertTopNews(data);

    if (homeHallRecAdapter != null) {
      homeHallRecAdapter.notifyDataSetChanged();
    }
  }

  public void insertTopNews(List<HomeRecCard> items) {
    // The placeholder card is given style and cover_type 12 only once, when it is first created.
    if (topNewsCard == null) {
      topNewsCard = new HomeRecCard();
      topNewsCard.cover = new CoverModel();
      topNewsCard.cover.style = 12;
      topNewsCard.cover.cover_type = 12;
    }

    TopNewsEntity topNewsEntity = RecommendCache.getInstance().getTopNews();
    if (topNewsEntity == null || topNewsEntity.getData() == null || CollectionUtils.isEmpty(topNewsEntity.getData().getList())) {
      return;
    }

    // At least five items are needed because the loop below reads indexes 0 to 4.
    if (items.size() < 5) {
      return;
    }

    if (CollectionUtils.isEmpty(items)) {
      return;
    }

    if (items.indexOf(topNewsCard) != -1) {
      return;
    }

    // The cached top-news data is attached to the reused card just before it goes into the list.
    topNewsCard.topNewsEntity = topNewsEntity;
    int bigCardCount = 0;
    for (int i = 0; i < 5; i++) {
      HomeRecCard card = items.get(i);
      if (card != null && card.cover != null && card.cover.isBigCard()) {
        bigCardCount++;
      }
    }

    // Each big card among the first five moves the top-news card one slot up.
    int atIndex = 4;
    if (bigCardCount == 1) {
      atIndex = 3;
    } else if (bigCardCount >= 2) {
      atIndex = 2;
    }
    items.add(atIndex, topNewsCard);
    // The insert shifts later cards down, so the long-screen swap of slots 5 and 7 is applied to
    // the list as it is after the insert.
    adjustForLayout(items);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Posts a RecBannerStub event to EventBus subscribers before the grid is rebuilt.
    EventBus.getDefault().post(new RecBannerStub());

    // The old span count is read before rebuildLayoutManager replaces layoutManager, so it can be
    // compared with the new count.
    int oldSpanCount = layoutManager.getSpanCount();
    rebuildLayoutManager();
    // Slots 5 and 7 are swapped only when the screen type, and so the span count, changes.
    if (oldSpanCount != layoutManager.getSpanCount()) {
      // Swapping 5 and 7 twice gives back the first order, so going to 4 spans swaps them and
      // going back to 2 spans undoes the swap.
      swapCards(homeHallRecAdapter.getData());
    }
    homeHallRecAdapter.notifyDataSetChanged();
  }

  private void adjustForLayout(List<HomeRecCard> items) {
    if (ScreenLayoutUtil.isLongScreen()) {
      swapCards(items);
    }
  }

  /**
   * Does nothing unless the list has at least eight items, because index 7 must exist.
   */
  private void swapCards(List<HomeRecCard> items) {
    if (CollectionUtils.isEmpty(items)) {
      return;
    }
    if (items.size() >= 8) {
      HomeRecCard card = items.get(5);
      items.set(5, items.get(7));
      items.set(7, card);
    }
  }

  /**
   * Gives each grid item spacing on its left and right and twice that spacing below it; the header
   * and footer get no offsets.
   */
  private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private final int spanCount;

    ItemSpacingDecoration(Context context, int spanCount) {
      // The spacing is 3 dp turned into pixels for the screen density of this context.
      this.spacing = DensityUtils.dpToPx(context, 3.0F);
      this.spanCount = spanCount;
    }

    private int getTotalSpacing() {
      // Counts the left and right spacing of each column; with 4 spans and 9 px spacing this is
      // 4*9*2=72.
      return spanCount * spacing * 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      if (homeHallRecAdapter == null)
        return;
      // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is not bound to a
      // position, so the check below gives such a view no offsets.
      int position = parent.getChildAdapterPosition(view);
      if (position < 0 || position > homeHallRecAdapter.getItemCount()) {
        return;
      }
      if (homeHallRecAdapter.isHeaderOrFooter(position)) {
        return;
      }
      outRect.left = spacing;
      outRect.right = spacing;
      outRect.bottom = spacing * 2;
    }
  }
}
