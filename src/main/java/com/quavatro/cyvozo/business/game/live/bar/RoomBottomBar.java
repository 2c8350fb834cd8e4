/*
 * Bottom bar of the game live room: it inflates a fixed row of buttons (chat, toggle, gift, share,
 * close, activity, settings), sends one click listener to all of them, and slides itself in and
 * out with two animations. The out animation's listener is the bar itself, so onAnimationEnd sets
 * GONE and clears the shown flag that isBarShown reads. The three tip methods share one tipPopup
 * field and a static main-thread Handler, so a tip is not posted while another is showing. Two of
 * the tips appear only once, because each is guarded by a flag stored in preferences. A
 * RoomOperPresenter created in the constructor gets its data from setData and is released when the
 * view detaches.
 */
package com.quavatro.cyvozo.business.game.live.bar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperPresenter;
import com.quavatro.cyvozo.business.room.ui.view.PlayerStateListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.wellara.core.framework.ServiceLocator;

/**
 * 游戏直播间底部Bar
 */
public class RoomBottomBar extends LinearLayout implements Animation.AnimationListener, PlayerStateListener {

    /**
     * Static, so every bar instance shares one Handler bound to the main looper; tip popups are
     * posted through it so they are created on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView chatText = null;
    private ImageView toggleIcon = null;
    private SimpleDraweeView activityIcon = null;
    private ImageView giftIcon = null;
    private ImageView shareIcon = null;
    private ImageView closeIcon = null;
    private ImageView settingIcon = null;

    private View.OnClickListener clickListener;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * True from showWithAnimation until the out animation ends; hideWithAnimation does not clear
     * it, so isBarShown still returns true while the bar is sliding out.
     */
    private boolean shown = true;
    private boolean teenMode = false;
    /**
     * One popup shared by all three tip methods; each returns early while it is showing, so a
     * second tip never stacks on top of the first.
     */
    private PopupTip tipPopup;
    private RedDotBadge redDotView;
    private RoomOperPresenter operPresenter;

