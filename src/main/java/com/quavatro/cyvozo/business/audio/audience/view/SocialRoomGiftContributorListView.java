/*
 * Shows a gift contributor ranking with three tabs for day, week and month, held in a ViewPager.
 * Each tab is a SocialNormalContributorView built with type 1, 2 or 3. initView wires the child
 * views, opens on the month tab, fetches the target user's profile asynchronously and refreshes
 * all three tabs. Child views hand their loaded data back through shareCallBack, which merges it
 * into contributorsByType; the share button then reads the entry for the selected rankType
 * together with targetUser. onOpenAllChanged records the child's page state, which sets the
 * visibility of hideImg and decides whether a viewer other than the target may open the full
 * contributor list.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.NumTipTextView;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.newcontributor.domain.ContributorReporter;
import com.quavatro.cyvozo.newcontributor.domain.event.ContributorRefreshEvent;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼物贡献榜，支持更多
 */
public class SocialRoomGiftContributorListView extends CyvoZoBaseView implements View.OnClickListener, ViewPagerTabs.TabPageChangeListener, SocialNormalContributorView.OpenAllCallback  {

    private ViewPager viewPager;
    private SocialNormalContributorView dayContributorView;
    private SocialNormalContributorView weekContributorView;
    private SocialNormalContributorView monthContributorView;

    /**
     * Passed to the share action; every tab selection resets it to an empty string.
     */
    private String rankKey = "";
    private String[] tabTitles = new String[3];
    /**
     * The order is day, week, month, so page index i maps to rank type i + 1; the adapter and
     * onTabSelected both rely on this.
     */
    private ArrayList<SocialNormalContributorView> contributorViews = new ArrayList<>();
    /**
     * Starts at 3 to match the month page that initView selects before any tab callback has run.
     */
    private int rankType = 3;
    /**
     * Filled only through shareCallBack and empty until a child reports, so get for the selected
     * type can return null when sharing.
     */
    private Map<Integer, GiftContributorListModel> contributorsByType = new HashMap<>();
    private int targetUserId;
    private String sourceFrom;
    /**
     * Stays null until loadUserInfo succeeds; sharing and trackShareClick may run before that
     * happens.
     */
    private UserModel targetUser;

    /**
     * The page state most recently reported by a child. In onClick, a value of 1 stops viewers
     * other than the target, and a value of 0 hides hideImg.
     */
    private int currentPage = 1;
    private ImageView hideImg;
    /**
     * Read from the view params in initView; when true, the title bar is restyled for display
     * inside a dialog.
     */
    boolean roomGiftDialog;

    public SocialRoomGiftContributorListView(Context context) {
        super(context);
    }

    public SocialRoomGiftContributorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        ViewParam viewParam = this.getViewParam();
        // If there are no params or no extras, roomGiftDialog stays false.
        if(viewParam != null && viewParam.extras != null) {
            roomGiftDialog =  viewParam.extras.getBoolean("isRoomGiftDialog");
        }

        this.setContentView(R.layout.social_room_contributor_list);

        final NumTipTextView totalContributorTv = findViewById(R.id.total_contributor_tv);
        totalContributorTv.setOnClickListener(this);

        hideImg = findViewById(R.id.hide_img);

        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setVisibility(GONE);
        titleBar.setOnSubClick(()-> openRankPrivilege());
        titleBar.setOnRbtnClick(() ->onRightButtonClick());
        // data must be non-null and its string form must be an integer, or parseInt throws
        // NumberFormatException and the view is not built.
        targetUserId = Integer.parseInt(this.getViewParam().data.toString());
        sourceFrom = this.getViewParam().soucreFrom;
        tabTitles[0] = this.getContext().getResources().getString(
                R.string.room_contributor_contributors_day);
        tabTitles[1] = this.getContext().getResources().getString(
                R.string.room_contributor_contributors_week);
        tabTitles[2] = this.getContext().getResources().getString(
                R.string.room_contributor_contributors_month);

