/*
 * Shows a web page inside a dialog whose layout and web view size depend on a screen mode chosen
 * at construction. The constructor picks a layout, then setupViews builds the web view and
 * setupWebClients wires a UI callback whose events are posted as messages to the inner
 * DialogHandler. applyParams stores the URL and share data, and show loads that stored URL, so
 * applyParams is called before show. releaseWebView drops pending handler messages and destroys
 * the web view when the dialog is done with it.
 */
package com.quavatro.cyvozo.business.game.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.DefaultWebViewUiCallback;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class CommonActivityDialog extends CommonDialog implements View.OnClickListener {
    private RelativeLayout container;
    private InkeBridgeWebView webView;
    private InkeWebChromeClient chromeClient;
    private String url;
    /**
     * Held softly, so it can be cleared under memory pressure; setupViews and setupWebClients both
     * stop early when it is gone.
     */
    private SoftReference<Context> contextRef;
    private DefaultWebViewUiCallback uiCallback;
    /**
     * Built in the field initializer, so it exists before the constructor body runs and before any
     * web callback can post to it; the no-argument Handler binds to the looper of the thread that
     * creates the dialog.
     */
    private CommonActivityDialog.DialogHandler handler = new CommonActivityDialog.DialogHandler(this);
    private int webType = 0;
    /**
     * updateTitle posts nothing unless this is true.
     */
    private boolean titleShown = false;
    private Screen screen = Screen.FULL;

    //WebView分享所需要的图片，描述，标题，路径
    public String shareImage;
    public String shareDesc;
    public String shareTitle;
    public String shareUrl;

    public CommonActivityDialog(Context context, int screenTag) {
        super(context, R.style.TimingChestDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.contextRef = new SoftReference<Context>(context);
        // Landscape orientation wins over screenTag, e.g. tag 1 (SMALL) in landscape still gives
        // LAND; tag 0 (DEFAULT) or any unknown tag falls through to FULL.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screen = Screen.LAND;
            setContentView(R.layout.game_common_web_dialog_land);
        } else if (Screen.SMALL.tag == screenTag) {
            screen = Screen.SMALL;
            setContentView(R.layout.game_common_web_dialog_small);
        } else if (Screen.MID.tag == screenTag) {
            screen = Screen.MID;
            setContentView(R.layout.game_common_web_dialog_mid);
        } else {
            screen = Screen.FULL;
            setContentView(R.layout.game_common_web_dialog_full);
        }
        // Runs after setContentView because it looks up views that only exist in the inflated
        // layout.
        setupViews();
    }


    public void setupViews() {
        // These listeners are set even when the context is gone, so the dialog can still be
        // dismissed.
        findViewById(R.id.game_common_dialog_container).setOnClickListener(this);
        findViewById(R.id.game_common_dialog_close).setOnClickListener(this);
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        container = (RelativeLayout) findViewById(R.id.game_common_dialog_web_container);
        webView = new InkeBridgeWebView(contextRef.get());
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.inke_color_transparence));
        ViewGroup.LayoutParams layoutParams;
        if (Screen.MID == screen) {
            //层级mid为固定尺寸
            int width = WindowUtils.getScreenWidth(AppContext.getContext());
            layoutParams = new RelativeLayout.LayoutParams(width, width);
        } else if (Screen.LAND == screen) {
            // LAND takes the screen height as the width and 80% of it as the height, truncated by
            // the int cast, e.g. 1080 gives 1080 x 864.
            int width = WindowUtils.getScreenHeight(AppContext.getContext());
            layoutParams = new RelativeLayout.LayoutParams(width, (int) (width * 0.8));
        } else {
            //default层级为全屏
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        webView.setLayoutParams(layoutParams);
        container.addView(webView);
        setupWebClients();
    }


    private void setupWebClients() {
        if (webView != null) {
            //初始化前先清除webview内容和浏览历史
            webView.clearView();
            webView.clearHistory();

            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            Context context = contextRef.get();

            // Each web event is forwarded to a private method that only posts a message, so the UI
            // reaction runs on the handler's thread rather than the caller's.
            this.uiCallback = new DefaultWebViewUiCallback.Builder()
                    .setOnHideLoadingListener(() -> hideLoading())
                    .setOnStartLoading(() -> showLoading())
                    .setOnLoadShareUrl((shareUrl) -> setShareUrl(shareUrl))
                    .setOnTitleChange((title) -> updateTitle(title))
                    .setOnFinish(() -> notifyFinish())
                    .setOnProgressChanged((newProgress) -> updateProgress(newProgress))
                    .setOnShowCloseBtn(() -> showCloseButton())
                    .build();
            InkeWebBridgeClient inkeWebClient = new InkeWebBridgeClient(webView, "");
            inkeWebClient.setUiCallback(uiCallback);
            webView.setWebViewClient(inkeWebClient);

            //设置WebChromeClient
            chromeClient = new InkeWebChromeClient(context);
            webView.setWebChromeClient(chromeClient);
        }
    }

    private void hideLoading() {
        this.handler.sendEmptyMessage(DialogHandler.MSG_HIDE_LOADING);
    }

    private void showLoading(){
        this.handler.sendEmptyMessage(DialogHandler.MSG_SHOW_LOADING);
    }

    private void setShareUrl(String shareUrl){
        // An empty share URL is ignored, so the last non-empty one is kept.
        if (!StringUtils.isEmpty(shareUrl)) {
            this.shareUrl = shareUrl;
        }
    }

    private void updateTitle(String title) {
        if (!titleShown || TextUtils.isEmpty(title)) {
            return;
        }
        Message msg = new Message();
        msg.what = DialogHandler.MSG_UPDATE_TITLE;
        Bundle data = new Bundle();
        // The "title" key must match the key the handler reads in MSG_UPDATE_TITLE.
        data.putString("title", title);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    private void notifyFinish() {
        this.handler.sendEmptyMessage(DialogHandler.MSG_FINISH);
    }

    private void updateProgress(Integer newProgress) {
        Message msg = new Message();
        msg.what = DialogHandler.MSG_UPDATE_PROGRESS;
        Bundle data = new Bundle();
        // The "newProgress" key must match the key the handler reads in MSG_UPDATE_PROGRESS.
        data.putInt("newProgress", newProgress);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    private void showCloseButton(){
        this.handler.sendEmptyMessage(DialogHandler.MSG_SHOW_CLOSE_BTN);
    }

    @Override
    protected void initWindow(Context context) {
        // A touch outside the dialog cancels it; an owner activity is only set when the context is
        // an Activity.
        setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web history and only closes the dialog when there is nothing to
        // go back to; any exception is printed and swallowed, so the dialog stays open.
        try {
            if (this.webView != null){
                if(this.webView.canGoBack()) {
                    this.webView.goBack();
                    return;
                }
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyParams(WebKitParam webParams) {
        // Null params dismiss the dialog at once and leave the previous URL and share fields
        // untouched.
        if (webParams == null) {
            this.dismiss();
            return;
        }
        webType = webParams.getType();
        shareImage = webParams.getShareImg();
        shareTitle = webParams.getShareTitle();
        shareDesc = webParams.getShareDesc();
        url = webParams.getUrl();
    }


    @Override
    public void show() {
        // The dialog is shown before loading starts; the URL comes from the last applyParams call.
        super.show();
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it goes through onBackPressed and its web-history
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.game_common_dialog_container) {
            this.dismiss();
        } else if (id == R.id.game_common_dialog_close) {
            this.dismiss();
        }
    }

    private void loadUrl(String url) {
        this.webView.loadUrl(url);
    }


    /**
     * Holds the dialog weakly so queued messages do not keep a closed dialog alive.
     */
    private static class DialogHandler extends Handler {
        public static final int MSG_UPDATE_TITLE = 1;
        public static final int MSG_UPDATE_PROGRESS = 2;
        public static final int MSG_HIDE_LOADING = 3;
        public static final int MSG_SHOW_LOADING = 4;
        public static final int MSG_FINISH = 5;
        public static final int MSG_SHOW_CLOSE_BTN = 6;
        private WeakReference<CommonActivityDialog> dialogRef;

        DialogHandler(CommonActivityDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the dialog has been collected are dropped.
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            CommonActivityDialog dialog = dialogRef.get();
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_SHOW_CLOSE_BTN:
                    break;
                case MSG_UPDATE_TITLE:
                    if (data != null) {
                        TextUtils.isEmpty(data.getString("title"));
                    }
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (data != null) {
                        int newProgress = data.getInt("newProgress");
                    }
                    break;
                case MSG_HIDE_LOADING:
                    break;
                case MSG_SHOW_LOADING:
                    break;
                // Finish from the web page closes the whole dialog.
                case MSG_FINISH:
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Each tag is compared with the constructor's screenTag; the constructor never selects
     * DEFAULT, and LAND is chosen by orientation.
     */
    public enum Screen {
        DEFAULT(0), SMALL(1), MID(2), FULL(3), LAND(4);
        private int tag;

        Screen(int tag) {
            this.tag = tag;
        }
    }

    public void releaseWebView() {
        if (this.handler != null) {
            // A null token removes every pending message, so no queued finish can dismiss the
            // dialog after release.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.webView != null) {
            // Loading a blank page stops the current content before the view is cleared, paused
            // and finally destroyed, with destroy last.
            this.webView.loadUrl("about:blank");
            this.webView.clearAnimation();
            this.webView.clearChildFocus(this.webView);
            this.webView.clearDisappearingChildren();
            this.webView.clearFocus();
            this.webView.clearFormData();
            this.webView.clearHistory();
            this.webView.clearMatches();
            this.webView.clearSslPreferences();
            this.webView.clearView();
            this.webView.onPause();
            this.webView.destroy();
        }
    }

}
