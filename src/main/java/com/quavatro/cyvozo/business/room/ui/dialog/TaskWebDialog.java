package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * The task center page pushed into the room, shown in a web view over the lower part of the
 * screen.
 */
public class TaskWebDialog extends Dialog {
    private final InkeBridgeWebView webView;
    private WebKitParam param;

    public TaskWebDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new InkeBridgeWebView(activity);
        setContentView(webView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * The page to show; it is loaded at once.
     */
    public void setWebKitParam(WebKitParam param) {
        this.param = param;
        if (param != null && param.getUrl() != null) {
            webView.loadUrl(param.getUrl());
        }
    }

    public WebKitParam getWebKitParam() {
        return param;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        webView.loadUrl("about:blank");
    }
}
