/*
 * Drives two gift-wall features in the room. It listens for GiftWallFirstFlagEvent to store a
 * per-user started flag and to select a tab on the operation view. It also runs a countdown that,
 * when it ends, may show a full-screen web dialog loaded from the first-charge user's popup URL.
 * Preference keys join a fixed prefix with the logged-in uid, so each user has separate values.
 * EventBus registration happens in onRestoreState and is undone in onStop, which also cancels the
 * timer and releases the operation view.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallFirstFlagEvent;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.view.PlayerStateListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.DefaultWebViewUiCallback;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.DefaultWebJsListener;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.tencent.smtt.sdk.WebSettings;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

public class LatentSubModule extends BaseSubModule {

    private LatentTimer timer;
    private Context context;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private PlayerStateListener operationView;

    /**
     * Builds a module with no fragment, so getMode stays 0 and the passed context is the one used
     * for the dialog.
     */
    public LatentSubModule(Context mContext) {
        super(null);
        context = mContext;
    }

    public LatentSubModule(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
        context = fragment.getContext();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Fills context from the fragment when the constructor left it null.
        if (context == null) {
            context = fragment.getContext();
        }
        EventBus.getDefault().register(this);
        // Asks PayChargeManager to refresh; showLatentDialogIfNeeded later reads its charge
        // status.
        PayChargeManager.getInstance().refreshStatus();
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // Mode 1 looks for the operation container inside the fragment's spine container; any
        // other mode searches the view passed in.
        if (getMode() == 1) {
            View parent = getContentView();
            operationView = parent.findViewById(R.id.oper_container);
        } else {
            operationView = rootView.findViewById(R.id.oper_container);
        }
    }

    private static boolean isGiftWallStarted() {
        // Reads the started flag for the current uid, defaulting to true when nothing is stored
        // yet.
        PreferenceStore<Boolean> store = PreferenceStore.of( "Start_Gift_Wall_" + ServiceLocator.getInstance().getService(LoginService.class).getUid() , true);
        return store.get();
    }
    public static void setGiftWallStarted(boolean started) {
        PreferenceStore<Boolean> store = PreferenceStore.of( "Start_Gift_Wall_" + ServiceLocator.getInstance().getService(LoginService.class).getUid() , false);
        store.set(started);
    }

    /**
     * 判断今日是否展示
     */
    private static boolean shouldShowToday(String key) {
        // True when nothing is stored under the key or the stored value differs from the current
        // getTodayString result; markShownToday writes that result, so the check stays false until
        // getTodayString returns something different.
        String today = getTodayString();
        PreferenceStore<String> store = PreferenceStore.of(key, "");
        String lastDate = store.get();
        return TextUtils.isEmpty(lastDate) || !lastDate.equals(today);

    }

    private static void markShownToday(String key) {
        String today = getTodayString();
        PreferenceStore<String> store = PreferenceStore.of(key, "");
        store.set(today);
    }
    private static String getTodayString() {
        SimpleDateFormat format = new SimpleDateFormat("", Locale.US);
        return format.format(new Date());
    }

    private static void markLatentDialogShown() {
        markShownToday("Show_Latent_Dialog_" + ServiceLocator.getInstance().getService(LoginService.class).getUid() );
    }

    private static boolean shouldShowLatentDialog() {
        return shouldShowToday("Show_Latent_Dialog_" + ServiceLocator.getInstance().getService(LoginService.class).getUid() );
    }

    /**
     * 判断是否可以展示
     */
    public static boolean runPendingTasks() {
        // Applies the same comparison to the chat-click marker for this uid; markChatClicked
        // writes that marker.
        return shouldShowToday("Show_Click_Chat_" + ServiceLocator.getInstance().getService(LoginService.class).getUid() );
    }

    public static void markChatClicked() {
        markShownToday("Show_Click_Chat_" + ServiceLocator.getInstance().getService(LoginService.class).getUid() );
    }

    /**
     *
     * 首冲礼包状态 receiver
     */
    public void onEventMainThread(GiftWallFirstFlagEvent event) {
        Log.d("LatentSubModule", "onEventMainThread: " + event);
        // isFirst values 1 and 2 overwrite the stored flag with whether extra equals 1; other
        // values leave it unchanged.
        if (event.isFirst == 1 || event.isFirst == 2) {
            setGiftWallStarted(event.extra == 1);
        }
        // While the stored flag is false no tab is selected, whatever isFirst value arrived.
        if (!isGiftWallStarted()) {
            return;
        }
        // Values 1 and 2 select tab 666, value 3 selects 667, and any other value selects nothing.
        if (event.isFirst == 2 || event.isFirst == 1) {
            operationView.onTabSelected(666);
        } else if (event.isFirst == 3) {
            operationView.onTabSelected(667);
        }
    }

    /**
     * 开启懒人倒计时
     */
    public void startLatentTimer(int time) {
        // 只有在当天没有展示过的情况下才会触发
        if (!shouldShowLatentDialog()) {
            return;
        }
        // A timer already running is left alone, and a time of zero or less starts nothing; time
        // is in seconds, so 30 gives a 30000 ms countdown.
        if (timer == null && time > 0) {
            timer = new LatentTimer(this , time);
            timer.start();
        }
    }

    private void showLatentDialogIfNeeded() {
        // 关闭计时器
        cancelTimer();
        // Only charge status 1 or 2 goes on toward the dialog.
        int chargeStatus = PayChargeManager.getInstance().getChargeStatus();
        if (chargeStatus != 1 && chargeStatus != 2) {
            return;
        }
        if (!shouldShowLatentDialog()) {
            return;
        }
        // The marker is written before the finishing check, so a finishing activity still uses up
        // the showing.
        markLatentDialogShown();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        LatentDialog dialog = new LatentDialog(context);
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTimer();
        subscriptions.unsubscribe();
        if (operationView != null) {
            operationView.onRelease();
        }
        EventBus.getDefault().unregister(this);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Counts down with a tick interval equal to the whole span, and only onFinish does work;
     * holding the module weakly keeps the timer from keeping it reachable, and a collected module
     * means nothing is shown.
     */
    private static class LatentTimer extends CountDownTimer {

        private WeakReference<LatentSubModule> moduleRef;

        private LatentTimer(LatentSubModule module , int time) {
            super(time * 1000, time * 1000);
            moduleRef = new WeakReference<>(module);
        }

        @Override
        public void onFinish() {
            LatentSubModule module = moduleRef.get();
            if (module != null) {
                module.showLatentDialogIfNeeded();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Hosts the popup page in a transparent web view that is released when the dialog is
     * dismissed.
     */
    private class LatentDialog extends CommonDialog {

        private InkeBridgeWebView webView;

        private DefaultWebViewUiCallback uiCallback;
        private DefaultWebJsListener jsListener;

        private LatentDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_latent);
            setupWebView();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            setOnDismissListener(this::onDialogDismissed);
        }

        private void onDialogDismissed(DialogInterface dialog) {
            webView.releaseWebView();
        }

        private void setupWebView() {
            InkeBridgeWebView webView = findViewById(R.id.dialog_latent_web_view);
            WebSettings mSettings = webView.getSettings();
            if (mSettings != null) {
                mSettings.setSupportZoom(true);
                mSettings.setBuiltInZoomControls(true);
                mSettings.setUseWideViewPort(true);
            }
            // Background colour and alpha 0 make the web view transparent over the dialog.
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
            // A finish callback from the page and a close-page request from JavaScript both end in
            // dismissal; the first goes through closeDialog.
            uiCallback = new DefaultWebViewUiCallback.Builder()
                    .setOnFinish(this::closeDialog)
                    .build();
            jsListener = new DefaultWebJsListener.Builder()
                    .setJsClosePageCallback(this::dismiss)
                    .build();
            InkeWebBridgeClient inkeWebBridgeClient = new InkeWebBridgeClient(webView, "");
            inkeWebBridgeClient.setUiCallback(uiCallback);
            inkeWebBridgeClient.setJsListener(jsListener);
            InkeWebChromeClient chromeClient = new InkeWebChromeClient(LatentSubModule.this.context);
            chromeClient.setUiCallBack(uiCallback);
            webView.setWebViewClient(inkeWebBridgeClient);
            FirstChargeUserModel chargeUser = PayChargeManager.getInstance().getFirstChargeUser();
            // No URL is loaded when the first-charge user or its data is null, leaving the page
            // blank.
            if (chargeUser != null && chargeUser.data != null) {
                String popupUrl = chargeUser.data.popup_url;
                WebKitParam param = new WebKitParam(popupUrl);
                webView.loadUrl(param.getUrl());
            }
            // Stored on the field only after setup so onDialogDismissed can release it.
            this.webView = webView;
        }

        private void closeDialog() {
            // Posting to the main looper runs dismiss on the main thread whatever thread calls the
            // finish callback.
            new Handler(Looper.getMainLooper()).post(LatentDialog.this::dismiss);
        }
    }
}
