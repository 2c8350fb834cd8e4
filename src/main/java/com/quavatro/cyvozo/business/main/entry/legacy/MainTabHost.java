/*
 * Bottom tab bar that collects its TabButton children in layout order and keeps one of them
 * selected. A selection, made by a click or by setChecked, marks the button, hides its badge,
 * plays a scale animation and notifies a CheckedChangeListener. The badges on tabs 1 and 3 come
 * from EventBus events delivered while the bar is attached, and from RedDotService lookups run on
 * a computation thread. Tab 3 also reflects a pair of per-user preferences, which markVoiceTabRead
 * settles when tab 3 is opened, on a count event, or on detach.
 */
package com.quavatro.cyvozo.business.main.entry.legacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.anim.AnimatorHelper;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.hall.event.TabCountEvent;
import com.quavatro.cyvozo.business.hall.event.TabDataRefreshEvent;
import com.quavatro.cyvozo.business.hall.event.TabIndexEvent;
import com.quavatro.cyvozo.business.hall.listener.CheckedChangeListener;
import com.quavatro.cyvozo.business.main.entry.legacy.widget.TabButton;
import com.quavatro.cyvozo.business.neighbour.entity.FlagHolder;
import com.quavatro.cyvozo.business.neighbour.presenter.SameCityState;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:底部tab
 */

public class MainTabHost extends LinearLayout implements View.OnClickListener {

    public interface ClickableCheck {
        boolean canClick();
    }

