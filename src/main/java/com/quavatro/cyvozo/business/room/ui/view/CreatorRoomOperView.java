/*
 * Builds the broadcaster's bottom operation bar from a fixed layout and caches its child views
 * once in initViews. The host screen then drives it through setters for the music icon, the
 * PK/matching state and a countdown ring. setOnOperBtnClickListener hands one shared listener to
 * every control that is not null, so the listener must tell buttons apart by the clicked view.
 * While attached to a window the view is registered on the default EventBus, and onEventMainThread
 * switches the chat button's clickability from GiftFlag events.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.widget.tab.RoomBottomTabs;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.roomhavefun.widget.CircleTextProgressbar;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.cyvozo.gift.delegate.fullscreen.model.GiftFlag;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 主播底部操作栏.
 */
public class CreatorRoomOperView extends CustomBaseViewRelative {
    private static final String TAG = "CreatorRoomOperView";
    public CircleTextProgressbar funProgress;
    public ImageView functionalCenterImg;
    public ImageView settingImg;
    public ImageView extraImg;
    public ImageView emojiImg;
    public ImageView redDotImg;
    public RedDotBadge redDotView;
    public SimpleDraweeView funImg;
    public FrameLayout funContainer;
    public FrameLayout pkContainer;
    public ImageView chatImg;
    public ImageView moreImg;
    public ImageView shutdownImg;
    public ImageView shareImg;
    public RoomBottomTabs bottomTabs;
    public CreateRoomPrivateChatImgView privateChatView;
    private SimpleDraweeView pkImg;
    private FrameLayout matchingContainer;
    private ImageView secondaryImg;
    private ImageView liveMusicImg;
    protected LiveModel liveModel = null;

