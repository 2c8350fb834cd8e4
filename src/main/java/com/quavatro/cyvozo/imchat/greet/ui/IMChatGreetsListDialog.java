/*
 * Shows the room greeting list as a full-screen bottom dialog: a tap strip fills the upper 20% of
 * the screen and a container holding RoomIMGreetListView fills the lower 80%. The dialog listens
 * on EventBus only while attached to its window, and closes on chat or dismiss events. On a
 * contacts notification it fades in a message tip at most once per calendar day, holds it for a
 * second, records the day in preferences and fades it out. Showing and dismissing keep the
 * greet-list flag in ImChatDataManager and, inside a room, the user-info dialog cache in step, and
 * dismissing also posts a delayed red-dot refresh event.
 */
package com.quavatro.cyvozo.imchat.greet.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.b.WindowInsetUtils;
import com.quavatro.cyvozo.imchat.event.ContactsNotifyEvent;
import com.quavatro.cyvozo.imchat.event.IMChatDismissEvent;
import com.quavatro.cyvozo.imchat.event.IMChatEvent;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import de.greenrobot.event.EventBus;

public class IMChatGreetsListDialog extends CommonDialog {

    private ViewGroup container;
    /**
     * Kept INVISIBLE rather than GONE, so it keeps its layout space and only its alpha and
     * visibility change during the tip animation.
     */
    private View msgTipView;
    private View clickView;
    /**
     * Main-looper handler behind every delayed step: the tip check, the tip hold and the red-dot
     * event after dismiss.
     */
    private Handler handler;

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(getWindow().getAttributes());
        // On Lollipop and later the content is laid out under a transparent status bar, so the
        // full-screen window reaches the top edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 清除透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Sets the owner activity only when given an Activity; the constructor also sets it
        // explicitly.
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * pv_enter is passed to the list view through the ViewParam extras bundle.
     */
    public IMChatGreetsListDialog(Activity activity, String pv_enter) {
        super(activity, R.style.BottomShowDialogTransparency);
        this.setOwnerActivity(activity);
        setContentView(R.layout.dialog_room_contacts);
        container = (ViewGroup) findViewById(R.id.round_angle_container);
        msgTipView = findViewById(R.id.view_msg_tip);
        msgTipView.setVisibility(View.INVISIBLE);
        clickView = findViewById(R.id.click_view);
        // Screen height minus status bar height; with a 2000px screen and an 80px status bar the
        // tap strip is (int)(1920 * 0.2) = 384px tall.
        int screenHeightWithStatusBar = DensityUtils.getScreenHeight(AppContext.getApplication()) - WindowUtils.getStatusBarHeight(AppContext.getApplication());
        double per = 0.2;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (screenHeightWithStatusBar * per));
        clickView.setLayoutParams(params);
        clickView.setOnClickListener(this);
        ViewParam param = new ViewParam();
        Bundle bundle = new Bundle();
        bundle.putString("pv_enter", pv_enter);
        param.extras = bundle;
        // If the list view cannot be created the constructor stops here, leaving the container
        // empty and the later layout and listener setup undone.
        CyvoZoBaseView view = ViewFactory.createView(activity, RoomIMGreetListView.class, param);
        if (view == null) return;
        handler = new Handler(Looper.getMainLooper());
        // The container height uses the full screen height from WindowInsetUtils, so a 2000px
        // screen gives 1600px.
        float realPer = 0.8f;
        LinearLayout.LayoutParams containerParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (realPer * WindowInsetUtils.getScreenHeight(AppContext.getApplication())));
        containerParams.gravity = Gravity.BOTTOM;
        container.setLayoutParams(containerParams);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置位置
        FrameLayout.LayoutParams msgTipParams = new FrameLayout.LayoutParams(msgTipView.getLayoutParams());
        // The tip sits 50dp below the status bar and 12dp in from the right; the params are copied
        // from the existing ones so the tip keeps its layout size.
        int tipTopMargin = WindowUtils.getStatusBarHeight(AppContext.getApplication()) + DensityUtils.dpToPx(getContext(), 50);
        msgTipParams.topMargin = tipTopMargin;
        msgTipParams.gravity = Gravity.RIGHT;
        msgTipParams.rightMargin = DensityUtils.dpToPx(getContext(), 12);
        msgTipView.setLayoutParams(msgTipParams);
        // The list view's back button is routed to onClick, which dismisses the dialog.
        view.findViewById(R.id.back).setOnClickListener(this);
        view.onResume();
    }

    public void onEventMainThread(IMChatEvent event) {
        this.dismiss();
    }

    public void onEventMainThread(IMChatDismissEvent event) {
        this.dismiss();
    }
    
    /**
     * Waits 200ms, then shows the tip only if the stored date differs from today, which limits the
     * tip to once per day.
     */
    public void onEventMainThread(ContactsNotifyEvent contacts_notifyevent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getLastTipTime().equals(DateTimeUtils.getTodayString())) {
                    fadeInTip();
                }
            }
        }, 200);
    }

    /**
     * Fades the tip from alpha 0 to 1 over 300ms and makes it VISIBLE when the animation starts;
     * when the fade-in ends it waits 1000ms, then records today's date and fades the tip out.
     */
    public void fadeInTip() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(msgTipView, View.ALPHA, 0f, 1f).setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The day is stored only after the tip has been visible for a second, so a
                        // later notification during that second still sees the old date.
                        setLastTipTime(DateTimeUtils.getTodayString());
                        fadeOutTip();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                msgTipView.setVisibility(View.VISIBLE);
            }
        });
        set.start();

    }

    /**
     * Fades the tip from alpha 1 to 0 over 300ms, then hides it so it is invisible again before
     * the next fadeInTip.
     */
    public void fadeOutTip() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(msgTipView, View.ALPHA, 1f, 0f).setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                msgTipView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        set.start();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered checks keep repeated attach or detach calls from registering twice or
        // unregistering when not registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.dismiss();
        } else if (id == R.id.click_view) {
            // A tap above the sheet posts close events to other dialogs and then dismisses this
            // dialog directly, since the window fills the screen.
            ServiceLocator.getInstance().postEvent("event_clearroom_dialog");
            ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE");
            this.dismiss();
        }
    }

    /**
     * After showing, marks the greet list as open and, while in a room, enables the user-info
     * dialog cache.
     */
    @Override public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) UserInfoDialogCache.getInstance().setEnabled(true);
        ImChatDataManager.getInstance().setInGreetList(true);

    }

    /**
     * Reverses the show-time flags, and after 180ms posts the red-dot refresh event.
     */
    @Override public void dismiss() {
        super.dismiss();
        if (RoomManager.ins().isInRoom) UserInfoDialogCache.getInstance().setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                ServiceLocator.getInstance().postEvent("rencent_red_iodt_event");
            }
        }, 180);

        ImChatDataManager.getInstance().setInGreetList(false);
    }


    /**
     * The default "0" never equals a date string, so on first use the tip is shown.
     */
    public String getLastTipTime() {
        return PreferenceManager.getInstance().getString("msg_tip_time", "0");
    }

    public void setLastTipTime(String value) {
        PreferenceManager.getInstance().putString("msg_tip_time", value);
    }
}