    /**
     * A button's position in this list is the tab index used everywhere else. Non-TabButton
     * children are left out and do not shift the indices.
     */
    private final List<TabButton> tabs = new ArrayList<>(4);
    /**
     * Stays -1 until the first selection, so no tab counts as current.
     */
    private int checkedIndex = -1;
    /**
     * A no-op default lets updateSelection call the listener without a null check.
     */
    private CheckedChangeListener checkedChangeListener = MainTabHost::ignoreCheckedChange;
    /**
     * Optional veto consulted on every click; null allows all clicks.
     */
    private ClickableCheck clickableCheck;

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTabs();
        SameCityState.getInstance().syncLastChatTime();
    }

    private void initTabs() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child gets this listener, including children that are not tabs; onClick
            // ignores views that are not in tabs.
            child.setOnClickListener(this);
            if (child instanceof TabButton) {
                tabs.add((TabButton) child);
            }
        }
    }

    public void refreshRedDot() {
        final RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
        if (redDotService == null) {
            return;
        }
        // The red-dot query and the preference reads run on a computation thread. Only the badge
        // update on tab 3 returns to the main thread.
        rx.Observable.just("")
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(s -> hasVisibleRedDot(redDotService, s))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(this::setRedDotVisible)
                .subscribe(new DefaultSubscriber("MainTabHost onResume()"));
    }

    private Boolean hasVisibleRedDot(RedDotService redDotService, String s) {
        // The badge shows if the service reports the dot, or if both voice-sign preferences are
        // still unset for the current user.
        return redDotService.hasRedDot("200101")
                || shouldShowVoiceSign();
    }

    private void setRedDotVisible(Boolean b) {
        setTabDot(3, b);
    }

    public void setChecked(int i) {
        selectTab(i, false);
    }

    private void selectTab(int i, boolean fromUser) {
        checkedIndex = i;
        updateSelection(i, fromUser);
    }

    public int getCurrentIndex() {
        return checkedIndex;
    }

    /**
     * Every tab's selected state is updated, but badge hiding, the animation and the listener call
     * happen only for the chosen index. An index outside the list clears all selections and
     * notifies no one, and re-selecting the current tab notifies again.
     */
    private void updateSelection(int checkedIndex, boolean fromUser) {
        for (int i = 0; i < tabs.size(); i++) {
            TabButton tabButton = tabs.get(i);
            tabButton.setSelected(checkedIndex == i);

            if (checkedIndex == i) {
                tabButton.hideBadge();
                AnimatorHelper.scaleView(tabButton.getMainTabBarIcon(), 1.1f, 400L);
                this.checkedChangeListener.onCheckedChange(checkedIndex, fromUser);
            }
        }
    }

    public void setTabDot(int index, boolean show) {
        // Does nothing before onFinishInflate has collected the tabs.
        if (!CollectionUtils.isEmpty(tabs)) {
            tabs.get(index).setBadgeVisible(show);
        }
    }

    public int getTvDynamicNum() {
        // Reads the count from tab 2, or returns 0 when there are two tabs or fewer.
        if (!CollectionUtils.isEmpty(tabs) && tabs.size() > 2) {
            return tabs.get(2).getTvDynamicNum();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof MainTabHost) {
            return;
        }

        // The veto is checked before the tab lookup, so it also blocks re-selecting the current
        // tab.
        if (clickableCheck != null && !clickableCheck.canClick()) {
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabButton tabButton = tabs.get(i);
            if (v != tabButton) {
                continue;
            }

            // Tab 3 may consume its red dot, and tab 1's badge is cleared directly. Either way,
            // selectTab then hides the tapped tab's badge.
            if (i == 3) {
                handleTabClick(tabButton);
            } else if (i == 1) {
                setTabDot(1, false);
            }

            selectTab(i, true);
            break;
        }
    }

    private void handleTabClick(TabButton tabButton) {
        // With no visible badge there is nothing to consume, so the service is not queried.
        if (!tabButton.isBadgeShown()) {
            return;
        }

        final RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
        if (redDotService == null) {
            return;
        }

        // Runs entirely on the computation thread with no return to the main thread, since it
        // touches only the service and the preferences.
        rx.Observable.just("")
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(s -> queryRedDot(redDotService, s))
                .doOnNext(b -> markRedDotRead(redDotService, b))
                .subscribe(new DefaultSubscriber("MainTabHost onClick()"));
    }

    private static Boolean queryRedDot(RedDotService redDotService, String s) {
        return redDotService.hasRedDot("200101");
    }

    /**
     * markVoiceTabRead runs even when the dot was absent, so any tap on a badged tab 3 settles the
     * voice-sign preference.
     */
    private void markRedDotRead(RedDotService redDotService, Boolean b) {
        if (b) {
            redDotService.consumeRedDotIf("200101", true);
        }
        this.markVoiceTabRead();
    }

    public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setClickableCheck(ClickableCheck clickableCheck) {
        this.clickableCheck = clickableCheck;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same object is registered twice; this check lets repeated
        // attaches go through without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaching counts as having seen tab 3, so the preference part of its badge stays off for
        // this user afterward.
        markVoiceTabRead();
    }

    /**
     * EventBus finds methods named onEventMainThread and calls them on the main thread. The dot on
     * tab 1 follows the event's flag unless tab 1 is the current tab.
     */
    public void onEventMainThread(FlagHolder chatListData) {
        IKLog.verbose("MainTabHost: onEventMainThread  RecentMsgUpdateEvent");
        if (this.checkedIndex == 1) {
            return;
        }
        setTabDot(1, chatListData.getFlag());
    }

    public void onEventMainThread(TabIndexEvent event) {
        if (event.index == 1) {
            // A last chat time of 0 means it was never synced, so it is synced before the
            // new-entry check.
            if (SameCityState.getInstance().getLastChatTime() == 0) {
                SameCityState.getInstance().syncLastChatTime();
            }

            if (this.checkedIndex != 1
                    && SameCityState.getInstance().hasNewSameCityEntry()) {
                setTabDot(1, true);
            } else {
                setTabDot(1, false);
            }
        }
    }

    /**
     * Both preferences default to false, so a new user sees the sign until one of the two keys is
     * set to true.
     */
    private boolean shouldShowVoiceSign() {
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        boolean tabRed = PreferenceStore.of("me_voice_tab_red_dot_" + currentUser.id, false).get();
        boolean hasShown = PreferenceStore.of("edit_has_show_" + currentUser.id, false).get();

        boolean needShow = !tabRed && !hasShown;
        IKLog.verbose("voicesign:needShow:" + needShow);
        return needShow;
    }

    private void markVoiceTabRead() {
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // Once this key is set, shouldShowVoiceSign returns false for this user from then on.
        PreferenceStore.of("me_voice_tab_red_dot_" + currentUser.id, false).set(true);

        final RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
        if (redDotService == null) {
            return;
        }
        redDotService.consumeRedDotIf("200101", true);
    }

    public void onEventMainThread(TabDataRefreshEvent event) {
        refreshRedDot();
    }

    public void onEventMainThread(TabCountEvent event) {
        markVoiceTabRead();
    }

    private static void ignoreCheckedChange(int index, boolean fromUser) {

    }
}