    public CreatorRoomOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.creator_room_operator_new;
    }

    @Override
    protected void initViews() {
        // The casts assume each id in creator_room_operator_new maps to a widget of the cast type.
        // Any field not assigned here stays null, and the later null checks skip it.
        pkContainer = (FrameLayout) findViewById(R.id.pk_container);
        pkImg = (SimpleDraweeView) findViewById(R.id.img_pk);
        matchingContainer = (FrameLayout) findViewById(R.id.fly_matching);
        chatImg = (ImageView) findViewById(R.id.img_chat);
        shutdownImg = (ImageView) findViewById(R.id.img_shutdown);
        privateChatView = (CreateRoomPrivateChatImgView) findViewById(R.id.imgChatView);
        privateChatView.setFrom("live");
        functionalCenterImg = (ImageView) findViewById(R.id.creator_room_functional_center);
        funContainer = (FrameLayout) findViewById(R.id.fun_container);
        funProgress = (CircleTextProgressbar) findViewById(R.id.progress_fun);
        funImg = (SimpleDraweeView) findViewById(R.id.img_fun);
        // Count-back mode is set once here, before showFunProgress ever configures and starts the
        // ring.
        funProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT_BACK);
        bottomTabs = (RoomBottomTabs) findViewById(R.id.bottom_tabs);
        liveMusicImg = (ImageView) findViewById(R.id.live_music);
        // A default LayoutTransition animates children appearing and disappearing, so the
        // visibility toggles in setPkState, showMatching and showFunProgress fade rather than
        // jump.
        this.setLayoutTransition(new LayoutTransition());
        initExtras();
    }

    /**
     * 更新直播音乐播放状态
     *
     * @param state 0，隐藏；1，播放；2，暂停
     */
    public void setLiveMusicState(int state) {
        // State 1 spins the icon about its own centre, one full turn per 5000 ms with a linear
        // rate, repeating forever. A new call replaces any running rotation.
        if (state == 1) {
            liveMusicImg.setVisibility(VISIBLE);
            RotateAnimation rotateAnimation =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5 * 1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            liveMusicImg.startAnimation(rotateAnimation);
        } else if (state == 2) {
            liveMusicImg.setVisibility(VISIBLE);
            if (liveMusicImg.getAnimation() != null) {
                liveMusicImg.clearAnimation();
            }
        } else {
            if (liveMusicImg.getAnimation() != null) {
                liveMusicImg.clearAnimation();
            }
            liveMusicImg.setVisibility(GONE);
        }
    }

    private void initExtras() {
    }

    public void setViewPagerAndIcons(ViewPager viewPager, List<Integer> pageIcons) {
        // bottomTabs is only assigned in initViews, so this and setOnPageChangeListener work only
        // after the views are initialised.
        bottomTabs.setViewPager(viewPager, pageIcons);
    }

    public void setOnPageChangeListener(RoomBottomTabs.PageChangeListener pageChangeListener) {
        bottomTabs.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * True only when both the extra button and its red dot exist. It gates whether the extra
     * button receives the click listener.
     */
    private boolean hasRedDotViews() {
        return (extraImg != null && redDotImg != null);
    }

    /**
     * 初始化数据.
     *
     * @param liveModel LiveModel
     */
    public void setData(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * 设置操作按钮点击事件.
     *
     * @param onClickListener View.OnClickListener
     */
    public void setOnOperBtnClickListener(View.OnClickListener onClickListener) {
        // A null listener returns at once, so passing null cannot clear listeners set earlier.
        if (null == onClickListener) return;

        if (null != chatImg) {
            chatImg.setOnClickListener(onClickListener);
        }
        if (null != emojiImg) {
            emojiImg.setOnClickListener(onClickListener);
        }
        if (null != shutdownImg) {
            shutdownImg.setOnClickListener(onClickListener);
        }
        if (null != moreImg) {
            moreImg.setOnClickListener(onClickListener);
        }
        if (null != settingImg) {
            settingImg.setOnClickListener(onClickListener);
        }
        // The extra button gets the listener only when the screen-record build flag is on as well
        // as both views existing.
        if (hasRedDotViews() && AndroidSettings.SUPPORTS_SCREEN_RECORD) {
            extraImg.setOnClickListener(onClickListener);
        }
        if (null != funProgress) {
            funProgress.setOnClickListener(onClickListener);
        }

        if (null != functionalCenterImg) {
            functionalCenterImg.setOnClickListener(onClickListener);
        }
        if (null != pkContainer) {
            pkContainer.setOnClickListener(onClickListener);
        }

        if (null != secondaryImg) {
            secondaryImg.setOnClickListener(onClickListener);
        }
        if (null != liveMusicImg) {
            liveMusicImg.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a re-attach from registering twice, which greenrobot
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding and delivering events to a view that
        // is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setClickRedGone() {
        if (redDotImg != null) {
            redDotImg.setVisibility(View.GONE);
        }
    }

    /**
     * While matching, this shows the matching container, hides the PK image and returns without
     * touching pkContainer. For example, after setPkState(VISIBLE, icon, false) a later call with
     * isMatching true leaves the container visible with the spinner shown in place of the image.
     */
    public void setPkState(int pkVisibility, int imgResId, boolean isMatching) {
        if (isMatching) {
            showMatching();
            return;
        }
        hideMatching();
        if (pkContainer != null) {
            pkContainer.setVisibility(pkVisibility);
            // The resource id is kept on the container under tag_first alongside the image it
            // displays.
            pkContainer.setTag(R.id.tag_first, imgResId);
        }
        if (pkImg != null) {
            pkImg.setImageResource(imgResId);
            pkImg.setVisibility(pkVisibility);
        }
    }

    /**
     * 全局开关开启且后台 record_screen 开关对当前登录信息开启时可用
     */
    public boolean isRecordScreenEnabled() {
        // True only when the build-level flag is on and the remote "record_screen" switch selects
        // true for the current login state. The && short-circuits, so neither service is looked up
        // when the flag is off.
        return AndroidSettings.SUPPORTS_SCREEN_RECORD && ServiceLocator.getInstance().getService(ServiceApi.class)
                .getSwitch("record_screen")
                .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
    }

    private void showMatching() {
        if (matchingContainer != null) {
            matchingContainer.setVisibility(VISIBLE);
        }
        if (pkImg != null) {
            pkImg.setVisibility(GONE);
        }
    }

    private void hideMatching() {
        if (matchingContainer != null) {
            matchingContainer.setVisibility(GONE);
        }
    }

    public void showFunProgress(int duration, int leftSeconds) {
        // Missing views or a non-positive remaining time return early, so an expired countdown
        // never shows the container. Nothing here hides it again.
        if (funContainer == null || funProgress == null || leftSeconds <= 0) {
            return;
        }

        funContainer.setVisibility(VISIBLE);
        // 总时间
        funProgress.setTotalTime(duration);
        // 开始计时时间
        funProgress.setStartTime(leftSeconds);

        funProgress.start();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the UI thread, so the view can be touched
     * directly. Chat clickability simply mirrors event.enabled.
     */
    public void onEventMainThread(GiftFlag event) {

        if (null == chatImg) return;
        if (!event.enabled) {
            chatImg.setClickable(false);
        } else {
            chatImg.setClickable(true);
        }
    }

    public void setShareClickRedGone() {
        if (shareImg != null) {
            // The share click is recorded in LiveClickStateManager before hiding, and only when
            // shareImg exists.
            LiveClickStateManager.getInstance().markRoomShareClicked();
            shareImg.setVisibility(View.GONE);
        }
    }

    public RedDotBadge getRedDotView() {
        return redDotView;
    }

    public View getEmojiView() {
        // This looks up emoji_enter on each call instead of caching it, and returns null if the
        // layout lacks that id.
        return findViewById(R.id.emoji_enter);
    }
}
