/*
 * Shows a room owner's gift contributor ranking in three ViewPager pages (day, week, month), each
 * a SocialNormalCharmView built with type 1, 2 or 3. initView reads the gift-dialog flag and live
 * info from the extras and the owner id from the view param data. It then builds and wires the
 * pages, opens the month page, starts an asynchronous load of the owner's profile, styles the
 * title bar and refreshes every page. Pages push their loaded contributor maps through
 * shareCallback into contributorCache. The share action reads the entry for currentType, which
 * onTabSelected sets to position + 1, and passes ownerUser, which stays null until the profile
 * request succeeds.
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
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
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
import java.util.Iterator;
import java.util.Map;

public class SocialRoomGiftCharmListView extends CyvoZoBaseView implements View.OnClickListener,
        ViewPagerTabs.TabPageChangeListener, SocialNormalContributorView.OpenAllCallback {
    /**
     * When true, the title bar is made transparent with the title text moved onto its cancel
     * button; otherwise it keeps its title and the view gets a white background.
     */
    boolean roomGiftDialog;
    private ViewPager viewPager;
    private SocialNormalCharmView dayCharmView;
    private SocialNormalCharmView weekCharmView;
    private SocialNormalCharmView monthCharmView;
    private int ownerId;
    private UserModel ownerUser;
    private ImageView hideImage;
    /**
     * Set to "" on every tab selection and passed unchanged to the share action.
     */
    private String contributorType = "";
    private String[] tabTitles = new String[3];
    private ArrayList<SocialNormalCharmView> charmViews = new ArrayList<>();
    /**
     * Page type 1 to 3 used as the cache key; it starts at 3, the type of the month page that
     * setCurrentItem(2) opens.
     */
    private int currentType = 3;
    /**
     * Filled by putAll from the pages' maps, so a later map overwrites entries with the same key.
     */
    private Map<Integer, GiftContributorListModel> contributorCache = new HashMap<>();
    /**
     * Last position reported through onOpenAllChanged, starting at 1; it drives hideImage and the
     * owner-only check in onClick.
     */
    private int tabPosition = 1;
    private String sourceFrom;
    private LiveModel liveModel;

    public SocialRoomGiftCharmListView(Context context) {
        super(context);
    }

    public SocialRoomGiftCharmListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();

        ViewParam view = getViewParam();
        if (view != null && view.extras != null) {
            roomGiftDialog = view.extras.getBoolean("isRoomGiftDialog");
            LiveParcelableParam liveParcelableParam = view.extras.getParcelable("live_info");
            if (liveParcelableParam != null) {
                liveModel = liveParcelableParam.toLiveModel();
            }
        }
        setContentView(R.layout.social_room_contributor_list);

        ((NumTipTextView) this.findViewById(R.id.total_contributor_tv)).setOnClickListener(this);

        this.hideImage = (ImageView) this.findViewById(R.id.hide_img);

        GlobalTitleBar titleBar = (GlobalTitleBar) this.findViewById(R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        titleBar.setOnSubClick(() -> openRankPrivilegePage());
        titleBar.setOnRbtnClick(() -> shareContributors());

        // The view param data must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        ownerId = Integer.parseInt(getViewParam().data.toString());
        sourceFrom = getViewParam().soucreFrom;

        tabTitles[0] = getContext().getResources().getString(R.string.room_contributor_contributors_day);
        tabTitles[1] = getContext().getResources().getString(R.string.room_contributor_contributors_week);
        tabTitles[2] = getContext().getResources().getString(R.string.room_contributor_contributors_month);

        // The second argument is the page type; the same numbers are used for setType and
        // currentType. For example, the week page sits at index 1, so selecting it gives
        // currentType 2.
        dayCharmView = new SocialNormalCharmView(getContext(), 1);
        weekCharmView = new SocialNormalCharmView(getContext(), 2);
        monthCharmView = new SocialNormalCharmView(getContext(), 3);

        dayCharmView.setShareCallBack(shareCallback);
        weekCharmView.setShareCallBack(shareCallback);
        monthCharmView.setShareCallBack(shareCallback);

        charmViews.add(dayCharmView);
        charmViews.add(weekCharmView);
        charmViews.add(monthCharmView);

        // Each page gets the shared ViewParam and source before its initView, then this view as
        // its OpenAllCallback.
        dayCharmView.setViewParam(this.getViewParam());
        dayCharmView.setFrom(sourceFrom);
        dayCharmView.initView();
        dayCharmView.setCallBack(this);

        weekCharmView.setViewParam(this.getViewParam());
        weekCharmView.setFrom(sourceFrom);
        weekCharmView.initView();
        weekCharmView.setCallBack(this);

        monthCharmView.setViewParam(this.getViewParam());
        monthCharmView.setFrom(sourceFrom);
        monthCharmView.initView();
        monthCharmView.setCallBack(this);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CharmPagerAdapter());
        // With three pages, a limit of 2 keeps every page attached from any position, so
        // destroyItem is not reached by swiping.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerTabs viewPagerTabs = (ViewPagerTabs) findViewById(R.id.tabs);
        viewPagerTabs.setViewPager(viewPager);
        viewPagerTabs.setOnPageChangeListener(this);
        viewPager.setCurrentItem(2);

        // Asynchronous; ownerUser stays null until it succeeds, and failures are ignored.
        loadUserInfo();

        if (roomGiftDialog) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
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
        // Runs after all three pages exist, so each one refreshes.
        refresh();
    }

    private void openRankPrivilegePage() {
        RequestParams params = new RequestParams("https://rank.example/innerapp/rank-privilege/index/index.html?from=banner&inkewtype=web&inkewid=rank_privilege&inkewname=rank_privilege_201806&iksonic=1");
        WebKitParam param = new WebKitParam("", params);
        DMGT.gotoWebKit(getContext(), param);
        ContributorReporter.reportPrivilegeClick();
    }

    private void shareContributors() {
        // The lookup yields null when the current page has not yet reported through shareCallback.
        ContributorActions.share(getContext(), contributorCache.get(currentType), ownerUser, contributorType, isCurrentUserOwner());
        trackShareClick();
    }

    private void trackShareClick() {
        // Defaults hold when the owner profile has not loaded. Role becomes "liver" only when the
        // logged-in uid equals the loaded owner's id, e.g. both 42.
        String obj_uid = "";
        String role = "user";
        if (ownerUser != null) {
            obj_uid = String.valueOf(ownerUser.id);
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (ownerUser.id == uid) {
                role = "liver";
            }
        }
        TrackShareClick track = new TrackShareClick();
        track.live_type = "gift_contribution";
        track.obj_uid = obj_uid;
        track.role = role;
        RoomTracker.track(track);
    }

    @Override
    public void onOpenAllChanged(int position) {
        // Repeated positions are ignored; position 0 hides hideImage and any other position shows
        // it.
        if (tabPosition == position) {
            return;
        }
        tabPosition = position;
        if (tabPosition == 0) {
            hideImage.setVisibility(View.GONE);
        } else {
            hideImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Refreshes the pages in list order: day, week, month.
        Iterator<SocialNormalCharmView> iterator = charmViews.iterator();
        while (iterator.hasNext()) {
            SocialNormalCharmView charmView = iterator.next();
            charmView.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.total_contributor_tv) {
            // At tabPosition 1, a viewer who is not logged in or is not the owner gets a toast and
            // no navigation. ownerUser may still be null when passed on.
            if (tabPosition == 1 && !isRoomOwnerLoggedIn()) {
                ToastUtils.show("主播私藏了榜");
                return;
            }
            ContributorReporter.reportTabClick("");
            DMGT.gotoGiftTotalContributor(getContext(), ownerUser, ownerId, sourceFrom);
        }
    }

    /**
     * True only when someone is logged in, the current user is non-null and their id equals
     * ownerId.
     */
    private boolean isRoomOwnerLoggedIn() {
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            if (userModel != null) {
                return userModel.id == ownerId;
            }
        }
        return false;
    }

    @Override
    public void onTabSelected(int position) {
        // Example: position 1 sets currentType to 2 and calls weekCharmView.setType(2). The
        // refresh event is posted for any position, including ones outside 0 to 2.
        currentType = position + 1;
        if (position == 0) {
            this.contributorType = "";
            ContributorReporter.reportTabClick("");
            dayCharmView.setType(1);
        } else if (position == 1) {
            this.contributorType = "";
            ContributorReporter.reportTabClick("");
            weekCharmView.setType(2);
        } else if (position == 2) {
            this.contributorType = "";
            ContributorReporter.reportTabClick("");
            monthCharmView.setType(3);
        }
        EventBus.getDefault().post(new ContributorRefreshEvent(true));
    }

    @Override
    public void onTabScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onTabScrollStateChanged(int state) {
    }

    /**
     * Serves the pre-built pages from charmViews instead of creating views. instantiateItem
     * returns the page itself as its key, so the identity check in isViewFromObject matches it.
     */
    private class CharmPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return charmViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) charmViews.get(position));
            return charmViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page stays in charmViews, so instantiateItem can add it again later.
            container.removeView((View) charmViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shared by all three pages; each map they report is merged into contributorCache.
     */
    private SocialNormalContributorView.ShareCallback shareCallback = map -> onContributorsLoaded(map);

    private void onContributorsLoaded(Map map) {
        if (map != null) {
            contributorCache.putAll(map);
        }
    }

    private void loadUserInfo() {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam infoParams = new UserInfoReqParam();
        infoParams.id = ownerId;
        infoParams.with_album = true;
        infoParams.aggs = "";
        // subscribe starts the request; onSuccess casts the response to HttpResponse2 before
        // checking it.
        service.getUserInfo(infoParams, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse baseModel) {
                onUserInfoLoaded((HttpResponse2) baseModel);
            }

            @Override
            public void onFail(int errCode, String error) {
            }

            public void onUserInfoLoaded(HttpResponse2<UserResultModel> resultModelHttpResponse2) {
                // Stops on a null response, a null entity or an unsuccessful result; ownerUser is
                // then taken from model.user, which may itself be null.
                if (resultModelHttpResponse2 == null || resultModelHttpResponse2.getResultEntity() == null ||
                        !resultModelHttpResponse2.isSuccess()) {
                    return;
                }

                UserResultModel model = resultModelHttpResponse2.getResultEntity();

                if (model == null) {
                    return;
                }
                ownerUser = model.user;
            }
        }).subscribe();
    }

    private boolean isCurrentUserOwner() {
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            if (userModel != null) {
                return userModel.id == ownerId;
            }
        }
        return false;
    }

}
