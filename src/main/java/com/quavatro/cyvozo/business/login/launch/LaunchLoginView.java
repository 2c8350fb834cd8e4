package com.quavatro.cyvozo.business.login.launch;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.LoginPage;
import com.quavatro.cyvozo.business.login.LoginPageAnimator;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.R;

/**
 * The first page of the login stack: one button per third-party login (WeChat, QQ, Weibo) and one
 * into the phone login. The work is done by the {@link ThirdPartyLoginPresenter}.
 */
public class LaunchLoginView extends FrameLayout implements View.OnClickListener, LoginPage {

    private View wechatButton;
    private View qqButton;
    private View weiboButton;
    private final LoginPageAnimator animator = new LoginPageAnimator(this);

    private ThirdPartyLoginPresenter presenter;

    public LaunchLoginView(Context context) {
        this(context, null);
    }

    public LaunchLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_launch_login_view, this, true);
        wechatButton = findViewById(R.id.login_launch_btn_wechat);
        qqButton = findViewById(R.id.login_launch_btn_qq);
        weiboButton = findViewById(R.id.login_launch_btn_weibo);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        findViewById(R.id.login_launch_btn_phone).setOnClickListener(this);
    }

    public void setPresenter(ThirdPartyLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public ThirdPartyLoginPresenter getPresenter() {
        return presenter;
    }

    /** Shows a third-party button only where its app is installed. */
    public void refresh() {
        if (presenter == null) {
            return;
        }
        wechatButton.setVisibility(presenter.isWechatInstalled() ? VISIBLE : GONE);
        qqButton.setVisibility(presenter.isQqInstalled() ? VISIBLE : GONE);
        weiboButton.setVisibility(presenter.isWeiboInstalled() ? VISIBLE : GONE);
    }

    /**
     * The screen comes back to the front: a WeChat login that was started waits 3 seconds for
     * WeChat's answer before its loading view is dropped.
     */
    public void pause() {
        if (presenter != null) {
            presenter.scheduleWechatTimeout();
        }
    }

    public void release() {
        animator.cancel();
        if (presenter != null) {
            presenter.release();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v) || presenter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.login_launch_btn_wechat) {
            LoginTracker.trackLoginClick("login", "wx");
            presenter.loginWithWechat();
        } else if (id == R.id.login_launch_btn_qq) {
            LoginTracker.trackLoginClick("login", "qq");
            presenter.loginWithQq();
        } else if (id == R.id.login_launch_btn_weibo) {
            LoginTracker.trackLoginClick("login", "sina");
            presenter.loginWithWeibo();
        } else if (id == R.id.login_launch_btn_phone) {
            LoginTracker.trackLoginClick("login", "phone");
            presenter.showLoginChoice();
        }
    }

    @Override
    public void onActivate(boolean forward) {
        LoginTracker.trackLoginOpen("login", presenter != null ? presenter.getSource() : "");
        animator.activate(forward);
    }

    @Override
    public void onDeactivate(boolean forward) {
        animator.deactivate(forward);
    }
}
