/*
 * Hosts the login screen. It inflates the layout, owns the LaunchLoginView, MobileLoginView and
 * OneKeyLoginView pages and their presenters, and implements LoginViewContract so callers can show
 * loading and navigate away. Pages form a stack: switchPage pushes the current page and popPage
 * restores it, and after each change the logo and back button fade according to the new top page
 * and the stack depth. Both the back button and the hardware back key go through handleBackPress,
 * which pops a page or, on the bottom page, needs two presses within 1.5 s to finish. setup must
 * run first, since it supplies the activity, the source string and the presenters.
 */
package com.quavatro.cyvozo.business.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.homehall.api.TrackSink;
import com.quavatro.cyvozo.business.login.launch.LaunchLoginView;
import com.quavatro.cyvozo.business.login.launch.ThirdPartyLoginPresenter;
import com.quavatro.cyvozo.business.login.mobile.MobileLoginPresenter;
import com.quavatro.cyvozo.business.login.mobile.MobileLoginView;
import com.quavatro.cyvozo.business.login.onekey.OneKeyLoginPresenter;
import com.quavatro.cyvozo.business.login.onekey.OneKeyLoginView;
import com.quavatro.cyvozo.business.perfectdata.view.LoginPerfectDataActivity;
import com.quavatro.cyvozo.business.perfectdata.view.LoginPerfectDataStepActivity;
import com.quavatro.cyvozo.channel.oppo.OppoReturnHelper;
import com.quavatro.cyvozo.increase.deeplink.oppo.OppoReturnButton;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;