        // The second argument is the rank type (1 day, 2 week, 3 month), the same values that
        // onTabSelected passes to setType.
        dayContributorView = new SocialNormalContributorView(this.getContext(), 1);
        weekContributorView = new SocialNormalContributorView(this.getContext(), 2);
        monthContributorView = new SocialNormalContributorView(this.getContext(), 3);
        // All three children share one callback, so every loaded result lands in the same map.
        dayContributorView.setShareCallBack(shareCallBack);
        weekContributorView.setShareCallBack(shareCallBack);
        monthContributorView.setShareCallBack(shareCallBack);

        contributorViews.add(dayContributorView);
        contributorViews.add(weekContributorView);
        contributorViews.add(monthContributorView);

        // Each child gets its params and source before its initView runs, and the callback is set
        // after it.
        dayContributorView.setViewParam(this.getViewParam());
        dayContributorView.setFrom(sourceFrom);
        dayContributorView.initView();
        dayContributorView.setCallBack(this);
        weekContributorView.setViewParam(this.getViewParam());
        weekContributorView.setFrom(sourceFrom);
        weekContributorView.initView();
        weekContributorView.setCallBack(this);
        monthContributorView.setViewParam(this.getViewParam());
        monthContributorView.setFrom(sourceFrom);
        monthContributorView.initView();
        monthContributorView.setCallBack(this);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ContributorPagerAdapter());
        // With three pages, a limit of 2 keeps every page attached, so each child keeps its loaded
        // list while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerTabs tabs = findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);

        // Opens on the month page, which matches the initial rankType of 3.
        viewPager.setCurrentItem(2);

        // Asynchronous; targetUser stays null until the response arrives.
        loadUserInfo();

        // In dialog mode the title is cleared and the heading text moves into the cancel button in
        // bold. Otherwise the heading is the title and the background is painted white.
        if(roomGiftDialog) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            titleBar.setStyle(3);
            titleBar.setStyle(5);
            titleBar.setTitle("");

            titleBar.setSubTitle("");
            titleBar.getCancel().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleBar.getCancel().setText(AppContext.getString(R.string.new_room_contributor_contributors));

        }else {
            titleBar.setTitle(AppContext.getString(R.string.new_room_contributor_contributors));
            titleBar.setStyle(3);
            setBackgroundColor(Color.WHITE);
        }
        // Fans out to every child, which starts each list loading.
        refresh();
    }

    /**
     * 打开活跃度特权
     */
    private void openRankPrivilege() {

        // Opens this fixed page in the in-app web container and then reports the privilege click.
        String url = "https://rank.example/innerapp/rank-privilege/index/index.html?from=banner&inkewtype=web&inkewid=rank_privilege&inkewname=rank_privilege_201806&iksonic=1";
        RequestParams params = new RequestParams(url);

        WebKitParam webKitParam = new WebKitParam("", params);
        DMGT.gotoWebKit(getContext(), webKitParam);
        ContributorReporter.reportPrivilegeClick();
    }

    /**
     * 点击分享右上角按钮
     */
    private void onRightButtonClick() {
        // Uses the list cached for the selected tab and the profile loaded earlier; either may
        // still be null if its load has not finished.
        ContributorActions.share(getContext(), contributorsByType.get(rankType), targetUser, rankKey, isLoginUserTarget());

        trackShareClick();
    }

    /**
     * Reports the share with the target's id and role "liver" when the logged-in user is the
     * target, otherwise "user". While targetUser is null it sends an empty id and "user".
     */
    private void trackShareClick(){
        String obj_uid = "";
        String role = "user";

        if (targetUser != null){
            obj_uid = String.valueOf(targetUser.id);
            int login_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (targetUser.id == login_id){
                role = "liver";
            }
        }

        TrackShareClick trackBean = new TrackShareClick();
        trackBean.live_type = "gift_contribution";
        trackBean.obj_uid = obj_uid;
        trackBean.role = role;
        RoomTracker.track(trackBean);
    }

    /**
     * Ignores a repeated value. Otherwise it stores the new state and hides hideImg for 0 or shows
     * it for any other value.
     */
    @Override
    public void onOpenAllChanged(int currentPage) {

        if(this.currentPage == currentPage) {
            return;
        }
        this.currentPage = currentPage;

        if(this.currentPage == 0) {
            hideImg.setVisibility(View.GONE);
        }else  {
            hideImg.setVisibility(VISIBLE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        for (SocialNormalContributorView dailyRankView : contributorViews) {
            dailyRankView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.total_contributor_tv) {
            // When the state is 1, only the target user may continue; anyone else gets a toast and
            // the navigation is skipped. For any other state every viewer proceeds.
            if(currentPage == 1 &&!isViewerAnchor()) {
                ToastUtils.show("主播私藏了榜");
                return;
            }
            ContributorReporter.reportTabClick("");
            // 显示所有用户的贡献
            DMGT.gotoGiftTotalContributor(this.getContext(), targetUser, targetUserId, sourceFrom);
        }
    }

    /**
     * Returns true only when a user is logged in, the current user is known and that user's id
     * equals targetUserId; every other case returns false.
     */
    private boolean isViewerAnchor() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if(loginService.isLogin()) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel loginUser = userInfoService.getCurrentUser();
            if(loginUser != null) {
                return loginUser.id == targetUserId;
            }
        }
        return false;
    }

    /**
     * Serves the three views built in initView instead of inflating pages. instantiateItem
     * attaches the view at that position and returns it as the page key, so isViewFromObject can
     * compare the two by identity.
     */
    private class ContributorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return contributorViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(contributorViews.get(position));
            return contributorViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in contributorViews and is attached again on the
            // next instantiateItem.
            container.removeView(contributorViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Maps position to rank type, so 0 becomes 1, 1 becomes 2 and 2 becomes 3. For each known
        // position it resets rankKey, reports the click and sets the matching child's type.
        rankType = position + 1;
        if (position == 0) {
            rankKey = "";
            ContributorReporter.reportTabClick("");
            dayContributorView.setType(1);
        } else if (position == 1) {
            rankKey = "";
            ContributorReporter.reportTabClick("");
            weekContributorView.setType(2);
        } else if (position == 2) {
            rankKey = "";
            ContributorReporter.reportTabClick("");
            monthContributorView.setType(3);
        }

        // Posted for every selection, including positions outside 0 to 2, asking subscribers to
        // refresh.
        EventBus.getDefault().post(new ContributorRefreshEvent(true));
    }

    @Override
    public void onTabScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTabScrollStateChanged(int state) {

    }

    /**
     * A null result is ignored; for a key that is already present, the newer value replaces the
     * older one.
     */
    private void mergeContributors(Map result) {
        if(result != null) {
            contributorsByType.putAll(result);
        }
    }

    // 汇总各页面回传的榜单数据，供分享使用
    private SocialNormalContributorView.ShareCallback shareCallBack = (result) -> mergeContributors(result);

    /**
     * Requests the target's profile with the album included. A failure is dropped without action,
     * leaving targetUser null.
     */
    private void loadUserInfo() {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam userInfoReqParam = new UserInfoReqParam();
        userInfoReqParam.id = targetUserId;
        userInfoReqParam.with_album = true;
        userInfoReqParam.aggs = "";
        userInfoService.getUserInfo(userInfoReqParam, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The cast assumes the service delivers an HttpResponse2 that wraps a
                // UserResultModel.
                onUserLoaded((HttpResponse2<UserResultModel>) response);
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        }).subscribe();
    }

    private void onUserLoaded(final HttpResponse2<UserResultModel> response) {
        // Leaves targetUser unchanged when the response is null, unsuccessful or has no entity.
        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
            return;
        }
        UserResultModel userResultModel = response.getResultEntity();
        if (userResultModel == null) {
            return;
        }

        targetUser = userResultModel.user;
    }

    /**
     * Performs the same check as isViewerAnchor; the result tells the share action whether the
     * viewer is the ranked user.
     */
    private boolean isLoginUserTarget() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if(loginService.isLogin()) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel loginUser = userInfoService.getCurrentUser();
            if(loginUser != null) {
                return loginUser.id == targetUserId;
            }
        }
        return false;
    }
}
