/*
 * Page that wraps FriendsView with a title bar, a search entry for the user's own followings, and
 * an "add" action. initView passes its own view param to the child list before initialising it,
 * and refresh delegates to the child. For the user's own fans list, it asks FansEnterPresenter for
 * an entry URL. When that URL arrives through onUrlReceived, it becomes the title bar's subtitle
 * link, which onShow wires to open a web page.
 */
package com.quavatro.cyvozo.business.user.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.list.FansEnterContract;
import com.quavatro.cyvozo.business.user.list.presenter.FansEnterPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcFollowSearch;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class UserListView extends CyvoZoBaseView implements View.OnClickListener,
    FansEnterContract.UrlCallback {

  private FriendsView friendsView;
  private String viewType;
  private GlobalTitleBar titleBar;

  private FansEnterPresenter presenter;
  /**
   * Stays null until onUrlReceived stores a URL; openFansEnterPage does nothing while it is empty.
   */
  private String fansEnterUrl;


  public UserListView(Context context) {
    super(context);

  }

  @Override
  public void initView() {
    super.initView();
    setContentView(R.layout.user_list);
    titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
    titleBar.setOnClick(() -> finishActivity());

    ImageView addImg = (ImageView) findViewById(R.id.iv_add);
    addImg.setOnClickListener(this);
    TextView addText = (TextView) findViewById(R.id.tv_add);
    addText.setOnClickListener(this);
    View line = findViewById(R.id.line);

    presenter = new FansEnterPresenter(this);

    viewType = getViewParam().type;

    // Compares the logged-in uid with the list owner's id, parsed from the param data's text.
    boolean isMyself =
        ServiceLocator.getInstance().getService(LoginService.class).getUid() == Integer.parseInt(
            getViewParam().data.toString());

    RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.search_container);
    rlSearch.setOnClickListener(this);
    // The search entry is hidden by default and shown only for the user's own followings list.
    rlSearch.setVisibility(View.GONE);

    if (isMyself) {

      if (viewType.equals("type_fans")) {
        // The fans-entry lookup runs only for the user's own fans list.
        getHaveFansEnterPermission();

      } else if (viewType.equals("type_follows")) {
        rlSearch.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
      }
    }
    friendsView = (FriendsView) findViewById(R.id.friends_view);
    // The child reads type and id from the view param in initView, so the param must be set first.
    friendsView.setViewParam(getViewParam());
    friendsView.initView();
  }


  private void finishActivity() {
    ((CyvoZoBaseActivity) getContext()).finish();
  }

  private void getHaveFansEnterPermission() {
    // The request is sent only when the business control flag comboEnabled is on. It casts the
    // data to Integer, as both activities supply a boxed int.
    if (BusinessControlManager.getInstance().comboEnabled) {
      presenter.loadFansEnter((Integer) getViewParam().data);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    friendsView.refresh();

  }

  @Override
  public void onShow() {
    super.onShow();
    if (viewType.equals("type_fans")) {
      titleBar.setTitle(AppContext.getString(R.string.userhome_fans));
      titleBar.setStyle(2);
      // The subtitle click is wired for every fans list, but it only acts once a URL has been
      // received.
      titleBar.setOnSubTitleClick(() -> {
        openFansEnterPage();
      });
    } else if (viewType.equals("type_follows")) {
      titleBar.setTitle(AppContext.getString(R.string.userhome_followings));
      titleBar.setStyle(2);
    }
  }

  private void openFansEnterPage() {
    if (!TextUtils.isEmpty(fansEnterUrl)) {
      WebKitParam param = new WebKitParam(fansEnterUrl,
          AppContext.getString(R.string.fans_enter_skip));
      DMGT.gotoWebKit(getContext(), param);
    }
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.search_container) {
      DMGT.gotoFollowSearch(getContext(), "");
    } else if (id == R.id.tv_add || id == R.id.iv_add) {
      // The add action is tracked first, then the hall is entered with source "ucfollow".
      trackSearchClick();
      ServiceLocator.getInstance().getService(HallStatus.class).onEnter(getContext(), "", "ucfollow", -1);
    }
  }

  private void trackSearchClick() {
    RoomTracker.track(new TrackUcFollowSearch());
  }

  @Override
  public void release() {
    super.release();
    if (friendsView != null) {
      // Releases the child list along with this page.
      friendsView.release();
    }
  }

  @Override
  public void onUrlReceived(String url) {
    // The subtitle appears only when a URL arrives, so users without the entry never see it.
    titleBar.setSubTitle(AppContext.getString(R.string.fans_enter_skip));
    this.fansEnterUrl = url;
  }
}
