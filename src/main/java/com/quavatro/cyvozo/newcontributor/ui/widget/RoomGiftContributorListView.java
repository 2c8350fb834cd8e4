/*
 * Shows a user's gift contributor boards as a two-page day/month pager under a title bar, with
 * actions to open a rank web page, share the current board and open the total board. initView
 * builds three GiftNormalContributorView pages and wires each one to this view as its share
 * callback and host-switch callback, then puts the day and month pages into the pager. Tab
 * selection sets rankId and rankPeriod, which shareContributors later uses to pick board data the
 * pages have pushed into contributorLists. The profile owner's UserModel arrives asynchronously
 * from loadUserInfo, so share, tracking and the total-board jump can run while it is still null.
 */
package com.quavatro.cyvozo.newcontributor.ui.widget;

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
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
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
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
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

public class RoomGiftContributorListView extends CyvoZoBaseView implements View.OnClickListener, ViewPagerTabs.TabPageChangeListener, GiftNormalContributorView.HostSwitchCallback {
    /**
     * Created in both constructors; every page gets this same callback, so all boards feed the one
     * contributorLists map.
     */
    private GiftNormalContributorView.ShareCallback shareCallback;
    private ImageView hideImg;
    private ViewPager viewPager;
    /**
     * Id of the profile whose boards are shown, parsed from the view param's data; compared with
     * the logged-in user's id to decide ownership.
     */
    private int userId;
    private String from;
    /**
     * rankPeriod "month" and rankId 3 match page 1, the page shown unless the view was opened from
     * host_dialog.
     */
    private String rankPeriod = "month";
    /**
     * Only indexes 0 and 1 are filled in initView; the adapter reads titles by page position.
     */
    private String[] pageTitles = new String[3];
    private GiftNormalContributorView dayView;
    private GiftNormalContributorView weekView;
    private GiftNormalContributorView monthView;
    /**
     * Pager pages in display order, index 0 dayView and index 1 monthView; the adapter count and
     * the refresh and resume fan-out follow this list.
     */
    private ArrayList<GiftNormalContributorView> pageViews = new ArrayList<GiftNormalContributorView>();
    private int rankId = 3;
    /**
     * Board data keyed by the integer keys the pages send through the share callback;
     * shareContributors looks it up by rankId.
     */
    private Map<Integer, GiftContributorListModel> contributorLists = new HashMap<Integer, GiftContributorListModel>();
    /**
     * Last value reported through onHostSwitch; 0 hides hideImg, and 1 makes the total-board click
     * refuse anyone but the profile owner.
     */
    private int currentTab = 1;

    public RoomGiftContributorListView(Context context) {
        super(context);
        shareCallback = new GiftNormalContributorView.ShareCallback() {
            public void onShareContributor(Map contributorsMap) {
                mergeContributors(contributorsMap);
            }
        };
    }

