/*
 * Right-side bar of the game live room that holds a manage button, a gift package view and a
 * reward view, and slides in and out. show sets VISIBLE and the shown flag at once, while hide
 * waits for the out animation to end before setting GONE; this bar is that animation's listener.
 * Model, gift package and surface layout calls are passed straight to the child views.
 */
package com.quavatro.cyvozo.business.game.live.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.floating.giftpackage.ui.RoomGiftPackageView;
import com.quavatro.cyvozo.business.game.live.rocket.RoomRewardView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.ServerAddressManager;

/**
 * 游戏直播间右侧Bar
 */
public class RoomRightBar extends RelativeLayout implements Animation.AnimationListener {

    private Button manageButton = null;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Set to true by show and to false only when the out animation ends.
     */
    private boolean shown = true;
    private RoomGiftPackageView giftPackageView;
    private RoomRewardView rewardView;

    public RoomRightBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    public RoomRightBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_right_bar, this);
        inAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.game_rightbar_in);
        outAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.game_rightbar_out);
        // Only the out animation reports back, so onAnimationEnd means hiding has finished.
        outAnimation.setAnimationListener(this);
        manageButton = (Button) this.findViewById(R.id.btn_manage);
        // The manage button is made visible only when a server address is set; otherwise it keeps
        // the visibility given in the layout.
        if (!TextUtils.isEmpty(ServerAddressManager.getInstance().address)) {
            manageButton.setVisibility(View.VISIBLE);
        }
        giftPackageView = (RoomGiftPackageView) findViewById(R.id.layout_giftpackage);
        rewardView = (RoomRewardView) findViewById(R.id.rl_reward);
    }

    /**
     * Both animations are cancelled before rebinding so a half-finished slide does not carry over
     * to the new model.
     */
    public void cancelAnimationsAndBind(LiveModel model) {
        //清除动画
        inAnimation.cancel();
        outAnimation.cancel();

        //重新绑定数据
        rewardView.resetAndLoad(model);
    }

    public void setLiveModel(LiveModel model) {
        rewardView.setLiveModel(model);
    }

    /**
     * 显示礼包
     */
    public void showGiftPackage(String msgid, int pos) {
        // The package data comes from the BusinessControlManager singleton, not from a parameter;
        // msgid and pos are passed through unchanged.
        giftPackageView.bindData(BusinessControlManager.getInstance().getGiftPackage(), msgid, pos);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Does not call super; only the manage button receives clicks.
        manageButton.setOnClickListener(listener);
    }

    /**
     * 显示
     */
    public void show() {
        shown = true;
        this.setVisibility(View.VISIBLE);
        this.startAnimation(inAnimation);
    }

    /**
     * 隐藏
     */
    public void hide() {
        this.startAnimation(outAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.setVisibility(View.GONE);
        shown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 隐藏火箭动画
     */
    public void stopRewardAnimation() {
        // Releases the reward view through destroy; the null check covers a layout without that
        // view.
        if (rewardView != null) {
            rewardView.destroy();
        }
    }

    /**
     * 礼包数据
     */
    public void setRoomPackage(RoomGiftPackageModel data) {
        if (giftPackageView != null) {
            giftPackageView.setData(data);
        }
    }

    public void setLandInitSurfaceLayout() {
        rewardView.setLandInitSurfaceLayout();
    }

    /**
     * 修改SurfaceView的大小
     */
    public void setLandSurfaceLayout(int contentHeight) {
        rewardView.setLandSurfaceLayout(contentHeight);
    }
}
