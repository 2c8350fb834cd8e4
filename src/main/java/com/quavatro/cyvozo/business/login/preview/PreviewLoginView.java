/*
 * Shows the login pages inside the preview screen, on top of the LoginView base class, and adds a
 * close button and slide animations. initViews or trackLoginType clears the inherited page stack,
 * switches to one entry page and slides the whole view in from below. updateLogoVisibility slides
 * it back out and leaves it invisible. After every page switch or pop the stack depth is checked
 * again, so the close button fades in only when a single page remains. startMainActivity finishes
 * the host activity, opens the main screen and, when a room is known, opens that room as well.
 */
package com.quavatro.cyvozo.business.login.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.login.LoginPage;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.LoginView;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.launch.LaunchLoginView;
import com.quavatro.cyvozo.business.login.launch.ThirdPartyLoginPresenter;
import com.quavatro.cyvozo.business.login.mobile.MobileLoginView;
import com.quavatro.cyvozo.business.login.onekey.OneKeyLoginView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPreviewBackClick;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

import rx.functions.Action0;

public class PreviewLoginView extends LoginView {

    /**
     * Shared by all instances and only read here, where it becomes the group field of the
     * back-click track event.
     */
    public static String group = "";
    /**
     * PreviewView sets this to "msg" on an audience click and resets it to empty in showContent.
     */
    public static String loginSource = "";
    /** The entry credited with a login when loginSource is empty; LoginResultSubscriber clears it. */
    public static String secondaryFrom = "";

    /**
     * Runs first when the close button is clicked; when it is null, the click only sends the track
     * event.
     */
    private Action0 closeAction;

    /**
     * Holds whichever slide animator ran last, whether in or out; each new slide cancels it first
     * so that two animators never drive alpha and translation at the same time.
     */
    private ValueAnimator slideAnimator;

    /**
     * Fills track fields and, in startMainActivity, supplies the room to open; it may stay null.
     */
    private PreviewDataModel.LiveData liveData;

    private ImageView closeButton;

    public PreviewLoginView(Context context) {
        this(context, null);
    }