    public RoomBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    public RoomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Inflates into this layout, so the findViewById calls below must come after the inflate or
     * they return null.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_bottom_bar, this);
        chatText = (TextView) this.findViewById(R.id.tv_chat);
        toggleIcon = (ImageView) this.findViewById(R.id.iv_gone);
        giftIcon = (ImageView) this.findViewById(R.id.iv_gift);
        shareIcon = (ImageView) this.findViewById(R.id.iv_share);
        closeIcon = (ImageView) this.findViewById(R.id.iv_game_live_room_close);
        activityIcon = (SimpleDraweeView) this.findViewById(R.id.iv_activity);
        settingIcon = (ImageView) this.findViewById(R.id.iv_seting);

        inAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.game_bottombar_in);
        outAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.game_bottombar_out);
        // Only the out animation gets this listener, so onAnimationEnd runs when hiding finishes
        // and never after the in animation.
        outAnimation.setAnimationListener(this);

        // The presenter lives as long as the view: setData supplies its model and
        // onDetachedFromWindow releases it.
        operPresenter = new RoomOperPresenter();
        operPresenter.setOperListener(this);

    }

    /**
     * 是否为青少年模式
     */
    public void setTeenMode(boolean teen) {
        teenMode = teen;

        // The close icon is left untouched in both branches; INVISIBLE keeps the hidden buttons'
        // space in the layout.
        if (teen) {
            // 青少年模式, 所有按钮不可见
            chatText.setVisibility(View.INVISIBLE);
            toggleIcon.setVisibility(View.INVISIBLE);
            giftIcon.setVisibility(View.INVISIBLE);
            shareIcon.setVisibility(View.INVISIBLE);
            activityIcon.setVisibility(View.INVISIBLE);
            settingIcon.setVisibility(View.INVISIBLE);
        } else {
            // 正常模式，所有按钮可见
            chatText.setVisibility(View.VISIBLE);
            toggleIcon.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
            activityIcon.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does not call super, so the bar itself is not clickable; the same listener receives taps
     * from all seven buttons and must tell them apart by the view it is given.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        chatText.setOnClickListener(listener);
        toggleIcon.setOnClickListener(listener);
        giftIcon.setOnClickListener(listener);
        shareIcon.setOnClickListener(listener);
        closeIcon.setOnClickListener(listener);
        activityIcon.setOnClickListener(listener);
        settingIcon.setOnClickListener(listener);
    }

    /**
     * 显示this
     *
     * @param shouldHomeIcon true 显示关闭图标，false 显示缩小图标
     */
    public void showWithAnimation(boolean shouldHomeIcon) {
        // Example: showWithAnimation(true) shows the close drawable and showWithAnimation(false)
        // the zoom-out drawable; resetCloseIcon puts back the first one.
        if (shouldHomeIcon) {
            closeIcon.setImageResource(R.drawable.bg_btn_room_close);
        } else {
            closeIcon.setImageResource(R.drawable.game_zoomout);
        }
        // shown is set before the animation starts, so isBarShown is true from the first frame of
        // the slide-in.
        shown = true;
        this.setVisibility(View.VISIBLE);
        this.startAnimation(inAnimation);
    }

    /**
     * 重置关闭按钮图标
     */
    public void resetCloseIcon() {
        closeIcon.setImageResource(R.drawable.bg_btn_room_close);
    }

    /**
     * 隐藏this
     */
    public void hideWithAnimation() {
        // Visibility and the shown flag change only when this animation ends, in onAnimationEnd.
        this.startAnimation(outAnimation);
    }

    /**
     * 是否正在显示this
     */
    public boolean isBarShown() {
        // GONE takes priority over the flag, so a bar hidden by onAnimationEnd or by outside code
        // reports false whatever shown holds.
        if (getVisibility() == View.GONE)
            return false;
        return shown;
    }

    /**
     * 显示隐藏按钮
     */
    public void showToggleIcon() {
        toggleIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏隐藏按钮
     */
    public void hideToggleIcon() {
        toggleIcon.setVisibility(View.GONE);
    }

    /**
     * 切换隐藏按钮的图标
     *
     * @param show true 显示， false 隐藏
     */
    public void setToggleIcon(boolean show) {
        // The icon is chosen opposite to the flag: false sets the show drawable and true sets the
        // gone drawable.
        if (!show) {
            toggleIcon.setImageResource(R.drawable.game_icon_show);
        } else {
            toggleIcon.setImageResource(R.drawable.game_icon_gone);
        }
    }

    /**
     * 第一次隐藏按钮的提示
     */
    public void showFirstDismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        // consumeFirstDismissFlag is last in the chain, so the once-only flag is spent only after
        // the context and view checks pass; it is spent now, before the delayed popup runs.
        if (this.getContext() == null || !(this.getContext() instanceof Activity)
                || toggleIcon == null || !consumeFirstDismissFlag()) {
            return;
        }

        // The popup is created 100 ms later on the main thread, anchored to the toggle icon; the
        // Activity cast holds because of the instanceof check above.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipPopup = DialogHelper.showPopupWithLayout((Activity) RoomBottomBar.this.getContext(), R.layout
                        .popup_tip_one_line, toggleIcon, AppContext.getString(R.string.game_slot_tips), true, PopupTip.DEFAULT_STYLE);

            }
        }, 100);
    }

    /**
     * 显示活动按钮
     */
    public void showActivityImage(String url) {
        // Clearing the bitmap first keeps the previous activity image from showing while the new
        // URL loads.
        activityIcon.setImageBitmap(null);
        activityIcon.setVisibility(View.VISIBLE);

        ImageLoader2.loadImage(url, activityIcon, 0, 40, 40);
    }

    /**
     * 隐藏活动按钮
     */
    public void hideActivityIcon() {
        activityIcon.setImageBitmap(null);
        activityIcon.setVisibility(View.GONE);
    }

    /**
     * 显示活动按钮的提示
     */
    public void showActivityTip(final String tip) {
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        // Unlike the other two tips there is no once-only flag, so this tip can appear on every
        // call while no other tip is showing.
        if (this.getContext() == null || !(this.getContext() instanceof Activity)
                || activityIcon == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tipPopup = DialogHelper.showPopupWithLayout((Activity) RoomBottomBar.this.getContext(), R.layout
                        .popup_tip_one_line, activityIcon, tip, true, PopupTip.DEFAULT_STYLE);

            }
        });

    }


    /**
     * 首次设置按钮的提示
     */
    public void showSettingTip() {
        // A settings icon set to GONE gets no tip, and because this check returns first, its
        // once-only flag is kept for a later call.
        if (settingIcon.getVisibility() == View.GONE) {
            return;
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        // The flag is checked last so it is only spent when a popup is actually posted.
        if (this.getContext() == null || !(this.getContext() instanceof Activity)
                || !consumeFirstSettingFlag()) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tipPopup = DialogHelper.showPopupWithLayout((Activity) RoomBottomBar.this.getContext(), R.layout
                        .popup_tip_one_line, settingIcon, AppContext.getString(R.string.game_seting_tips), true, PopupTip.DEFAULT_STYLE);

            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Runs only for outAnimation; setting GONE here rather than in hideWithAnimation lets the
     * slide-out play before the bar disappears.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.setVisibility(View.GONE);
        shown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public RedDotBadge getRedDotView() {
        return redDotView;
    }

    // 首次调用返回true，并记录已提示
    private boolean consumeFirstDismissFlag() {
        // The key defaults to true when it was never stored, so the first call returns true and
        // writes false with an immediate commit; every later call returns false.
        if (PreferenceManager.getInstance().getBoolean("FIRST_DISMISS_SLOT", true)) {
            PreferenceManager.getInstance().putBoolean("FIRST_DISMISS_SLOT", false);
            PreferenceManager.getInstance().commit();
            return true;
        } else {
            return false;
        }
    }

    // 首次调用返回true，并记录已提示
    private boolean consumeFirstSettingFlag() {
        // Same pattern as the dismiss flag but with its own key, so the two tips are tracked
        // separately.
        if (PreferenceManager.getInstance().getBoolean("FIRST_SETTING_SLOT", true)) {
            PreferenceManager.getInstance().putBoolean("FIRST_SETTING_SLOT", false);
            PreferenceManager.getInstance().commit();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onTabSelected(int index) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRelease() {
    }

    public void releaseListeners() {
    }

    public void setData(LiveModel liveModel) {
        if (null != operPresenter) {
            // The model is set first because requestTaskCenterStatus is issued right after it on
            // the same presenter.
            operPresenter.setLiveModel(liveModel);

            operPresenter.requestTaskCenterStatus();

        }
    }

    public void resetState() {
    }


    @Override
    protected void onDetachedFromWindow() {
        // super runs first, then the presenter is released so its work ends together with the
        // view.
        super.onDetachedFromWindow();
        if (null != operPresenter) {
            operPresenter.release();
        }
    }

    public void openTaskCenter() {
        // The router service is looked up on each call; if none is registered, nothing opens.
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        if (null != routerApi) {
            routerApi.open(getContext(), "inke://pname=rn&moduleName=TaskCenter&heightpct=0.6&disablepopgesture=1&from=live_room", "live_room");
        }
    }

}
