/*
 * Shows one user's recent feed, with UserFeedPresenter driving the feed view and scrolling to a
 * target feed id taken from the intent. The user, invite flag, entry source and feed id are read
 * from the intent first, because the footer and the show event both depend on the user. On one's
 * own page, a publish entry is shown and the user footer is hidden; on another user's page, the
 * footer shows that user and refreshes its relation data on each resume. The presenter is released
 * in onDestroy.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.view.footer.UserFooterView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.contract.RecyclerViewContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.presenter.UserFeedPresenter;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainFeedNew;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserFeedShow;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class UserDynamicActivity extends OnePageSwipebackActivity {
    private RecyclerViewContract.ContentView feedTabView;
    private UserModel user;
    private int inviteFlag;
    private UserFooterView footerView;
    private LinearLayout footerLayout;
    private UserFeedPresenter feedPresenter;
    /**
     * Replaced by the "enter" extra whenever an intent is present, so it becomes null if that
     * extra is missing.
     */
    String enterSource = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_activity_dynamic_view);
        initTitleBar();
        initViews();
        // Must run before initFooter and trackFeedShow, because both read the user that it loads.
        initData();
        initFooter();
        trackFeedShow();
    }

    private void initViews() {
        feedTabView = (RecyclerViewContract.ContentView) findViewById(R.id.feed_tab_view);
        footerView = (UserFooterView) findViewById(R.id.user_footer_view);
        footerLayout = (LinearLayout) findViewById(R.id.user_dynamic_feed_footer_llyt);
    }

    private void initTitleBar() {
        GlobalTitleBar mTitleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitle("最近动态");
       mTitleBar.setOnClick(() -> {this.finish();});
    }

    /**
     * 读取用户、邀请状态、来源以及要定位的feedId
     */
    private void initData() {
        String feedId = "";
        Intent intent = getIntent();
        if(intent != null) {
            user = (UserModel) intent.getSerializableExtra("user_dynamic_usermodel");
            // Defaults to 0 when the extra is missing; it is passed to the footer only for other
            // users.
            inviteFlag = intent.getIntExtra("user_dynamic_isinvite", 0);
            feedId = intent.getStringExtra("feed_id");
            enterSource = intent.getStringExtra("enter");
        }

        // Created even without an intent; the target feed id is then an empty string.
        feedPresenter = new UserFeedPresenter(feedTabView,"user_feed");
        feedPresenter.setTargetFeedId(feedId);
        feedPresenter.setLoading(false);
    }

    private void initFooter() {
        if(user == null)return;
        LoginService loginService =  ServiceLocator.getInstance().getService(LoginService.class);

        // When the viewed user is the logged-in user, the publish entry replaces the user footer.
        if((loginService.getUid()) == user.id) {
            showPublishEntry();
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setData(user, false,"otheruc_feed");
            footerView.setIsInvite(inviteFlag);
            footerView.setViewMode(0,false);
        }
    }

    private void showPublishEntry() {
        footerLayout.setVisibility(View.VISIBLE);
        LinearLayout pubEntry = footerLayout.findViewById(R.id.ll_publish);
        pubEntry.setOnClickListener(this::onPublishClick);
    }

    private void onPublishClick(View view) {
        // Opens the publish flow with request code 101 and records a tracking event with page
        // "user_feed_pub".
        ShortVideoNavigator.startIssueFrom(this, 101);
        TrackHallMainFeedNew trackHallMainFeedNew = new TrackHallMainFeedNew();
        trackHallMainFeedNew.page= "user_feed_pub";
        EventTracker.track(trackHallMainFeedNew);
    }

    private void trackFeedShow(){
        // As in initFooter, user can be null; without a user extra no show event is sent.
        if(user == null)return;
        TrackUserFeedShow trackUserFeedShow = new TrackUserFeedShow();
        trackUserFeedShow.obj_uid= String.valueOf(user.id);
        trackUserFeedShow.enter= enterSource;
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if ( dispatcher != null ){
            dispatcher.sendTrackData(trackUserFeedShow);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only another user's page shows the footer, so the relation data is refreshed on resume
        // only there.
        if(user != null && footerView != null && footerView.getVisibility() == View.VISIBLE) {
            footerView.refreshRelationData();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(feedPresenter!=null){
            feedPresenter.release();
        }
    }
    @Override
    protected void handleIntent() {

    }
}
