/*
 * Shows one rank of a user's gift contributors as a pull-to-refresh list with a header and a
 * load-more footer. refresh loads the header total and the first 20 rows through RequestCallback2,
 * which replaces the rows. loadMore, triggered by a footer tap or an idle scroll near the end,
 * asks for 20 more from the current row count through AppendCallback, which appends them. The
 * loading and hasMore flags gate further requests, while the footer and state view show the empty,
 * loading, error and more states. rankType picks both the API period and the empty-state text, and
 * all requests are dropped when the view leaves the window.
 */
package com.quavatro.cyvozo.business.room.userinfo.friends;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.widget.cell.GetMoreCell;
import com.quavatro.cyvozo.base.ui.widget.refreshlistview.PullToRefreshListView;
import com.quavatro.cyvozo.base.ui.widget.refreshlistview.RefreshableListView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.view.GiftContributorListHeader;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Displays the gift contributor ranking of a user.
 */
public class GiftContributorListView extends CyvoZoBaseView implements
      AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RefreshableListView.OnUpdateTask {


   private PullToRefreshListView listView;
   private GiftContributorAdapter adapter;
   private GetMoreCell footerCell;

   private boolean hasMore = true;
   private boolean loading = false;
   private ArrayList<GiftContributorModel> contributors;
   private CompositeSubscription subscriptions;
   private View emptyLayout;
   private GiftContributorListHeader headerView;
   private ButtonListener buttonListener;
   private int userId;
   private int currentUserId;
   private boolean isSelf = false;
   private RequestCallback2 requestCallback = new RequestCallback2();
   private AppendCallback appendCallback = new AppendCallback();
   private long lastRefreshTime = -1;
   private int rankType;

   public GiftContributorListView(Context context) {
      super(context);
   }

   public GiftContributorListView(Context context, int rank) {
      super(context);
      this.rankType = rank;
   }


   public GiftContributorListView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void init() {
      super.init();
      this.setContentView(R.layout.gift_contributor_list);
      subscriptions = new CompositeSubscription();
      ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
      initStateView(container);

      ViewParam param = getViewParam();
      // param.data must be non-null and its text must parse as an int, or this throws.
      userId = Integer.parseInt(param.data.toString());
      //根据用户id判断是不是自己

      if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
         UserModel model = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
         if (model != null) {
            currentUserId = model.id;
            if (currentUserId == userId) {
               isSelf = true;
            }
         }
      }

      listView = (PullToRefreshListView) this.findViewById(R.id.listview);
      listView.setOnItemClickListener(this);
      listView.setOnScrollListener(this);
      listView.setOnUpdateTask(this);
      footerCell = new GetMoreCell(this.getContext());
      listView.addFooterView(footerCell);
      // The footer starts hidden and is shown once a request starts on a non-empty list or a page
      // arrives.
      footerCell.setVisibility(GONE);
      adapter = getAdapter();
      listView.setAdapter(adapter);
      contributors = new ArrayList<GiftContributorModel>();
      adapter.setData(contributors);

      if (hasHeader()) {
         headerView = new GiftContributorListHeader(getContext(), rankType);
         // The header is added as not selectable and with no data object.
         listView.addHeaderView(headerView, null, false);
      }

      emptyLayout = this.findViewById(R.id.empty_layout);
      // Resetting hasMore lets a re-initialised view load more pages again.
      hasMore = true;
   }


   /**
    * Subclasses can return false to show the list without the contribution header.
    */
   protected boolean hasHeader() {
      return true;
   }

   /**
    * The default adapter casts the context to Activity, so this view must be created with an
    * Activity context.
    */
   protected GiftContributorAdapter getAdapter() {
      return new GiftContributorAdapter((Activity) this.getContext());
   }

   @Override
   public void refresh() {
      super.refresh();
      if (headerView != null) {
         headerView.loadContribution(userId);
      }
      // Always restarts at offset 0 with a page size of 20, the same size updateFooter uses to
      // detect the last page.
      requestPage(requestCallback, 0, 20);
   }

   private void hideLoading() {
      stateView.hideLoading();
   }

   private void updateFooter(final int loaded) {
      // A page shorter than 20 marks the end: the footer is removed and hasMore cleared until the
      // next request start sets it again. For example, 13 rows remove the footer, while 20 rows
      // keep it or add it back if it had been removed.
      if (loaded < 20) {
         footerCell.setVisibility(GONE);
         listView.removeFooterView(footerCell);
         hasMore = false;
      } else if (listView.getFooterViewsCount() < 1) {
         listView.addFooterView(footerCell);
         footerCell.setVisibility(VISIBLE);
      }
      // If the list is still empty after the page, the empty state is shown with the rank's text.
      if (isListEmpty()) {
         stateView.showEmpty(R.drawable.empty_gift, getFailureTip());
      }
   }

   private boolean isListEmpty(){
     return CollectionUtils.isEmpty(contributors);
   }

   private String getFailureTip() {
      String failureTip;
      // Ranks 1 to 3 pick the day, week and total texts; any other rank, including 0, uses the
      // generic text and ignores isSelf.
      switch (rankType) {
         case 1:
            failureTip = isSelf ? AppContext.getString(R.string.room_contributor_contributors_empty_day_my)
                  : AppContext.getString(R.string.room_contributor_contributors_empty_day);
            break;
         case 2:
            failureTip = isSelf ? AppContext.getString(R.string.room_contributor_contributors_empty_week_my) :
                  AppContext.getString(R.string.room_contributor_contributors_empty_week);
            break;
         case 3:
            failureTip = isSelf ? AppContext.getString(R.string.room_contributor_contributors_empty_total_my)
                  : AppContext.getString(R.string.room_contributor_contributors_empty_total);
            break;
         default:
            failureTip = AppContext.getString(R.string.room_contributor_contributors_empty);
            break;
      }
      return failureTip;
   }

   private void loadMore() {
      // Only one request runs at a time, and the next offset is the current row count; for
      // example, 40 rows request from start 40.
      if (loading) {
         return;
      }
      this.requestPage(appendCallback, contributors.size(), 20);
   }

   @Override
   public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                           final long id) {
      // The footer works as a load-more button only while hasMore is set.
      if (view == footerCell && hasMore) {
         this.loadMore();
      }
   }

   @Override
   public void onScrollStateChanged(final AbsListView view, final int scrollState) {
      // Loads on idle when fewer than 20 positions remain past the last visible one, with header
      // and footer counted; for example, 45 items with position 30 last visible gives 15, which
      // loads.
      if (scrollState == SCROLL_STATE_IDLE && view.getCount() - view.getLastVisiblePosition() < 20) {
         if (hasMore) {
            this.loadMore();
         }
      }
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
   }

   @Override
   public void onUpdateStarted() {
   }

   @Override
   public void onUpdateFinished() {
   }

   @Override
   public void onUpdate() {
      // 1 秒内重复下拉只结束刷新状态
      if (-1 != this.lastRefreshTime && Math.abs(System.currentTimeMillis() - this.lastRefreshTime) < 1000) {
         this.listView.onRefreshComplete();
      } else {
         this.lastRefreshTime = System.currentTimeMillis();
         this.post(new Runnable() {
            @Override
            public void run() {
               GiftContributorListView.this.refresh();
            }
         });
      }
   }


   /**
    * Handles first-page results by replacing the rows; AppendCallback reuses every step except
    * appendContributors.
    */
   private class RequestCallback2 implements HttpCallback {

      @Override
      public void onSuccess(HttpResponse response) {
         handleResponse((HttpResponse2<GiftContributorListModel>) response);
      }

      /**
       * Called by requestPage before subscribing; it resets hasMore so a removed footer can come
       * back on a full page. An empty list shows the full loading state, and a non-empty list
       * shows the footer's spinner.
       */
      protected void onRequestStart() {

         loading = true;
         hasMore = true;
         if (isListEmpty()) {
            stateView.showLoading();
            footerCell.setVisibility(GONE);
         } else {
            footerCell.setVisibility(VISIBLE);
            footerCell.showLoading();
         }
      }

      public void handleResponse(HttpResponse2<GiftContributorListModel> response) {
         // A response without a result body ends the refresh and the loading state like an empty
         // result below, then returns without changing rows.
         GiftContributorListModel result = response != null ? response.getResultEntity() : null;

         // Both branches first clear whichever loading indicator onRequestStart showed.
         listView.onRefreshComplete();
         if (isListEmpty()) {
            hideLoading();
            footerCell.setVisibility(GONE);
         } else {
            footerCell.hideLoading();
            footerCell.setTitle(AppContext.getString(R.string.global_more));
         }

         if (result == null) {
            if (isListEmpty()) {
               stateView.showEmpty(R.drawable.empty_gift, getFailureTip());
            } else {
               footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
            }
            loading = false;
            return;
         }

         // The button value is passed on before contributions are checked, so it arrives even when
         // contributions is null.
         if (buttonListener != null) {
            buttonListener.onButtonReceived(result.button);
         }

         if (null == result.contributions) {
            //请求成功，数据为空
            if (isListEmpty()) {
               hideLoading();
               stateView.showEmpty(R.drawable.empty_gift, getFailureTip());
            } else {
               footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
            }
            loading = false;
            return;
         }
         footerCell.setVisibility(VISIBLE);
         // When open_all is 1, the list is hidden and the empty layout shown, without changing the
         // rows.
         if (result.open_all == 1) {
            emptyLayout.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
         } else {
            listView.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
            appendContributors(result);
            // updateFooter gets the size of this page only, not of the whole list.
            updateFooter(result.contributions.size());
         }

         loading = false;
      }

      @Override
      public void onFail(final int status, final String error) {
         loading = false;
         listView.onRefreshComplete();
         if (isListEmpty()) {
            stateView.showError();
            footerCell.setVisibility(GONE);
         } else {
            footerCell.setVisibility(VISIBLE);
            footerCell.hideLoading();
            footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
         }
      }


      /**
       * Clears the list and adds this page, since the base callback serves first pages from
       * refresh.
       */
      protected void appendContributors(GiftContributorListModel result) {
         contributors.clear();
         contributors.addAll(result.contributions);
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Receives result.button from each successful response that carries a body.
    */
   public interface ButtonListener {
      public void onButtonReceived(int money);
   }

   public void setButtonListener(ButtonListener listener) {
      this.buttonListener = listener;
   }

   private class AppendCallback extends RequestCallback2 {
      @Override
      protected void appendContributors(GiftContributorListModel result) {
         contributors.addAll(result.contributions);
         adapter.notifyDataSetChanged();
      }
   }


   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Unsubscribing the composite cancels every request requestPage added, and any subscription
      // added afterwards is unsubscribed at once.
      if (subscriptions != null) {
         subscriptions.unsubscribe();
      }
   }


   /**
    * Marks the start on the callback, subscribes to the API with the rank's period, and keeps the
    * subscription so it can be cancelled on detach. Rank 1 asks for "day", 2 for "week", and 3 or
    * any other value for "all".
    */
   private void requestPage(RequestCallback2 callback, int start, int count) {
      callback.onRequestStart();
      Subscription subscription = null;
      switch (rankType) {
         case 1:
            subscription = ContributeListApi.getContributeList(
                  callback, userId, start, count, currentUserId, "day").subscribe();
            break;
         case 2:
            subscription = ContributeListApi.getContributeList(
                  callback, userId, start, count, currentUserId, "week").subscribe();
            break;
         case 3:
            subscription = ContributeListApi.getContributeList(
                  callback, userId, start, count, currentUserId, "all").subscribe();
            break;
         default:
            subscription = ContributeListApi.getContributeList(
                  callback, userId, start, count, currentUserId, "all").subscribe();
            break;
      }
      // subscriptions is created in init, so calling requestPage before init throws a
      // NullPointerException here.
      subscriptions.add(subscription);
   }
}
