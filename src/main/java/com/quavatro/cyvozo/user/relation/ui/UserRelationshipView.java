/*
 * Builds the relationship screen: a title bar, an optional notification tip, and a three-tab pager
 * with friend, follow and fans pages in that order. The "type" extra picks the starting tab and
 * the "from" extra is sent with a page tracking event. Tab changes update currentPage, the title
 * bar's right subtitle and a FlagHolder posted on EventBus. The subtitle toggles expand and
 * collapse, which change loading state on the follow page. The view registers on EventBus at the
 * end of initView and unregisters on detach; while registered, posted users are prepended to the
 * friend and follow pages.
 */
package com.quavatro.cyvozo.user.relation.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.view.EnableNotificationTipView;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.increase.push.model.PushTopTipConfig;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackConcatLiveNotify;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackConcatPage;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackConcatSub;
import com.quavatro.cyvozo.user.relation.FlagHolder;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserRelationshipView extends CyvoZoBaseView
        implements View.OnClickListener, ViewPagerTabs.TabPageChangeListener {
    /**
     * True between expand and collapse; toggleSubTitle reads it to pick which of the two to call.
     */
    public boolean expanded = false;
    /**
     * Index of the last selected tab; collapse reads it to decide whether the subtitle stays
     * visible.
     */
    public int currentPage = 0;
    private EnableNotificationTipView notificationTipView;
    private GlobalTitleBar titleBar;
    private UserRelationshipItemView followItemView;
    private UserRelationshipItemView friendItemView;

    public UserRelationshipView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        this.setContentView(R.layout.view_relationship);
        // Creates a default ViewParam when none was supplied, so the extras lookups below do not
        // start from a null viewParam.
        if (this.viewParam == null) {
            this.viewParam = new ViewParam();
        }
        String from = this.viewParam.extras.getString("from");
        // Must be non-null, because hashCode is called on it below.
        String type = this.viewParam.extras.getString("type");
        this.titleBar = (GlobalTitleBar) this.findViewById(R.id.titlebar);
        this.titleBar.setOnClick(() -> UserRelationshipView.this.finishActivity());
        this.titleBar.setTitle(AppContext.getString(R.string.user_relationship_title));
        this.titleBar.setOnSubTitleClick(() -> UserRelationshipView.this.toggleSubTitle());
        this.initNotificationTip();
        // Pages are added in the same order as pageTitles, so index 0, 1 and 2 mean friend, follow
        // and fans everywhere in this class.
        this.friendItemView = new UserRelationshipItemView(this.getContext(), "friend_type");
        this.followItemView = new UserRelationshipItemView(this.getContext(), "follow_type");
        UserRelationshipItemView fansItemView = new UserRelationshipItemView(this.getContext(), "fans_type");
        ArrayList<View> views = new ArrayList<>();
        views.add(this.friendItemView);
        views.add(this.followItemView);
        views.add(fansItemView);
        String[] pageTitles = new String[]{this.getContext().getResources().getString(R.string.user_relationship_friend), this.getContext().getResources().getString(R.string.user_relationship_follow), this.getContext().getResources().getString(R.string.user_relationship_fans)};
        ViewPager viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(views, pageTitles);
        viewPager.setAdapter(tabPagerAdapter);
        ViewPagerTabs tabs = (ViewPagerTabs) this.findViewById(R.id.viewpagertabs_relationship);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
        // Zero padding on both sides, with each value still passed through the dp-to-px
        // conversion.
        tabs.setPadding(DensityUtils.dpToPx(this.getContext(), 0.0F), 0, DensityUtils.dpToPx(this.getContext(), 0.0F), 0);
        byte page = -1;
        // hashCode narrows the match and equals confirms it. Any other type leaves page at -1.
        switch (type.hashCode()) {
            case -198031271:
                if (type.equals("fans_type")) {
                    page = 2;
                }
                break;
            case 1388261435:
                if (type.equals("friend_type")) {
                    page = 0;
                }
                break;
            case 1596633864:
                if (type.equals("follow_type")) {
                    page = 1;
                }
                break;
            default:
                break;
        }

        switch (page) {
            case 0:
                // Only the friend start sends a sub-page event here; the other cases just select
                // their tab.
                TrackConcatSub trackConcatSub = new TrackConcatSub();
                trackConcatSub.sub_page = "friend";
                RoomTracker.track(trackConcatSub);
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
            default:
                // An unknown type falls back to the friend tab without a sub-page event.
                viewPager.setCurrentItem(0);
        }

        TrackConcatPage tracekEvent = new TrackConcatPage();
        tracekEvent.enter = from;
        RoomTracker.track(tracekEvent);
        // Registered last, after both pages that receive prepended users exist.
        this.registerEventBus();
    }

    /**
     * Assumes the view's context is a CyvoZoBaseActivity.
     */
    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void toggleSubTitle() {
        if (this.expanded) {
            this.collapse();
        } else {
            this.expand();
        }
    }

    /**
     * The tip is shown only when tips are enabled, a push config exists and it has attention_page
     * settings. On any early return its visibility stays as the layout set it.
     */
    private void initNotificationTip() {
        this.notificationTipView = (EnableNotificationTipView) this.findViewById(R.id.notification_tip);
        if (!PushGuideManager.isNotificationTipEnabled()) {
            return;
        }

        PushConfig pushConfig = PushGuideManager.getPushConfig();
        if (pushConfig == null) {
            return;
        }

        if (pushConfig.attention_page != null) {
            PushTopTipConfig pushTopTipConfig = pushConfig.attention_page;
            this.notificationTipView.setTitle(pushTopTipConfig.title);
            this.notificationTipView.setIconUrl(pushTopTipConfig.icon);
            this.notificationTipView.setButtonUrl(pushTopTipConfig.button_pic);
            this.notificationTipView.setOnCloseListener(() -> UserRelationshipView.this.onNotificationClose());
            this.notificationTipView.setVisibility(View.VISIBLE);
        }
    }

    private void onNotificationClose() {
        this.notificationTipView.setVisibility(View.GONE);
        // Hides the tip here and records the close with PushGuideManager, which the
        // isNotificationTipEnabled checks then see.
        PushGuideManager.closeNotificationTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides a tip that was disabled after initView showed it; this never shows it again.
        if (!PushGuideManager.isNotificationTipEnabled()) {
            this.notificationTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the follow page into its loading state and hides the back button, so the subtitle is
     * the way back via collapse.
     */
    public void expand() {
        RoomTracker.track(new TrackConcatLiveNotify());
        this.expanded = true;
        this.followItemView.setLoadingState(true);
        this.titleBar.hideBackButton();
        this.titleBar.setSubTitle("");
    }

    /**
     * Restores the back button. The subtitle stays visible only when the follow tab (index 1) is
     * current; otherwise it is hidden.
     */
    public void collapse() {
        this.expanded = false;
        this.followItemView.setLoadingState(false);
        this.titleBar.showBackButton();
        if (this.currentPage == 1) {
            this.titleBar.setSubTitle("");
        } else {
            this.titleBar.getRightSubTitle().setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            ((CyvoZoBaseActivity) this.getContext()).finish();
        }

    }

    /**
     * Sends a sub-page event named after the tab; the fans tab sends an empty name.
     */
    @Override
    public void onTabSelected(int index) {
        TrackConcatSub trackConcatSub = new TrackConcatSub();
        if (index == 0) {
            trackConcatSub.sub_page = "friend";
        } else if (index == 1) {
            trackConcatSub.sub_page = "follow";
        } else {
            trackConcatSub.sub_page = "";
        }
        RoomTracker.track(trackConcatSub);
        // The right subtitle is shown only on the follow tab, with text chosen by expanded.
        if (index == 1) {
            this.titleBar.getRightSubTitle().setTextColor(Color.parseColor(""));
            if (this.expanded) {
                this.titleBar.getRightSubTitle().setText("");
            } else {
                this.titleBar.getRightSubTitle().setText("");
            }

            this.titleBar.getRightSubTitle().setVisibility(View.VISIBLE);
        } else {
            this.titleBar.getRightSubTitle().setVisibility(View.GONE);
        }

        this.currentPage = index;
        // Posts FlagHolder(true) for the friend tab and FlagHolder(false) for any other tab.
        if (index == 0) {
            EventBus.getDefault().post(new FlagHolder(true));
        } else {
            EventBus.getDefault().post(new FlagHolder(false));
        }

    }

    @Override
    public void onTabScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onTabScrollStateChanged(int state) {
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted
     * UserRelationshipEntity.User while registered. The user goes to the top of the friend and
     * follow pages; the fans page is not updated.
     */
    public void onEventMainThread(UserRelationshipEntity.User user) {
        if (user == null) {
            return;
        }

        this.friendItemView.prependUser(user);
        this.followItemView.prependUser(user);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here ends event delivery once the view leaves the window.
        this.unregisterEventBus();
    }

    private void registerEventBus() {
        // The check stops a second initView from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
