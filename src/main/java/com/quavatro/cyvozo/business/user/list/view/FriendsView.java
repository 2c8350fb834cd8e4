/*
 * Paged list of a user's fans or followings, picked by the view param type, with a "load more"
 * footer and an empty-state prompt. refresh fetches the first ten users; loadMore and idle
 * scrolling fetch ten more from the current count. Both share one HttpCallback that merges each
 * page into the users list bound to the adapter. The loading flag keeps requests from overlapping,
 * while hasMore and updateFooter stop paging once the count reaches the server total. initView
 * must run after setViewParam, since it reads the type and user id from the param.
 */
package com.quavatro.cyvozo.business.user.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.cell.GetMoreCell;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.shortvideo.base.router.ShortVideoNavigator;
import com.quavatro.cyvozo.business.user.list.view.holder.UserListCell;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowsRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserFansRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 亲友列表关注和粉丝列表
 */
public class FriendsView extends CyvoZoBaseView implements
    AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

  private ListView listView;
  private GetMoreCell loadMoreCell;

  private String viewType;
  private int userId;

  /**
   * The list the adapter displays; it is refilled in place, so adapter.setData is needed only
   * once.
   */
  private ArrayList<UserFollowingOrFanModel> users = null;
  private BindingListAdapter<UserFollowingOrFanModel> adapter;

  /**
   * Becomes false once the held users reach the server total, which stops further paging.
   */
  private boolean hasMore = true;
  /**
   * True from showLoading until a page is handled or fails; loadMore returns early while it is
   * set.
   */
  private boolean loading = false;

  /**
   * Server total from the latest successful page; -1 until the first one arrives.
   */
  private int total = -1;
  private View failureContainer;
  private TextView noUsersTip;
  private ImageView startRecordBtn;
  private Context context;

  @Override
  public void initView() {
    super.initView();
    setContentView(R.layout.user_list_friends);
    viewType = getViewParam().type;
    // The param data must be a value whose text parses as an int, or parseInt throws.
    userId = Integer.parseInt(getViewParam().data.toString());
    initStateView(((ViewGroup) findViewById(R.id.container)));
    failureContainer = findViewById(R.id.failure_container);
    noUsersTip = (TextView) findViewById(R.id.no_users_tip);

    startRecordBtn = findViewById(R.id.start_record_btn);

    startRecordBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // Uses the context saved by the constructor to open the recorder or ask for the missing
        // record permissions.
        if(context == null){
          return;
        }

        if(PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)){
          ShortVideoNavigator.openRecord(context, "SHORT_VIDEO_RECORD_FROM_COMMON");
        }else {
          // Only the permissions still denied are requested, with request code 100.
          String[] permissions = PermissionManager.getDeniedPermissions(context, PermissionManager.RECORD_PERMISSIONS);
          if(permissions != null && permissions.length > 0) {
            PermissionHelper.requestPermissions(context, AppContext.getString(R.string.apply_for_permission), 100, permissions);
          }
        }
      }
    });

    listView = (ListView) findViewById(R.id.listview);
    listView.setOnItemClickListener(this);
    listView.setOnScrollListener(this);

    loadMoreCell = new GetMoreCell(getContext());
    loadMoreCell.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        loadMore();
      }
    });
    loadMoreCell.setVisibility(View.GONE);

    // Adding the footer before setAdapter makes the list wrap the adapter so the footer can be
    // added again later. It is removed right away until a page with users arrives.
    listView.addFooterView(loadMoreCell);
    adapter = new BindingListAdapter<>(getCellClass());
    listView.setAdapter(adapter);
    listView.removeFooterView(loadMoreCell);

    users = new ArrayList<>();
    adapter.setData(users);
    hasMore = true;
  }

  public Class<?> getCellClass() {

    return UserListCell.class;

  }

  public FriendsView(Context context) {
    super(context);
    this.context = context;
  }

  public FriendsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  public void refresh() {
    super.refresh();
    showLoading();
    // The first page always starts at 0 with 10 items. Any other type sends no request and leaves
    // the loading state shown.
    if (viewType.equals("type_fans")) {
      UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
      UserFansRequestParams params = new UserFansRequestParams();
      params.id = userId;
      params.start = 0;
      params.count = 10;
      service.getFans(params, callback).subscribe(new DefaultSubscriber("FriendsView---getFans"));
    } else if (viewType.equals("type_follows")) {
      UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
      FollowsRequestParams params = new FollowsRequestParams();
      params.id = userId;
      params.start = 0;
      params.count = 10;
      service.getFollowings(params, callback).subscribe(new DefaultSubscriber("FriendsView---getFollowings"));
    }
  }


  /**
   * With no users yet, the full-screen loading state shows. Otherwise the footer shows a spinner
   * below the rows already loaded.
   */
  private void showLoading() {
    loading = true;
    if (isUsersEmpty()) {
      stateView.showLoading();
      loadMoreCell.setVisibility(View.GONE);
    } else {
      loadMoreCell.setVisibility(View.VISIBLE);
      loadMoreCell.showLoading();
    }
  }

  private HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback = new HttpCallback<HttpResponse2<UserFollowingOrFanListModel>>() {
    @Override
    public void onSuccess(HttpResponse2<UserFollowingOrFanListModel> response) {
      // Loading indicators are hidden before the response is checked, so they also clear when the
      // response is null.
      if (isUsersEmpty()) {
        stateView.hideLoading();
        loadMoreCell.setVisibility(View.GONE);
      } else {
        loadMoreCell.hideLoading();
        loadMoreCell.setTitle(AppContext.getString(R.string.global_more));
      }
      if (response == null || response.getResultEntity() == null) {
        return;
      }

      UserFollowingOrFanListModel userList = response.getResultEntity();

      // 去重
      if (userList != null && userList.dm_error == 0) {
        // Merges the held users ahead of the new page in a LinkedHashSet so repeats drop and order
        // stays; holding A,B and receiving B,C gives A,B,C. This relies on the model's equality,
        // and the merged list replaces the page.
        if (!CollectionUtils.isEmpty(userList.users)) {
          LinkedHashSet<UserFollowingOrFanModel> userSet = new LinkedHashSet<>();
          userSet.addAll(users);
          userSet.addAll(userList.users);
          userList.users = new ArrayList<>(userSet);
        }
      }

      handleUserList(userList);
    }

    @Override
    public void onFail(int code, String msg) {
      // With no users, a failure shows the error state; otherwise the footer offers a tap to
      // retry.
      loading = false;
      if (isUsersEmpty()) {
        stateView.showError();
        loadMoreCell.setVisibility(View.GONE);
      } else {
        loadMoreCell.setVisibility(View.VISIBLE);
        loadMoreCell.hideLoading();
        loadMoreCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
      }
    }
  };


  private void handleUserList(UserFollowingOrFanListModel userList) {
    // A null list or a nonzero dm_error shows the empty state when nothing is held yet.
    if (userList == null || userList.dm_error != 0) {
      showEmptyView();
      loading = false;
      return;
    }
    total = userList.total;
    //没数据，显示默认
    if (CollectionUtils.isEmpty(userList.users)) {
      // An empty page with no users held swaps the list for the failure container and its
      // type-specific tip.
      if (isUsersEmpty()) {
        stateView.hideLoading();
        failureContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noUsersTip.setText(getFailureTip());
      } else {
        loadMoreCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
      }
      updateFooter(total);
      loading = false;
      return;
    }

    // The footer is added only once, on the first page that has users.
    if (!footerAdded) {
      footerAdded = true;
      listView.addFooterView(loadMoreCell);
    }
    loadMoreCell.setVisibility(View.VISIBLE);
    // Clearing is safe because the new list already includes every held user from the merge step.
    users.clear();
    users.addAll(userList.users);
    loading = false;
    adapter.notifyDataSetChanged();
    updateFooter(total);
  }

  private void showEmptyView() {
    if (isUsersEmpty()) {

      // Shows the empty state with the no-fans image for either list type, with the text taken
      // from getFailureTip.
      stateView.showEmpty(R.drawable.user_no_fans, getFailureTip());
    } else {
      loadMoreCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
    }
  }

  /**
   * Tracks whether the footer is attached so handleUserList adds it only once.
   */
  private boolean footerAdded = false;

  private void updateFooter(int totalCount) {
    // When the held count reaches the total, the footer is removed and paging stops. Holding 10 of
    // total 10 sets hasMore to false.
    if (users.size() >= totalCount) {
      loadMoreCell.setVisibility(View.GONE);
      listView.removeFooterView(loadMoreCell);
      hasMore = false;
    }
  }

  private boolean isUsersEmpty() {
    return CollectionUtils.isEmpty(users);
  }

  private String getFailureTip() {
    // Picks the no-followings or no-fans text by type, and the generic loading-failure text for
    // anything else.
    if ("type_follows".equals(viewType)) {
      return AppContext.getString(R.string.userhome_no_followings);
    } else if ("type_fans".equals(viewType)) {
      return AppContext.getString(R.string.userhome_no_fans);
    }
    return AppContext.getString(R.string.global_loading_failure);

  }

  /**
   * The loading flag blocks a second request while one is pending.
   */
  private synchronized void loadMore() {
    if (loading) {
      return;
    }
    showLoading();
    if ("type_follows".equals(viewType)) {
      UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
      FollowsRequestParams params = new FollowsRequestParams();
      params.id = userId;
      // The offset is the current count, so holding 20 users requests items 20 through 29.
      params.start = users.size();
      params.count = 10;
      service.getFollowings(params, callback).subscribe();
    } else if ("type_fans".equals(viewType)) {

      UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
      UserFansRequestParams params = new UserFansRequestParams();
      params.id = userId;
      params.start = users.size();
      params.count = 10;
      service.getFans(params, callback).subscribe();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only a tap on the footer row pages further, and only while more remain.
    if (view == loadMoreCell && hasMore) {
      loadMore();
      return;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      // When the list comes to rest with fewer than 30 rows past the last visible one, the next
      // page loads. With 21 rows and row 15 visible, 6 is below 30, so it loads.
      if (absListView.getCount() - absListView.getLastVisiblePosition() < 30) {
        if (hasMore) {
          loadMore();
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }
}