    public RoomGiftContributorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareCallback = new GiftNormalContributorView.ShareCallback() {
            public void onShareContributor(Map contributorsMap) {
                mergeContributors(contributorsMap);
            }
        };
    }

    /**
     * Read from the extras key isRoomGiftDialog; passed to every page, and picks the transparent
     * title bar style at the end of initView.
     */
    boolean roomGiftDialog = false;

    @Override
    public void initView() {
        super.initView();
        ViewParam param = getViewParam();
        if (param != null && param.extras != null) {
            roomGiftDialog = param.extras.getBoolean("isRoomGiftDialog");
        }
        this.setContentView(R.layout.room_gift_new_contributor_list);
        NumTipTextView tv = (NumTipTextView) this.findViewById(R.id.total_contributor_tv);
        tv.setOnClickListener(this);
        hideImg = (ImageView) findViewById(R.id.hide_img);
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setOnSubClick(() -> openRankPage());
        titleBar.setOnRbtnClick(() -> shareContributors());

        // data must hold the user id as decimal text; a non-numeric value makes parseInt throw
        // NumberFormatException and initView stops here.
        userId = Integer.parseInt(getViewParam().data.toString());
        from = getViewParam().soucreFrom;
        pageTitles[0] = getContext().getResources().getString(R.string.room_contributor_contributors_day);
        pageTitles[1] = getContext().getResources().getString(R.string.room_contributor_contributors_month);

        // The second argument matches the values onTabSelected uses for rankId and setType: 1 for
        // the day page, 3 for the month page.
        dayView = new GiftNormalContributorView(getContext(), 1);
        weekView = new GiftNormalContributorView(getContext(), 2);
        monthView = new GiftNormalContributorView(getContext(), 3);

        dayView.setShareCallBack(shareCallback);
        weekView.setShareCallBack(shareCallback);
        monthView.setShareCallBack(shareCallback);

        dayView.setIsRoomDialog(roomGiftDialog);
        weekView.setIsRoomDialog(roomGiftDialog);
        monthView.setIsRoomDialog(roomGiftDialog);
        // Only the day and month views enter the pager, so page 0 is day and page 1 is month.
        pageViews.add(dayView);
        pageViews.add(monthView);
        // Each page is given the same view param and source before its own initView runs, then
        // registers this view for host-switch callbacks.
        dayView.setViewParam(getViewParam());
        dayView.setFrom(from);
        dayView.initView();
        dayView.setCallBack(this);

        weekView.setViewParam(getViewParam());
        weekView.setFrom(from);
        weekView.initView();
        weekView.setCallBack(this);

        monthView.setViewParam(getViewParam());
        monthView.setFrom(from);
        monthView.initView();
        monthView.setCallBack(this);

        // 设置ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ContributorPagerAdapter());
        // With only two pages, a limit of 2 keeps both attached while swiping.
        viewPager.setOffscreenPageLimit(2);
        ((ViewPagerTabs) findViewById(R.id.tabs)).setViewPager(viewPager);
        ((ViewPagerTabs) findViewById(R.id.tabs)).setOnPageChangeListener(this);
        // Opening from host_dialog starts on the day board and calls onTabSelected(0) directly, so
        // rankId, rankPeriod and the day page type get day values; other sources start on month,
        // whose values are already the field defaults.
        if ("host_dialog".equals(from)) {
            viewPager.setCurrentItem(0);
            this.onTabSelected(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        // Asynchronous; userModel stays null until the response arrives.
        loadUserInfo();

        if (roomGiftDialog) {
            titleBar.setBackgroundColor(0);
            titleBar.setStyle(3);
            titleBar.setStyle(5);
            titleBar.setTitle("");
            titleBar.setSubTitle("");
            titleBar.getCancel().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleBar.getCancel().setText(AppContext.getString(R.string.new_room_contributor_contributors));
        } else {
            titleBar.setTitle(AppContext.getString(R.string.new_room_contributor_contributors));
            titleBar.setStyle(3);
            this.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Opens a fixed rank page in the web container and reports the click.
     */
    private void openRankPage() {
        RequestParams requestParams = new RequestParams("https://rank.example/innerapp/rank-privilege/index/index.html?from=banner&inkewtype=web&inkewid=rank_privilege&inkewname=rank_privilege_201806&iksonic=1");
        WebKitParam webKitParams = new WebKitParam("", requestParams);
        DMGT.gotoWebKit(getContext(), webKitParams);
        ContributorReporter.reportPrivilegeClick();
    }

    private void shareContributors() {
        // Shares the board stored under the current rankId; if no page has delivered that board
        // yet, get returns null and null is passed on, as is userModel before user info has
        // loaded.
        ContributorActions.share(getContext(), contributorLists.get(rankId), userModel, rankPeriod, isSelfLoggedIn());
        trackShareClick();
    }

    /**
     * uid stays empty and role stays "user" while userModel is null; role becomes "liver" only
     * when the shown profile is the logged-in account, e.g. userModel.id 42 and login uid 42.
     */
    private void trackShareClick() {
        String uid = "";
        String role = "user";
        if (null != userModel) {
            uid = String.valueOf(userModel.id);
            int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (userModel.id == myUid) {
                role = "liver";
            }
        }
        TrackShareClick shareClick = new TrackShareClick();
        shareClick.live_type = "gift_contribution";
        shareClick.obj_uid = uid;
        shareClick.role = role;
        RoomTracker.track(shareClick);
    }

    @Override
    public void onHostSwitch(int to) {

        // Repeated values are ignored, so visibility changes only on an actual switch.
        if (currentTab == to)
            return;
        currentTab = to;

        if (currentTab == 0) {
            hideImg.setVisibility(GONE);
        } else {
            hideImg.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes an index into pageViews, so 0 for day or 1 for month.
     */
    public void setCurrentPage(int p) {
        viewPager.setCurrentItem(p);
    }

    /** The pages are built by initView, not by their own init(), so their boards load from here. */
    @Override
    protected void refresh() {
        super.refresh();
        for (GiftNormalContributorView v : pageViews) {
            v.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to each page in pageViews.
        for (GiftNormalContributorView v : pageViews) {
            v.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        // On the month tab (currentTab 1) a viewer who is not the profile owner gets a toast and
        // no navigation; otherwise the click is reported and the total board opens with userModel,
        // which may still be null.
        if (v.getId() == R.id.total_contributor_tv) {
            if (currentTab == 1 && !isSelf()) {
                ToastUtils.show("主播私藏了榜");
                return;
            }
            ContributorReporter.reportTabClick("total" + "-" + "总榜");
            DMGT.gotoGiftTotalContributor(getContext(), userModel, userId, from);
        }
    }

    /**
     * True only when someone is logged in, the current user is known and its id equals userId.
     */
    private boolean isSelf() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return false;
        }
        UserModel mine = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (mine == null) {
            return false;
        }
        if (mine.id == userId) {
            return true;
        }
        return false;
    }

    @Override
    public void onTabSelected(int position) {
        // Position 0 selects the day board (rankId 1, period day, type 1) and position 1 the month
        // board (rankId 3, period month, type 3); any other position leaves both fields unchanged
        // but still posts the refresh event.
        if (position == 0) {
            rankId = 1;
        } else if (position == 1) {
            rankId = 3;
        }
        if (position == 0) {
            rankPeriod = "day";
            ContributorReporter.reportTabClick("day" + "-" + "日榜");
            dayView.setType(1);
        } else if (position == 1) {
            rankPeriod = "month";
            ContributorReporter.reportTabClick("month" + "-" + "月榜");
            monthView.setType(3);
        }
        // Posted on every call, including the host_dialog call from initView.
        EventBus.getDefault().post(new ContributorRefreshEvent(true));


    }

    @Override
    public void onTabScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onTabScrollStateChanged(int state) {
    }

    /**
     * putAll replaces entries with equal keys, so the latest board a page sends wins; a null map
     * is ignored.
     */
    private void mergeContributors(Map contributorsMap) {
        if (null != contributorsMap) {
            contributorLists.putAll(contributorsMap);
        }
    }

    /**
     * Pages are the long-lived views in pageViews, and each view object doubles as its page key,
     * which is why isViewFromObject compares by identity.
     */
    private class ContributorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            // Returns the view itself as the key that isViewFromObject checks later.
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }

    /**
     * Set only by handleUserInfo on a successful response.
     */
    private UserModel userModel;

    /**
     * Requests the profile with album data; subscribe() starts the request, and a failure is
     * ignored, leaving userModel unchanged.
     */
    private void loadUserInfo() {
        UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam params = new UserInfoReqParam();
        params.id = userId;
        params.with_album = true;
        params.aggs = "";
        infoService.getUserInfo(params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleUserInfo((HttpResponse2) response);
            }

            @Override
            public void onFail(int code, String msg) {

            }


        }).subscribe();
    }

    private void handleUserInfo(HttpResponse2<UserResultModel> response) {
        // A null response, a failed response or an empty result returns without touching
        // userModel.
        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
            return;
        }
        UserResultModel userResultModel = response.getResultEntity();
        if (userResultModel == null) {
            return;
        }
        userModel = userResultModel.user;
    }

    /**
     * Same ownership check as isSelf; its result goes to ContributorActions.share as the owner
     * flag.
     */
    private boolean isSelfLoggedIn() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return false;
        }
        UserModel mine = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (mine == null) {
            return false;
        }
        if (mine.id == userId) {
            return true;
        }
        return false;
    }
}
