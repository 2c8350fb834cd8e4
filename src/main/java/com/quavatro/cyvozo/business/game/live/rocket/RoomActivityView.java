/*
 * Side panel that hosts a web page and slides in and out. The constructor inflates the layout,
 * loads both animations and adds a freshly created bridge web view to the container; loadUrl and
 * reload then drive that view. show makes the panel visible and plays the slide-in animation.
 * hide, or any tap on the panel while it is shown, plays the slide-out animation, whose end
 * callback hides the view and clears the showing flag. release tears the web view down and belongs
 * at the end of the panel's life.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.tencent.smtt.sdk.WebChromeClient;

public class RoomActivityView extends RelativeLayout implements View.OnClickListener,
        Animation.AnimationListener {

    private InkeBridgeWebView webView;
    private FrameLayout webContainer;
    private WebChromeClient chromeClient;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Set true by show and reset only when the slide-out finishes, so it stays true while that
     * animation runs.
     */
    private boolean isShowing = false;

    public RoomActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_activity, this);

        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_rightbar_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_rightbar_out);
        // Only the slide-out animation gets this listener, so onAnimationEnd runs after hiding and
        // never after showing.
        hideAnimation.setAnimationListener(this);

        webContainer = (FrameLayout) findViewById(R.id.web_container);

        // The web view is built in code with the application context rather than inflated, and it
        // lives inside the container.
        webView = new InkeBridgeWebView(AppContext.getContext());
        webContainer.addView(webView);

        setupWebView();

        setOnClickListener(this);
    }

    private void setupWebView() {
        if (webView != null) {
            webView.clearView();
            webView.clearHistory();

            InkeWebBridgeClient webClient = new InkeWebBridgeClient(webView, "");
            webView.setWebViewClient(webClient);

            chromeClient = new InkeWebChromeClient(getContext());
            webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Loads the given url if it isn't empty.
     *
     * @param url
     */
    public void loadUrl(String url) {
        // A null or empty url is ignored and the current page stays.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void release() {
        // The container drops the web view before it is paused and destroyed. Any exception during
        // this cleanup is printed and swallowed.
        webContainer.removeAllViews();
        try {
            if (webView != null) {
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearHistory();
                webView.clearMatches();
                webView.onPause();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
        isShowing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void show() {
        isShowing = true;
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
    }

    public void hide() {
        startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        // Taps while hidden are ignored. A tap during the slide-out calls hide again and restarts
        // that animation.
        if(isShowing) {
            hide();
        }
    }

    public void reload() {
        webView.reload();
    }
}