    public PreviewLoginView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The button is created only after the base constructor returns, so closeButton is null during
     * that constructor; clearBackPressCount checks for this.
     */
    public PreviewLoginView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initCloseButton(context);
    }

    private void initCloseButton(Context context) {
        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.preview_close);

        int size = DensityUtils.dpToPx(context, 33.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = DensityUtils.dpToPx(context, 10.0f);
        params.topMargin = DensityUtils.dpToPx(context, 26.0f);
        closeButton.setLayoutParams(params);

        closeButton.setOnClickListener(view -> onCloseClicked(view));

        addView(closeButton);
    }


    /**
     * The back-click event is sent whether or not a close callback is set.
     */
    private void onCloseClicked(View view) {
        if (closeAction != null) {
            closeAction.call();
        }

        updateBackButtonVisibility();
    }

    /**
     * Sends a TrackPreviewBackClick event. The live id, the creator id as text and the token are
     * filled only when liveData has them; group is always set.
     */
    private void updateBackButtonVisibility() {
        TrackPreviewBackClick track = new TrackPreviewBackClick();
        if (liveData != null) {
            if (liveData.info != null) {
                track.live_id = liveData.info.id;
                if (liveData.info.creator != null) {
                    track.live_uid = String.valueOf(liveData.info.creator.id);
                }
            }
            track.token = liveData.token;
        }
        track.group = String.valueOf(group);
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(track);
    }

    public void setLiveData(PreviewDataModel.LiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Depth of the inherited page stack; 1 means only the entry page is shown.
     */
    public int getViewStackSize() {
        return pageStack.size();
    }

    @Override
    public void startMainActivity() {
        // Without an activity, or an activity without an intent, nothing is navigated or finished.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        String fromClick = intent.getStringExtra("from");
        // The main-hall event is posted only when the activity was opened with from=CLICK_LOGOUT.
        if (TextUtils.equals("CLICK_LOGOUT", fromClick)) {
            ServiceLocator.getInstance().postEvent("IKEVENT_LOGIN_GOTO_MAIN_HALL", new Object[0]);
        }

        Intent intent1 = new Intent();
        intent1.putExtra("from_login", true);
        ServiceLocator.getInstance().getService(LiveNavigator.class).startIntentActivity(getContext(), intent1);

        // The activity finishes before PreviewPlaceholder is posted. The room opens last, with
        // "recommend" and 0 as arguments, and only when liveData has info.
        activity.finish();
        EventBus.getDefault().post(new PreviewPlaceholder());

        if (liveData != null && liveData.info != null) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), liveData.info.id, "recommend", 0);
        }

    }

    /**
     * Hides the outgoing page before the base switch runs. A forward switch ends with the new page
     * opaque and visible. A back switch sets the page's alpha to 0 before super, and this method
     * does not restore it.
     */
    @Override
    protected void switchPage(LoginPage toPage, boolean byBack) {
        if (null != currentPage) {
            ((View) currentPage).setVisibility(GONE);
        }

        View view = (View) toPage;

        if (byBack) {
            view.setAlpha(0.f);
        }

        super.switchPage(toPage, byBack);

        // This must come after super.switchPage so that the stack size it reads includes the
        // change.
        clearBackPressCount();

        if (!byBack) {
            view.setAlpha(1.f);
            view.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void popPage() {
        // Checked after the pop, so returning to the entry page fades the close button back in.
        super.popPage();

        clearBackPressCount();
    }

    /**
     * Fades the close button to match the stack depth. Pushing a second page gives size 2 while
     * the button is visible, so it fades out and becomes GONE; popping back to size 1 while it is
     * GONE fades it in again. Any other combination leaves the button alone.
     */
    private void clearBackPressCount() {
        if (null == closeButton) {
            return;
        }

        int size = pageStack.size();
        int status = closeButton.getVisibility();
        if (size == 1 && (status == ImageView.INVISIBLE || status == ImageView.GONE)) {
            Animator animator = createLogoAnimator(closeButton, true);
            animator.start();
        } else if (size > 1 && status == ImageView.VISIBLE) {
            Animator animator = createLogoAnimator(closeButton, false);
            animator.start();
        }
    }

    /**
     * Builds but does not start a 300 ms alpha fade between 0 and 1, after a 300 ms delay. To
     * show, the view is made VISIBLE at once so the fade can be seen. To hide, GONE is set in
     * onAnimationEnd, which Android also calls after a cancel.
     */
    private Animator createLogoAnimator(final View view, final boolean show) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha",
                show ? 0.f : 1.f, show ? 1.f : 0.f);
        objectAnimator.setStartDelay(300);
        objectAnimator.setDuration(300);

        if (show) {
            view.setVisibility(VISIBLE);
        } else {
            objectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    view.setVisibility(GONE);
                }

            });
        }

        return objectAnimator;
    }


    public void setOnCloseAction(Action0 closeAction) {
        this.closeAction = closeAction;
    }


    /**
     * Shows the one-key page when the launch page's presenter reports it available. Otherwise it
     * shows the mobile page with its back button hidden, since nothing lies below it. Without a
     * presenter it returns before the stack is touched or any slide starts.
     */
    public void initViews() {
        LaunchLoginView launchLoginView = getLaunchLoginView();
        OneKeyLoginView oneKeyLoginView = getOneKeyLoginView();
        MobileLoginView mobileLoginView = getMobileLoginView();
        ThirdPartyLoginPresenter presenter = launchLoginView.getPresenter();
        if (presenter == null) {
            return;
        }
        pageStack.clear();
        if (presenter.isOneKeyLoginAvailable()) {
            switchPage(oneKeyLoginView, false);
        } else {
            switchPage(mobileLoginView, false);
            mobileLoginView.hideBackButton();
        }

        animateIn();
    }

    /**
     * Resets the stack to the launch page alone and slides the view in.
     */
    public void trackLoginType() {
        LaunchLoginView launchLoginView = getLaunchLoginView();
        pageStack.clear();
        switchPage(launchLoginView, false);
        animateIn();
    }

    /**
     * Cancelling a running slide-out first fires that animator's cancel listener, which sets
     * INVISIBLE. The new animator's onAnimationStart then sets VISIBLE, so the view ends up shown.
     * The call also records a login-open event using the inherited from value.
     */
    private void animateIn() {
        if (null != slideAnimator) {
            slideAnimator.cancel();
        }

        slideAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.addUpdateListener(animation -> {
            onSlideInUpdate(animation);
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The first update from onSlideInUpdate replaces these starting values.
                setTranslationY(-getMeasuredHeight());
                setAlpha(0.f);
                setVisibility(View.VISIBLE);
            }

        });

        slideAnimator.start();

        LoginTracker.trackLoginOpen("login", from);
    }

    /**
     * With a measured height of 800 and progress 0.25, alpha is 0.25 and translationY is 600, so
     * the view rises to offset 0 as progress reaches 1.
     */
    private void onSlideInUpdate(ValueAnimator animation) {
        float slidePercent = (float) animation.getAnimatedValue();
        setAlpha(slidePercent);
        setTranslationY(getMeasuredHeight() * (1.f - slidePercent));
    }

    /**
     * Slides the whole view out, the reverse of animateIn. The view ends INVISIBLE rather than
     * GONE, whether the slide finishes or is cancelled, so it keeps its measured height for the
     * next slide-in.
     */
    public void updateLogoVisibility() {
        if (null != slideAnimator) {
            slideAnimator.cancel();
        }

        slideAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.addUpdateListener(animation -> {
            onSlideOutUpdate(animation);
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                setVisibility(View.INVISIBLE);
            }

        });

        slideAnimator.start();
    }

    /**
     * Progress here runs from 1 down to 0, so the offset grows toward the measured height while
     * the view fades out.
     */
    private void onSlideOutUpdate(ValueAnimator animation) {
        float slidePercent = (float) animation.getAnimatedValue();
        setAlpha(slidePercent);
        setTranslationY(getMeasuredHeight() * (1.f - slidePercent));
    }
}
