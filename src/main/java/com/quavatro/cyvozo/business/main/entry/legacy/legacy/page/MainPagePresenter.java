/*
 * Presents the main page by delegating startup, intent and background work to a MainPageModelImpl
 * and calling back into the MainPageView. One Handler serves the model's delayed routing and the
 * two-press exit. Resume, pause and stop reset the press count, so only presses within one visible
 * session count.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.page;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeBackInfo;
import com.quavatro.cyvozo.business.tab.model.state.ABTestCache;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;
import com.wellara.core.framework.ServiceLocator;

import java.util.Map;

public class MainPagePresenter{
    private static String TAG = "c";
    /**
     * Bound to the looper of the thread that constructs the presenter; all delayed tasks,
     * including the model's, run there.
     */
    private Handler handler = new Handler();

    private int backPressCount = 0;
    private MainPageView view;
    private MainPageModelImpl model;

    public MainPagePresenter(MainPageView view) {
        this.view = view;
        this.model = new MainPageModelImpl();
    }

    /**
     * Runs setup, then the onStart hook, then the one-time push-open request.
     */
    public void init() {
        model.initModules();
        model.onStart();
        model.subscribeNotify();
    }

    public void handleIntent(Intent intent, Context context) {
        model.handleIntent(intent, this.handler, context);
    }

    /**
     * Each resume restarts the adaptation request and refetches three A/B test entries for the
     * current uid.
     */
    public void onResume() {
        this.backPressCount = 0;
        model.initInBackground();
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        ABTestCache.getInstance().fetchAbTest("10001", uid);
        ABTestCache.getInstance().fetchAbTest("10003", uid);
        ABTestCache.getInstance().fetchAbTest("10004", uid);
    }

    public void showSchemeBack(String schemeUrl) {
        Map<String, String> params = ServiceLocator.getInstance().getService(LiveNavigator.class).parseUrlParams(schemeUrl);
        // A null parse result shows no button; absent keys reach SchemeBackInfo as null.
        if (params == null) {
            return;
        }
        view.showSchemeBackBtn(new SchemeBackInfo(params.get("BtnName"), params.get("BackUrl")));
    }

    public void onPause() {
        this.backPressCount = 0;
    }

    public void onStop() {
        this.backPressCount = 0;
    }

    // The first press shows a toast; a second press within 1.5 s exits.
    public boolean onBackPressed() {
        this.view.hideSoftInput();
        this.backPressCount++;
        // Example: presses at 0 s and 1 s give count 2 and exit; with presses at 0 s and 2 s the
        // count is reset at 1.5 s, so the second press shows the toast again.
        if (this.backPressCount <= 1) {
            this.view.showExitToast();
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    MainPagePresenter.this.backPressCount = 0;
                }
            }, 1500);
            return false;
        }
        DatabaseStore databaseStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (databaseStore != null) {
            databaseStore.close();
            databaseStore.beginTransaction();
        }
        // Exit is signalled by a local broadcast; clearing the handler then drops pending tasks
        // such as the count reset or a queued URI route.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("com.quavatro.cyvozo.exit"));
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    public void onNewIntent(Intent intent, Context context) {
        model.onNewIntent(intent, this.handler, context);
    }

    public int getPendingTab() {
        // The value lives in a static model field, so it survives presenter recreation.
        return MainPageModelImpl.pendingTab;
    }

    public void setPendingTab(int i) {
        MainPageModelImpl.pendingTab = i;
    }
}