import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class LoginView extends FrameLayout implements View.OnClickListener, LoginViewContract {
    /**
     * Top page; it is not itself stored in pageStack.
     */
    protected LoginPage currentPage;
    private Activity activity;
    private View logoView;
    private View backButton;
    private LaunchLoginView launchView;
    private MobileLoginView mobileView;
    private OneKeyLoginView oneKeyView;
    /**
     * Pages below currentPage. The first switchPage pushes null, so after setup the stack is
     * [null] with size 1, and any larger size means a page can be popped.
     */
    protected Stack<LoginPage> pageStack = new Stack();
    /**
     * Source handed to presenters, forwarded in intent extras and used by startMainActivity to
     * pick the exit path.
     */
    protected String from = "";
    /**
     * Back presses on the bottom page; reset by a 1500 ms timer and by pauseLaunch,
     * resetBackPressCount and resetAll.
     */
    private int backPressCount;
    private View loadingView;
    private View loadingIcon;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the views are bound before any
     * other method runs.
     */
    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.login_view, this, true);
        this.initViews();
    }

    private void initViews() {
        this.backButton = findViewById(R.id.login_iv_back);
        this.backButton.setOnClickListener(this);
        // Starts transparent and is only revealed through createBackButtonAnimator's fade.
        this.backButton.setAlpha(0.0F);
        this.logoView = findViewById(R.id.login_iv_logo);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.logoView.getLayoutParams();
        // The logo's top margin is a fixed fraction of the screen height, e.g. a 1920 px screen
        // gives (int)(1920 × 0.2023988) = 388 px.
        int logoMarginTop = (int) (DensityUtils.getScreenHeight(getContext()) * 0.2023988F);
        layoutParams.topMargin = logoMarginTop;
        this.logoView.setLayoutParams(layoutParams);
        this.launchView = (LaunchLoginView) this.findViewById(R.id.login_llv);
        this.mobileView = (MobileLoginView) this.findViewById(R.id.login_mlv);
        this.oneKeyView = (OneKeyLoginView) this.findViewById(R.id.login_olv);
        this.loadingView = findViewById(R.id.login_fl_loading);
        this.loadingIcon = findViewById(R.id.login_iv_loading);
    }

    public void setup(Activity activity, String from) {
        this.activity = activity;
        this.from = from;
        this.launchView.setPresenter(new ThirdPartyLoginPresenter(this, this.from));
        this.mobileView.setPresenter(new MobileLoginPresenter(this, this.from));
        this.oneKeyView.setPresenter(new OneKeyLoginPresenter(this, this.from));

        // The launch page is shown without animation, so it gets no onActivate call.
        this.switchPage(this.launchView, false);
    }

    public void refreshLaunchView() {
        this.launchView.refresh();
    }

    public void pauseLaunch() {
        this.backPressCount = 0;
        this.launchView.pause();
    }

    public void resetBackPressCount() {
        this.backPressCount = 0;
    }

    public void resetAll() {
        this.backPressCount = 0;
        launchView.release();
        mobileView.release();
        // The launch and mobile pages are released, while OneKeyLoginView only has its login
        // cancelled.
        oneKeyView.cancelLogin();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the launch page receives activity results.
        this.launchView.onActivityResult(requestCode, resultCode, data);
    }

    public void handleBackPress() {
        // With a page pushed over the launch page the size is 2, so back pops. On the bottom page
        // the first press shows the exit tip (0 < 1), and a second press within 1500 ms finds 1 <
        // 1 false and exits.
        if (pageStack.size() > 1) {
            popPage();
        } else if (backPressCount++ < 1) {
            ToastUtils.show(AppContext.getString(R.string.tip_base_exit), 0);
            // The reset runs on the Android main thread after 1.5 s, which closes the window for
            // the confirming press.
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker()
                    .schedule(this::clearBackPressCount, 1500, TimeUnit.MILLISECONDS);
        } else {
            // The return helper runs only while its static flag reports the return button as
            // shown; TrackSink is enabled after the activity is asked to finish.
            if (OppoReturnButton.returnButtonShown) {
                OppoReturnHelper.returnToOppo(getContext());
            }

            if (this.activity != null) {
                this.activity.finish();
            }
            ServiceLocator.getInstance().getService(TrackSink.class).setEnabled(true);
        }
    }

    private void clearBackPressCount() {
        this.backPressCount = 0;
    }

    public void onClick(View v) {
        // Clicks rejected by ClickUtils.isFastClick are ignored, including their tracking.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.login_iv_back) {
            // Tracking comes before handleBackPress because popping changes currentPage.
            trackLoginType();
            this.handleBackPress();
        }

    }

    public void startMainActivity() {

        Intent intent = this.activity != null ? this.activity.getIntent() : null;
        // Routes by source. FIRST_IN and inkeminiprogram start the next activity through
        // LiveNavigator, CLICK_LOGOUT posts IKEVENT_LOGIN_GOTO_MAIN_HALL, and any other source
        // only finishes the activity.
        if (!TextUtils.equals("FIRST_IN", this.from) && !TextUtils.equals("inkeminiprogram", this.from)) {
            if (TextUtils.equals("CLICK_LOGOUT", this.from)) {
                ServiceLocator.getInstance().postEvent("IKEVENT_LOGIN_GOTO_MAIN_HALL");
            }
        } else {
            if (intent == null) {
                intent = new Intent();
            }
            // The activity's launch intent is reused, with its from extra dropped and from_login
            // set to true.
            intent.removeExtra("from");
            intent.putExtra("from_login", true);
            ServiceLocator.getInstance().getService(LiveNavigator.class).startIntentActivity(this.getContext(), intent);
        }

        // The activity is finished on every path whenever one is set.
        if (this.activity != null) {
            this.activity.finish();
        }

    }

    public void showLoading() {
        this.loadingView.setVisibility(VISIBLE);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF at 0.5 of width and height, so the icon spins
        // about its centre; each turn takes 2000 ms and repeats until hideLoading clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F,
                360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setDuration(2000L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.loadingIcon.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        this.loadingIcon.clearAnimation();
        // INVISIBLE keeps the overlay's layout space, unlike GONE.
        this.loadingView.setVisibility(INVISIBLE);
    }

    public void showPerfectInfoView() {
        // With no activity set (setup not called), this falls back to startMainActivity.
        if (this.getActivity() == null) {
            this.startMainActivity();
        } else {
            // The source string travels under perfect_data_from, and the login activity finishes
            // after the next one starts.
            this.jumpToActivity("perfect_data_from", LoginPerfectDataActivity.class);
            if (this.activity != null) {
                this.activity.finish();
            }
        }
    }

    @Override
    public void showPerfectInfoStepView() {
        if (this.getActivity() == null) {
            this.startMainActivity();
        } else {
            // Same flow as showPerfectInfoView, but with the perfect_data_step_from key and the
            // step activity.
            this.jumpToActivity("perfect_data_step_from", LoginPerfectDataStepActivity.class);
            if (this.activity != null) {
                this.activity.finish();
            }
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void showMobileLoginView() {
        switchPage(mobileView, true);
    }

    public void showOneKeyLoginView() {
        switchPage(oneKeyView, true);
    }

    public LaunchLoginView getLaunchLoginView() {
        return launchView;
    }

    public OneKeyLoginView getOneKeyLoginView() {
        return oneKeyView;
    }

    public MobileLoginView getMobileLoginView() {
        return mobileView;
    }

    /**
     * Switch page in the stack and animate it if needed.
     */
    protected void switchPage(LoginPage newPage, boolean animate) {
        LoginPage currentPage = this.currentPage;
        if (currentPage != null) {
            if (animate) {
                // onDeactivate and onActivate run only for animated switches, with forward true; a
                // non-animated switch just swaps currentPage.
                currentPage.onDeactivate(true);
            }
        }

        // The outgoing page is pushed even when it is null; this is how the first call seeds the
        // bottom entry.
        pageStack.push(this.currentPage);
        this.currentPage = newPage;

        if (animate) {
            this.currentPage.onActivate(true);
        }
        // Both updates read currentPage and the stack, so they must run after both have changed.
        updateLogoVisibility();
        updateBackButtonVisibility();
    }

    /**
     * Pop page from the stack and animate it.
     */
    protected void popPage() {
        LoginPage currentPage = this.currentPage;
        if (currentPage != null) {
            // The leaving page is deactivated with forward false before the stack is checked, so
            // it is notified even when nothing can be popped.
            currentPage.onDeactivate(false);
        }
        if (pageStack.empty()) {
            return;
        }
        // Example: stack [null, launch] with mobile current pops launch and leaves [null], so the
        // back button fades out and the logo fades in.
        this.currentPage = pageStack.pop();
        LoginPage previousPage = this.currentPage;
        // Popping the null bottom entry leaves currentPage null and skips activation and the
        // visibility updates.
        if (previousPage == null) {
            return;
        }
        previousPage.onActivate(false);
        updateLogoVisibility();
        updateBackButtonVisibility();
    }

    private void jumpToActivity(String key, Class<?> clazz) {
        // The activity's intent is retargeted with setClass, so its existing extras reach the new
        // activity along with key = from.
        Intent intent = this.activity != null ? this.activity.getIntent() : null;
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(key, this.from);
        intent.setClass(this.getContext(), clazz);
        this.getContext().startActivity(intent);
    }

    private void trackLoginType() {
        // Only the mobile and one-key pages are tracked; backing out from the launch page records
        // nothing.
        if (currentPage instanceof MobileLoginView) {
            LoginTracker.trackLoginBackClick("phone");
        } else if (currentPage instanceof OneKeyLoginView) {
            LoginTracker.trackLoginBackClick("jiguang");
        }
    }

    private void updateLogoVisibility() {
        // The visibility checks stop the logo from animating again when it is already in the
        // target state; e.g. going from launch to OneKey leaves a visible logo alone.
        if ((currentPage instanceof LaunchLoginView || currentPage instanceof OneKeyLoginView)
                && this.logoView.getVisibility() == GONE) {
            createLogoAnimator(this.logoView, true).start();
        } else if (currentPage instanceof MobileLoginView
                && this.logoView.getVisibility() == VISIBLE) {
            createLogoAnimator(this.logoView, false).start();
        }
    }

    private Animator createLogoAnimator(View view, boolean show) {
        // Showing fades alpha from 0 to 1 while sliding translationY from -10 px to 0; hiding runs
        // the reverse, each over 300 ms.
        float alphaOrigin = show ? 0 : 1;
        float alphaTarget = show ? 1 : 0;
        float transOrigin = show ? -10 : 0;
        float transTarget = show ? 0 : -10;
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, alphaOrigin, alphaTarget);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, transOrigin, transTarget);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, transAnimator);
        set.setDuration(300);
        if (show) {
            // A view being shown must be VISIBLE before the fade starts, while a view being hidden
            // becomes GONE only when the animation ends, so its fade-out can be seen.
            view.setVisibility(VISIBLE);
        } else {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(GONE);
                }
            });
        }
        return set;
    }

    private void updateBackButtonVisibility() {
        // Size 1 leaves only the bottom entry, so there is nothing to go back to and the button
        // hides; any larger size shows it.
        int stackSize = pageStack.size();
        if (stackSize == 1 && backButton.getVisibility() == VISIBLE) {
            createBackButtonAnimator(backButton, false).start();
        } else if (stackSize > 1 && backButton.getVisibility() == GONE) {
            createBackButtonAnimator(backButton, true).start();
        }
    }

    private Animator createBackButtonAnimator(View view, boolean show) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", show ? 0 : 1, show ? 1 : 0);
        // The fade waits 300 ms and then lasts 300 ms, so the button settles 600 ms after the page
        // change.
        animator.setStartDelay(300);
        animator.setDuration(300);
        if (show) {
            view.setVisibility(VISIBLE);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(GONE);
                }
            });
        }
        return animator;
    }
}
