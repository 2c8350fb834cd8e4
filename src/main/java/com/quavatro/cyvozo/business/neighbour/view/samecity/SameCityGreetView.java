/*
 * Same-city banner that shows the latest greeting sender, a capped count and a red-packet hint,
 * and trades places with a separate message window through 400 ms animations. refreshGreetCount
 * asks SameCityState for the count and latest user. A positive count fills the banner and calls
 * fadeOutMessage, which fades the window out (state 2) and then runs slideOut to shift the banner
 * 175 dp left. Otherwise slideIn returns the banner and fades the window in (state 1). A
 * GreetReceivedEvent suppresses these animations and can open the greets dialog; a FlagHolder
 * event marks the dialog closed, resets state and stamps the greet times.
 */
package com.quavatro.cyvozo.business.neighbour.view.samecity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.neighbour.entity.FlagHolder;
import com.quavatro.cyvozo.business.neighbour.event.GreetReceivedEvent;
import com.quavatro.cyvozo.business.neighbour.presenter.SameCityState;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.greet.ui.IMChatGreetsListDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGreetWindowClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGreetWindowShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSocialFateTipClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSocialFateTipShow;

import de.greenrobot.event.EventBus;

public class SameCityGreetView extends CustomBaseViewRelative implements View.OnClickListener {

    private SimpleDraweeView avatar;
    private TextView nameView;
    private TextView contentView;
    private TextView descView;
    private View rootView;
    /**
     * Raised by GreetReceivedEvent and cleared by the FlagHolder event; while true, slideIn and
     * the fade-out skip their animations, and setData may open the greets dialog.
     */
    private boolean hasIncomingGreet = false;

    private Handler handler;
    private TextView msgNumView;
    private UserModel user;
    /**
     * 1 once slideIn has started (also the initial and FlagHolder-reset value), 2 once the message
     * window has started fading out; starting at 1 makes an early slideIn return at once.
     */
    private int state = 1;
    private View messageWindow;
    private IMChatGreetsListDialog mIMChatGreetsListDialog;
    /**
     * True from showing the greets dialog until a FlagHolder event; keeps showGreetsDialog and
     * setData from showing a second one.
     */
    private boolean dialogShowing;
    /**
     * True only while the slideIn animation runs; slideOut returns early in the meantime.
     */
    private boolean animating = false;

