/*
 * Stacks the gift players for a room and routes gift events from the EventBus to them.
 * showNormalHint or showCreatorHint must run first: each adds a spine container, an SVGA view and
 * a 3D container, wraps the spine and 3D views in presenters, then adds a hint. onStart registers
 * the container with the EventBus and onDestroy unregisters it. In between, SpineGiftEvents are
 * routed by type, and SpineEventParams either show a hint or are re-posted as a SpineValueHolder.
 * The intercepted flag makes every player skip and post the end event instead, and the width is
 * adapted on long screens.
 */
package com.cyvozo.gift.spine.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvozo.gift.delegate.fullscreen.view.CreaterSpineGiftHintView;
import com.cyvozo.gift.delegate.fullscreen.view.LargeFontSpineGiftHintView;
import com.cyvozo.gift.delegate.fullscreen.view.SpineGiftHintView;
import com.cyvozo.gift.spine.event.SpineEventConstants;
import com.cyvozo.gift.spine.event.SpineEventParams;
import com.cyvozo.gift.spine.event.SpineGiftEvent;
import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.cyvozo.gift.spine.presenter.SpineAnimSafePresenter;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

public class SpineGiftContainer extends RelativeLayout implements SpineGiftView {

    /**
     * Both presenters stay null until a show-hint call builds them; most methods check them for
     * null.
     */
    private SpineAnimSafePresenter spinePlayer;
    private SpineAnimSafePresenter gift3DPlayer;
    private SpineGiftHintView hintView;
    /**
     * Set by stopGift and cleared by onResume; while set, SpineEventParams are ignored.
     */
    private boolean stopped = false;
    /**
     * Set by setGiftIntercept; while set, each play method posts SpineEventConstants instead of
     * playing.
     */
    private boolean intercepted = false;
    private SVGAGiftView svgaView;

