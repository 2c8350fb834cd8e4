/*
 * Hosts the total gift contributor page as a swipe-back activity that holds a single
 * GiftNormalContributorView. handleIntent turns the intent extras (user id, source, anchor
 * UserModel) into a ViewParam and hands it to showPage, which builds, initialises, attaches and
 * shows the view. While the activity lives it is registered on the default EventBus and
 * ContributorActions.active is true; contributor events can close the page or switch the
 * swipe-back gesture on and off. Slide-in and slide-out animations are applied on open and on
 * finish.
 */
package com.quavatro.cyvozo.newcontributor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.FlagHolder;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.newcontributor.domain.event.CloseContributorEvent;
import com.quavatro.cyvozo.newcontributor.domain.event.ContributorRefreshEvent;
import com.quavatro.cyvozo.newcontributor.ui.widget.GiftNormalContributorView;

import de.greenrobot.event.EventBus;

public class GiftTotalContributorActivity extends OnePageSwipebackActivity {

    public static final String INTENT_USER_ID_KEY = "userid";
    public static final String INTENT_FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        // The isRegistered check keeps a second register call from being made for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shared static flag, set here and cleared in onDestroy.
        ContributorActions.active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, before the EventBus unregister.
        DMGT.gotoLauncher(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ContributorActions.active = false;
    }

    @Override
    protected void showPage(Class<?> pageClass, ViewParam param) {
        if (pageClass == null) return;

        // The pageClass argument only gates on null; the view built is always
        // GiftNormalContributorView.
        GiftNormalContributorView node = new GiftNormalContributorView(this, 4);
        node.setBackgroundColor(Color.WHITE);

        // The view becomes currentView before it is initialised and attached.
        this.currentView = node;

        node.setViewParam(param);
        node.setFrom(param.soucreFrom);
        node.init();
        ViewGroup container = getContainer();
        container.addView(node, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // onShow is called only after the view is in the container, so it runs on an attached
        // view.
        node.onShow();

        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));

    }

    private void onBackClicked(View v) {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit slide replaces the default close animation.
        this.overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    protected void handleIntent() {
        // A missing extra yields 0, which still passes the -1 test below.
        int id = this.getIntent().getIntExtra(INTENT_USER_ID_KEY, 0);
        String from = this.getIntent().getStringExtra(INTENT_FROM);
        UserModel anchor = (UserModel) this.getIntent().getSerializableExtra(UserModel.class.getName());

        // A startup performance event is sent only when an id other than -1 was given and the
        // global flag is false.
        if (id != -1 && !FlagHolder.flag.getValue().booleanValue()) {
            PerformanceTracker.sendStartup(2);
        }

        // The anchor rides in the bundle under the UserModel class name, the same key it was read
        // with.
        final ViewParam param = new ViewParam();
        Bundle bundle = new Bundle();
        bundle.putSerializable(UserModel.class.getName(), anchor);
        param.data = id;
        param.soucreFrom = from;
        param.extras = bundle;

        showPage(GiftNormalContributorView.class, param);

        // Swipe-back starts disabled; only a ContributorRefreshEvent can turn it back on.
        this.getSwipeLayout().setSwipeGestureEnable(false);
    }

    /**
     * EventBus delivers these handlers on the main thread, as their names require.
     */
    public void onEventMainThread(CloseContributorEvent ev) {
        finish();
    }

    public void onEventMainThread(ContributorRefreshEvent ev) {
        this.getSwipeLayout().setSwipeGestureEnable(ev.enabled);
    }
}