    public SameCityGreetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameCityGreetView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.same_city_greet_view;
    }

    @Override
    protected void initViews() {

        avatar = (SimpleDraweeView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        descView = (TextView) findViewById(R.id.tv_desc);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(this);
        msgNumView = (TextView) findViewById(R.id.msg_num);
        handler = new Handler(Looper.getMainLooper());

        SameCityState.getInstance().syncLastChatTime();
    }

    public void setMessageWindowView(View messageWindow) {
        this.messageWindow = messageWindow;
        // The window must be set before refreshing, because the refresh may start fade animations
        // on it.
        refreshGreetCount();
    }

    private void setData(int count) {
        // With no user or no greets, the count badge is hidden and nothing else changes.
        if (user == null || count <= 0) {
            msgNumView.setVisibility(GONE);
            return;
        }

        // The badge caps at 99: a count of 150 shows +99, and a count of 7 shows +7.
        int temp = (count < 99 ? count : 99);
        msgNumView.setText("+" + temp);
        msgNumView.setVisibility(VISIBLE);

        if (SameCityState.getInstance().hasRedPackage) {
            avatar.setImageResource(R.drawable.same_city_redpackge);
        } else {
            // The portrait loads at 35 by 35 with default_head as placeholder, and only when the
            // URL is non-empty; otherwise the avatar keeps its current image.
            if (!TextUtils.isEmpty(user.portrait)) {
                ImageLoader2.loadImage(user.portrait, avatar, R.drawable.default_head, 35, 35);
            }

        }
        nameView.setText(user.nick);

        // The red-packet branch also tracks a fate-tip show every time setData runs with the flag
        // set.
        if (SameCityState.getInstance().hasRedPackage) {
            contentView.setText("");
            descView.setText("发来缘分红包");
            TrackSocialFateTipShow entity = new TrackSocialFateTipShow();
            TrackDispatcher.track(entity);
        } else {
            contentView.setText("" + count + "");
            descView.setText("刚刚向你打了招呼");
        }
        fadeOutMessage();
        // getContext() is cast to Activity outside the try in showGreetsDialog, so the view must
        // be hosted in an Activity context.
        if (hasIncomingGreet && !dialogShowing) {
            showGreetsDialog((Activity) getContext(), "same_city");
        }
    }

    public void refreshGreetCount() {
        int count = SameCityState.getInstance().updateChatContacts();
        user = SameCityState.getInstance().getLatestUser();

        // A count of zero or less brings the banner back with slideIn instead of filling it.
        if (count > 0) {
            setData(count);
        } else {
            slideIn();
        }

    }

    /**
     * 滚出
     */
    public void slideOut() {
        if (animating) {
            return;
        }
        // Moves the view from its resting position to 175 dp left over 400 ms, and tracks a window
        // show with is_greet 1 when it starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, DensityUtils.dpToPx(getContext(), -175.0F)).setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                TrackGreetWindowShow entity = new TrackGreetWindowShow();
                entity.is_greet = String.valueOf(1);
                TrackDispatcher.track(entity);
            }
        });
        animator.start();
    }

    /**
     * 滚入
     */
    public void slideIn() {
        // No slide when state is already 1 or while an incoming greet is pending.
        if (state == 1) {
            return;
        }
        if (hasIncomingGreet) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, DensityUtils.dpToPx(getContext(), -175.0F), 0).setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeInMessage();
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = 1;
            }
        });
        animator.start();
        // Set right after start(); onAnimationEnd clears it after starting the message-window
        // fade-in.
        animating = true;
    }

    /**
     * 淡入
     */
    public void fadeInMessage() {
        // Unguarded: fades the message window from transparent to opaque and tracks a window show
        // with is_greet 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(messageWindow, View.ALPHA, 0, 1).setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                TrackGreetWindowShow entity = new TrackGreetWindowShow();
                entity.is_greet = String.valueOf(0);
                TrackDispatcher.track(entity);
            }
        });
        animator.start();
    }

    /**
     * 淡出
     */
    public void fadeOutMessage() {
        // When the window is already fading or faded (state 2), an incoming greet snaps both views
        // back into view; otherwise nothing more happens.
        if (state == 2) {
            if (hasIncomingGreet) {
                showWithoutAnimation();
            }
            return;
        }
        if (hasIncomingGreet) {
            return;
        }

        // Sequence: fade to transparent, set state 2 at start, then slideOut when the fade ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(messageWindow, View.ALPHA, 1, 0).setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                slideOut();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = 2;
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks keep repeated attach and detach from registering twice or
        // unregistering a subscriber that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread.
     */
    public void onEventMainThread(GreetReceivedEvent event) {
        hasIncomingGreet = true;
    }

    private void showWithoutAnimation() {
        // Both 50 ms animations run together, bringing the window to full opacity and the banner
        // to its resting position almost at once.
        ObjectAnimator.ofFloat(messageWindow, View.ALPHA, 0, 1).setDuration(50).start();
        ObjectAnimator.ofFloat(this, View.TRANSLATION_X, DensityUtils.dpToPx(getContext(), -175.0F), 0).setDuration(50).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root) {
            onRootClicked();
            TrackGreetWindowClick entity = new TrackGreetWindowClick();
            entity.is_greet = String.valueOf(1);
            TrackDispatcher.track(entity);
        }

    }

    private void onRootClicked() {
        // Both times are stored in whole seconds; for example, 12,345 ms becomes 12.
        SameCityState.getInstance().setGreetTimeStamp(System.currentTimeMillis() / 1000);
        SameCityState.getInstance().setLastChatTime(System.currentTimeMillis() / 1000);
        showGreetsDialog((Activity) getContext(), "same_city");
        slideIn();
        // The red-packet flag is cleared here, so a later tap tracks no tip click until something
        // sets the flag again.
        if (SameCityState.getInstance().hasRedPackage) {
            SameCityState.getInstance().hasRedPackage = false;
            TrackSocialFateTipClick entity = new TrackSocialFateTipClick();
            TrackDispatcher.track(entity);
        }
    }

    /**
     * Marks the dialog closed. If a greet had arrived, clears it, resets state to 1 and, 500 ms
     * later on the main-thread handler, stamps both times in seconds.
     */
    public void onEventMainThread(FlagHolder event) {
        dialogShowing = false;
        if (hasIncomingGreet) {
            hasIncomingGreet = false;
            state = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SameCityState.getInstance().setGreetTimeStamp(System.currentTimeMillis() / 1000);
                    SameCityState.getInstance().setLastChatTime(System.currentTimeMillis() / 1000);
                }
            }, 500);
        }
    }

    /**
     * Each call with a non-null activity builds and stores a new dialog, but show() runs only when
     * dialogShowing is false; exceptions are printed and swallowed.
     */
    public void showGreetsDialog(Activity activity, String pageId) {
        try {
            if (activity != null) {
                mIMChatGreetsListDialog = new IMChatGreetsListDialog(activity, pageId);
                if (!dialogShowing) {
                    dialogShowing = true;
                    mIMChatGreetsListDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IMChatGreetsListDialog getmIMChatGreetsListDialog() {
        return mIMChatGreetsListDialog;
    }

}
