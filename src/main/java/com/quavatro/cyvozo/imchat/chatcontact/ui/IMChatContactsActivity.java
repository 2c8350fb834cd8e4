/*
 * Swipe-back activity that shows one IMChatListView page filling its container. handleIntent
 * copies the pv_enter and pv_sub extras into the page's ViewParam, checks the extras for a push
 * model, then calls showPage; onNewIntent repeats only the push check against the page already
 * shown. Push handling opens the pushed link through RouterApi only for a multiple_extra push
 * whose pop_limit is call, and never while RoomManager reports a creator. onResume and onPause
 * start and cancel the private_letter scheduled event collection.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledEventCollector;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.io.Serializable;

@SuppressLint("NewApi")
@StatusBarStyle
public class IMChatContactsActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    private static final String TAG = IMChatContactsActivity.class.getSimpleName();

    @Override
    protected void handleIntent() {
        StatusBarUtil.apply(this);
        // handle push
        ViewParam param = new ViewParam();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            // getStringExtra yields null for a missing extra, and the bundle then stores null
            // under that key.
            bundle.putString("pv_enter", intent.getStringExtra("pv_enter"));
            bundle.putString("pv_sub", intent.getStringExtra("pv_sub"));
            param.extras = bundle;
            handlePushBundle(intent.getExtras());
        }

        showPage(IMChatListView.class, param);
    }

    @Override
    protected void showPage(Class<?> cls, ViewParam param) {
        if (cls == null) return;

        CyvoZoBaseView view = ViewFactory.createView(IMChatContactsActivity.this, cls, param);
        // currentView is assigned before the null check, so a failed creation leaves it null and
        // adds nothing to the container.
        currentView = view;
        if (view == null) return;

        getContainer().addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The page builds its views once it is attached; they must contain R.id.back, or the next
        // line throws.
        view.init();
        view.findViewById(R.id.back).setOnClickListener(this);
        view.onShow();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
        navigator.startLoginFlow(IMChatContactsActivity.this);
    }

    /**
     * Only the back view wired in showPage finishes the activity; other clicks are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //打点统计
        ScheduledEventCollector.getInstance().start("private_letter", "", "");
    }

    /**
     * Cancels the task started in onResume, so collection runs only while the activity is resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ScheduledEventCollector.getInstance().cancelTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handlePushBundle(intent.getExtras());
        }
    }

    private void handlePushBundle(Bundle pushBundle) {
        if (pushBundle == null) return;

        if (RoomManager.isCreator()) return;

        Serializable serializable = pushBundle.getSerializable("PUSH_MODEL");
        if (serializable == null || !(serializable instanceof PushModel)) return;

        PushModel pushModel = (PushModel) serializable;
        // Both comparisons ignore case: a type of MULTIPLE_EXTRA with pop_limit Call still opens
        // the link, while an empty pop_limit or any other value does nothing.
        if ("multiple_extra".equalsIgnoreCase(pushModel.type)) {
            if (TextUtils.isEmpty(pushModel.pop_limit)) {
                return;
            }
            if ("call".equalsIgnoreCase(pushModel.pop_limit)) {
                RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
                // If no RouterApi service is registered, the link is silently not opened.
                if (routerApi != null) {
                    routerApi.open(this, pushModel.link, "");
                }
            }
        }
    }

}