    public SpineGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Deferred with post because layout params exist only once the view has been added to a
        // parent.
        scheduleLayout();
    }

    public SpineGiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scheduleLayout();
    }

    public SpineGiftContainer(Context context) {
        super(context);
        scheduleLayout();
    }

    @Override
    public SpineGiftView showNormalHint(int roomKind) {
        initPlayers(roomKind);
        hintView = new SpineGiftHintView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtils.dpToPx(getContext(), 58), 0, 0);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        return this;
    }

    private void initPlayers(int roomKind) {
        SpineContainerView spineContainerView = new SpineContainerView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Add order sets the drawing order: spine at the bottom, SVGA above it, 3D on top, and
        // hints added later above all.
        addView(spineContainerView, lp);
        spinePlayer = new SpineAnimSafePresenter(spineContainerView);
        // Both presenters receive the room kind through showGesture; the SVGA view receives it
        // directly.
        spinePlayer.showGesture(roomKind);

        svgaView = new SVGAGiftView(getContext());
        svgaView.setRoomKind(roomKind);
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams svgaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(svgaView, svgaParams);

        Gift3DContainerView gift3DContainerView = new Gift3DContainerView(getContext());
        LayoutParams lp3D = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gift3DContainerView, lp3D);
        gift3DPlayer = new SpineAnimSafePresenter(gift3DContainerView);
        gift3DPlayer.showGesture(roomKind);
    }

    @Override
    public SpineGiftView showCreatorHint(int roomKind) {
        initPlayers(roomKind);
        hintView = new CreaterSpineGiftHintView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtils.dpToPx(getContext(), 58), 0, 0);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        return this;
    }

    @Override
    public SpineGiftView replaceWithLargeFontHint(int roomKind) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = new LargeFontSpineGiftHintView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtils.dpToPx(getContext(), 58), 0, 0);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        return this;
    }

    @Override
    public SpineGiftView replaceWithCreatorHint(int roomKind) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = new CreaterSpineGiftHintView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtils.dpToPx(getContext(), 58), 0, 0);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        return this;
    }

    @Override
    public SpineGiftView setLandHide(float statue) {
        spinePlayer.setSpeed(statue);
        if (svgaView != null) {
            svgaView.setGameLandHide(statue);
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.setSpeed(statue);
        }
        return this;
    }

    @Override
    public SpineGiftView setGiftAlpha(float alpha) {
        // Applies to the whole container, and so to every player and the hint.
        setAlpha(alpha);
        return this;
    }

    @Override
    public SpineGiftView setGiftHidden(boolean hidden) {
        if (hidden) {
            if (spinePlayer != null) {
                spinePlayer.resetAnimation();
            }
            if (gift3DPlayer != null) {
                gift3DPlayer.resetAnimation();
            }
            setContainerVisibility(INVISIBLE);
        } else {
            setContainerVisibility(VISIBLE);
        }
        return this;
    }

    public SpineGiftView setContainerVisibility(int statue) {

        setVisibility(statue);
        return this;
    }

    @Override
    public void stopGift() {
        if (spinePlayer != null) {
            spinePlayer.clearReference();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.clearReference();
        }
        stopped = true;
    }

    @Override
    public void pauseGift() {
        if (spinePlayer != null) {
            spinePlayer.resetAnimation();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.resetAnimation();
        }
        if (svgaView != null) {
            svgaView.stopPlay();
        }
    }

    @Override
    public void resumeGift() {
        if (spinePlayer != null) {
            spinePlayer.rewindAnimation();
        }
        if (svgaView != null) {
            svgaView.release();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.rewindAnimation();
        }
    }

    @Override
    public void setSpineSenderViewPosition(int statue) {
    }

    @Override
    public void setGiftIntercept(boolean intercept) {
        this.intercepted = intercept;
    }

    @Override
    public void onStart() {
        // Pairs with onDestroy, which unregisters.
        EventBus.getDefault().register(this);
        if (spinePlayer != null) {
            spinePlayer.onStart();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.onStart();
        }
    }

    @Override
    public void onResume() {
        stopped = false;
        if (spinePlayer != null) {
            spinePlayer.onResume();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (spinePlayer != null) {
            spinePlayer.onPause();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no event arrives while the presenters are destroyed; then all
        // child views are removed.
        EventBus.getDefault().unregister(this);
        if (spinePlayer != null) {
            spinePlayer.onDestroy();
        }
        if (gift3DPlayer != null) {
            gift3DPlayer.onDestroy();
        }
        removeAllViews();
    }

    private void playSpineGift(SpineGiftEvent event) {
        if (event != null) {
            IKLog.info("GiftMessage_SpineGiftContainer", "playSpineGift spine 礼物:" + event.toString());
        }
        // The same end event that SpineContainerView posts after a play, so whatever waits for it
        // can move on.
        if (intercepted) {
            EventBus.getDefault().post(new SpineEventConstants());
            IKLog.info("GiftMessage_SpineGiftContainer", "setSpineGiftVisibility 该动画被过滤");
        } else {
            IKLog.info("GiftMessage_SpineGiftContainer", "setSpineGiftVisibility 该动画未被过滤");
            if (spinePlayer != null) {
                IKLog.info("GiftMessage_SpineGiftContainer", "playSpineGift playSpineAnimation");
                spinePlayer.playSpineAnimation(event);
            }
        }
    }

    private void play3DGift(SpineGiftEvent event) {
        if (event != null) {
            IKLog.info("GiftMessage_SpineGiftContainer", "play3DGift 礼物:" + event.toString());
        }
        // Mirrors playSpineGift, but for the 3D presenter.
        if (intercepted) {
            EventBus.getDefault().post(new SpineEventConstants());
            IKLog.info("GiftMessage_SpineGiftContainer", "set3DGiftVisibility 该动画被过滤");
        } else {
            IKLog.info("GiftMessage_SpineGiftContainer", "setSpineGiftVisibility 该动画未被过滤");
            if (gift3DPlayer != null) {
                IKLog.info("GiftMessage_SpineGiftContainer", "play3DGift playSpineAnimation");
                gift3DPlayer.playSpineAnimation(event);
            }
        }
    }

    private void playSvgaGift(SpineGiftEvent event) {
        // If no SVGA view exists yet, nothing happens and no end event is posted. When
        // intercepted, the view's playing flag is also cleared.
        if (svgaView != null) {
            if (intercepted) {
                IKLog.info("GiftMessage_SpineGiftContainer", "playSGVAGiftisIntercepted:");
                EventBus.getDefault().post(new SpineEventConstants());
                svgaView.playing = false;
            } else {
                svgaView.playGift(event);
            }
        }
    }

    /**
     * Spine type 6 goes to SVGA, aid 107 to the 3D player, everything else to spine. event must
     * not be null.
     */
    public void onEventMainThread(SpineGiftEvent event) {
        // The spineType check comes first, so an event with spineType 6 and aid 107 goes to SVGA.
        IKLog.info("GiftMessage_SpineGiftContainer", "setSpineGiftVisibilitygetEvent isIntercept:" + intercepted);
        if (event.spineType == 6) {
            playSvgaGift(event);
        } else if (event.aid == 107) {
            play3DGift(event);
        } else {
            playSpineGift(event);
        }
    }

    public void onEventMainThread(SpineEventParams event) {
        IKLog.info("GiftMessage_SpineGiftContainer", " onEventMainThread BigGiftSenderNameEvent 1");
        // Null events and any event arriving while stopped are dropped.
        if (event == null || stopped) {
            IKLog.info("GiftMessage_SpineGiftContainer", " onEventMainThread event == null || isStop");
            return;
        }
        // A hint with isShow 1 takes precedence and its payload is not forwarded; hintView must
        // exist by then.
        if (event.hint != null && event.hint.isShow == 1) {
            hintView.showHint(event.hint);
            IKLog.info("GiftMessage_SpineGiftContainer", " onEventMainThread 与mGiftHintText 互斥 2");
            return;
        }
        if (event.payload != null) {
            // Otherwise the payload is re-posted wrapped in a SpineValueHolder for other
            // subscribers.
            EventBus.getDefault().post(new SpineValueHolder(event.payload));
        } else {
            IKLog.verbose("dev", "gift_room_broadcast null");
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the width adaptation after the configuration change.
        scheduleLayout();
    }

    private void scheduleLayout() {
        post(this::updateLayoutSize);
    }

    private void updateLayoutSize() {
        // On long screens the width is set to the adapted width and centered when the parent is a
        // FrameLayout or a RelativeLayout. Other parents get only the width. Otherwise the view
        // fills its parent.
        if (ScreenLayoutUtil.isLongScreen()) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
            } else if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(CENTER_HORIZONTAL);
            }
            lp.width = ScreenLayoutUtil.getAdaptedWidth();
            lp.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }
}
