/*
 * Shows a full-screen dialog holding a bridge web view that loads the given URL inside a container
 * with a fixed aspect ratio. The constructor inflates the layout, sizes the root to the screen,
 * sizes the container, wires the close clicks and an internal dismiss handler, then builds the web
 * view with initWebView, resumes it and loads the URL. initWebView adds the view to the container,
 * so the container must be found first. On dismiss the caller's listener runs first, then the web
 * view is detached and destroyed, and it is only ever built in the constructor.
 */
package com.quavatro.cyvozo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebViewCallbackClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebViewExtensions;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.tencent.smtt.sdk.WebSettings;

/**
 * 小时榜使用的WebView dialog
 */
public class HBWebDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Kept to create the web view and the chrome client in initWebView.
     */
    private Context context;


    private View closeButton;//关闭按钮
    private ViewGroup container;//webview的容器
    private InkeBridgeWebView webView;
    private InkeWebBridgeClient bridgeClient;
    private InkeWebChromeClient chromeClient;
    private InkeWebViewCallbackClient callbackClient;

    /**
     * Caller's listener, stored by the setOnDismissListener override and called from
     * handleDismiss; null means none.
     */
    private OnDismissListener dismissListener;

    public HBWebDialog(Context context, String url) {
        super(context, R.style.CommonDialog);
        this.context = context;

        //使用xml布局文件加载dialog布局内容。
        View root = LayoutInflater.from(this.context).inflate(R.layout.ik_hour_billboard_web_dialog, null, false);

        //实现一个全屏布局
        int screenWidth = DensityUtils.getScreenWidth(this.context.getApplicationContext());
        int screenHeight = DensityUtils.getScreenHeight(this.context.getApplicationContext());
        setContentView(root, new ViewGroup.LayoutParams(screenWidth, screenHeight));
        //设置布局事件
        root.setOnClickListener(this);
        //调整WebView容器的宽高
        container = (ViewGroup) findViewById(R.id.hb_web_container);
        // Width is the screen minus 48dp on each side; for example, a 1080px screen at density 3
        // gives 1080 - 2 * 144 = 792px.
        int targetWidth = screenWidth - DensityUtils.dpToPx(this.context.getApplicationContext(), 48.0f) * 2;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = targetWidth;
        // Continuing the example, 792 * 1.3392857 is about 1060.7, and the int cast truncates it
        // to 1060px.
        layoutParams.height = (int) (targetWidth * 1.3392857f);//容器的宽高比
        container.setLayoutParams(layoutParams);
        //设置关闭按钮事件
        closeButton = findViewById(R.id.hb_web_close);
        closeButton.setOnClickListener(this);
        //设置取消监听
        HBWebDialog that = this;
        // Calls super because this class overrides setOnDismissListener to only store the
        // listener, so going through the override would never install the teardown handler.
        super.setOnDismissListener(dialog -> {
            that.handleDismiss(dialog);
        });

        //构建WebView
        initWebView();
        //恢复WebView
        webView.onResume();
        //加载web页面
        webView.loadUrl(url);
    }

    //处理dismiss事件
    private void handleDismiss(DialogInterface dialog) {
        // The caller is told about the dismiss before the web view is torn down.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        // Errors during teardown are caught and ignored, so dismissal itself still completes.
        try {
            container.removeView(webView);
            if (webView != null) {
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearView();
                // The view is paused and emptied before destroy; once destroyed, this dialog has
                // no page to show again, since no new web view is built after the constructor.
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Any throwable from dismiss is swallowed, so a click never propagates an error.
        try {
            dismiss();
        } catch (Throwable tr) {
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        //只保存外部监听，内部的dismiss处理保持不变
        this.dismissListener = listener;
    }

    private void initWebView() {

        //创建web view
        webView = new InkeBridgeWebView(this.context);

        // The bridge client gets the web view and an empty string, and acts as the WebViewClient.
        bridgeClient = new InkeWebBridgeClient(webView, "");
        //设置WebViewClient
        webView.setWebViewClient(bridgeClient);
        //设置WebChromeClient
        chromeClient = new InkeWebChromeClient(this.context);
        webView.setWebChromeClient(chromeClient);
        //设置透明和优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A zero colour and zero alpha on any background drawable make the web view transparent,
        // so the dialog layout shows behind the page.
        webView.setBackgroundColor(0);
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }
        callbackClient = new InkeWebViewCallbackClient(webView);
        webView.setWebViewCallbackClient(callbackClient);
        // The client extension is only attached when the view reports an X5 extension.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setWebViewClientExtension(new InkeWebViewExtensions(callbackClient));
        }
        //添加到容器中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view fills the container sized in the constructor.
        container.addView(webView, params);
    }

}
