/*
 * Base page for editing one profile field. It wires a title bar whose subtitle saves and whose
 * cancel toggles the wheel picker, plus an optional skip view. Subclasses set their layout before
 * calling initView, then override save to send an update. When the ProfileUpdater reports
 * completion through onUpdated, the finish listener fires. The skip view's visibility follows
 * showJump, and the updater is released when the view leaves the window.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public abstract class UserCenterEditBaseView extends CyvoZoBaseView implements EditCallbacks.UpdateCallback {
    private final Context context;
    private ClickListener jumpClickListener;
    private ClickListener finishClickListener;
    private boolean showJump;

    /**
     * May be called before initView. updateJumpVisibility then skips the null jumpView, and
     * initView applies the stored flag later.
     */
    public void setShowJumpCLick(boolean showJumping){
        this.showJump = showJumping;
        updateJumpVisibility();
    }

    public UserCenterEditBaseView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        wheelContainer = findViewById(R.id.user_info_edit_page_wheel_container);
        final GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.user_info_edit_page_title_bar);
        final View titleView = titleBar.findViewById(R.id.title);
        titleView.setVisibility(INVISIBLE);
        final TextView rightSubTitle = titleBar.getRightSubTitle();
        rightSubTitle.getPaint().setFakeBoldText(true);
        rightSubTitle.setTextColor(ContextCompat.getColor(context, R.color.base_ft_color_35));
        titleBar.setStyle(5);
        titleBar.setOnCancelClick(new GlobalTitleBar.CancelClickListener() {
            @Override
            public void onCancel() {
                toggleWheelContainer();
            }
        });
        titleBar.getCancel().setVisibility(GONE);
        titleBar.setSubTitle("");
        titleBar.setOnSubTitleClick(new GlobalTitleBar.SubTitleClickListener() {
            @Override
            public void click() {
                handleSubTitleClick(rightSubTitle);
            }
        });
        jumpView = findViewById(R.id.user_info_edit_page_jump);
        jumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onJumpClick(v);
            }
        });
        updateJumpVisibility();

        profileUpdater = new ProfileUpdater(this);
    }

    private void toggleWheelContainer() {
        final int vis = wheelContainer.getVisibility() == VISIBLE ? GONE : VISIBLE;
        wheelContainer.setVisibility(vis);
    }

    /**
     * Rapid repeated taps on the subtitle are dropped by ClickUtils.isFastClick before save runs.
     */
    private void handleSubTitleClick(TextView view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        save();
    }

    private void onJumpClick(View v) {
        notifyJump();
    }

    private void updateJumpVisibility() {
        if (jumpView != null) {
            jumpView.setVisibility(showJump ? VISIBLE : GONE);
        }
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Hook for visibility changes; it does nothing here.
     */
    void setUserVisibleHint(boolean isUserVisibleHint) {
    }

    /**
     * The default save finishes at once without a request. Subclasses that send an update reach
     * notifyFinish later, through onUpdated.
     */
    protected void save() {
        notifyFinish();
    }

    protected void notifyFinish() {
        if (finishClickListener != null) {
            finishClickListener.onClick(this);
        }
    }

    protected void notifyJump() {
        if (jumpClickListener != null) {
            jumpClickListener.onClick(this);
        }
    }

    public void setJumpClickListener(ClickListener listener) {
        this.jumpClickListener = listener;
    }

    public void setFinishClickListener(ClickListener listener) {
        this.finishClickListener = listener;
    }

    /**
     * Cancels pending updates so onUpdated does not fire after the page is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (profileUpdater != null) {
            profileUpdater.release();
        }
    }

    @Override
    public void onUpdated() {
        notifyFinish();
    }

    protected UserModel userModel;
    protected View wheelContainer;
    protected View jumpView;
    protected ProfileUpdater profileUpdater;

    /**
     * Receives the page itself, so one listener can serve several pages.
     */
    interface ClickListener {
        void onClick(UserCenterEditBaseView v);
    }
}
