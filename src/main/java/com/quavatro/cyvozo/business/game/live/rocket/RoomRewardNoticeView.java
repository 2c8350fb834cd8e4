/*
 * Plays a one-time scrolling banner for a reward broadcast and lets the viewer jump to its link.
 * showReward drops the broadcast if it is null or if the throttle says no; otherwise it stores the
 * broadcast and asks the account presenter for the sender's profile. onAccountResult stores the
 * user and calls playAnimation, which fills in the name, the description and two images and slides
 * the banner across the screen in ten seconds. The animator callbacks keep the animating flag and
 * start time that canShowNow checks. A tap opens the stored broadcast's link through the router
 * after closing the player activity.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.RoomPlayerActivity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class RoomRewardNoticeView extends RelativeLayout implements Animator.AnimatorListener, View.OnClickListener, AccountContract.View2 {
    
    private SimpleDraweeView rocketIcon = null;
    private SimpleDraweeView headIcon = null;
    private TextView nameView = null;
    private TextView descView = null;
    
    /**
     * Screen width captured once in initView. The slide runs from this distance to its negative,
     * so the banner enters from the right edge and leaves past the left edge.
     */
    private int slideDistance = 0;
    private boolean isAnimating = false;    // 是否正在播放动画
    /**
     * Starts at zero, so the first showReward passes the 20 second check, since the current time
     * is far more than 20 seconds past zero.
     */
    private long animStartTime = 0;    // 动画开始时间
    
    private GameRewardBroadcastSIOModel rewardModel = null;
    private UserModel user = null;
    /**
     * Created in initView with this view as the callback target; setPresenter ignores any other
     * presenter.
     */
    private AccountContract.Presenter presenter = null;
    
    public RoomRewardNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public RoomRewardNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_reward_notice, this);
        
        rocketIcon = (SimpleDraweeView) findViewById(R.id.iv_rocket);
        headIcon = (SimpleDraweeView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        slideDistance = DensityUtils.getScreenWidth(AppContext.getApplication());
        
        setOnClickListener(this);
        
        presenter = new AccountPresenter(this);
    }
    
    /**
     * 显示一个打赏
     * 
     * @param rewardModel
     */
    public void showReward(GameRewardBroadcastSIOModel rewardModel) {
        if (rewardModel == null) {
            return;
        }
        
        // 需要间隔播放
        if (!canShowNow()) {
            return;
        }
        
        // Stored before the profile request, so the banner shows whichever broadcast is stored
        // when the result arrives.
        this.rewardModel = rewardModel;
        presenter.onAccountRequest(rewardModel.getUid());
    }
    
    private void playAnimation() {
        // Needs both the broadcast and its sender's profile.
        if (rewardModel == null || this.user == null) {
            return;
        }
        
        // 绑定view
        nameView.setText(user.nick);
        // An empty tt keeps the description from the previous banner or from the layout.
        if (!TextUtils.isEmpty(rewardModel.getTt())) {
            descView.setText(Html.fromHtml(rewardModel.getTt()));
        }
        ImageLoader2.loadImage(user.portrait, headIcon);
        ImageLoader2.loadImage(rewardModel.getIcon_url(), rocketIcon);
        
        // 从右向左滚动一次, 耗时10s
        setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // Linear slide over twice the screen width. On a 1080px wide screen, translationX runs
        // from 1080 to -1080, which is 2160px in 10 seconds, or 216px per second.
        animatorSet.play(ObjectAnimator.ofFloat(this, "translationX", slideDistance, -slideDistance));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(10 * 1000).start();
        animatorSet.addListener(this);
        animatorSet.start();
    }
    
    @Override
    public void onClick(View v) {
        if (rewardModel == null)
            return;
        // Tapping a broadcast sent by the current room's creator does nothing.
        if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == rewardModel.getUid()) {
            return;
        }
        
        StringBuilder id = new StringBuilder();
        if (RoomManager.ins().currentLive != null) {
            id.append(RoomManager.ins().currentLive.id).append("_");
        }
        if (RoomManager.ins().creator != null) {
            id.append(RoomManager.ins().creator.id).append("_");
        }
        if (rewardModel != null) {
            id.append(rewardModel.getLink());
        }
        
        try {
            // The player activity is finished before the link is opened. When no RouterApi is
            // registered, no link opens. Exceptions from either step are printed and swallowed.
            if (getContext() != null && getContext() instanceof RoomPlayerActivity){
                ((RoomPlayerActivity) getContext()).finish();
            }
            RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
            if (api != null){
                api.open(getContext(), rewardModel.getLink(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Recorded at the start rather than the end, so the 20 second spacing in canShowNow covers
        // the 10 second slide plus 10 more seconds.
        isAnimating = true;
        animStartTime = System.currentTimeMillis();
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimating = false;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * 是否可以显示了, 两次之间需要间隔20s
     * 
     * @return
     */
    private boolean canShowNow() {
        if (isAnimating) {
            return false;
        }
        
        if (System.currentTimeMillis() - animStartTime >= 20 * 1000) {
            return true;
        }
        
        return false;
    }

    @Override
    public void onAccountResult(UserResultModel result, int error) {
        // A missing result or user ends the flow silently, and the error code is not used. The
        // stored broadcast stays until the next accepted showReward replaces it.
        if (result == null || result.user == null) {
            return;
        }
        
        this.user = result.user;
        playAnimation();
    }

    @Override
    public void setPresenter(AccountContract.Presenter presenter) {
    }
}
