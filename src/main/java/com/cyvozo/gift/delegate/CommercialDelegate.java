/*
 * Hosts the live-room gift overlays in one RelativeLayout: enter-room, barrage, heart,
 * continue-gift and full-screen gift views. bind() must run first, because it stores the queue
 * manager and builds the two view factories that every add* builder takes child views from. The
 * add* calls that create heart, continue-gift or full-screen views also give those views'
 * presenters to the queue manager, which then feeds them queued messages. attach()/resume()
 * register this layout on the EventBus and start the panels, while pause()/release()/dispose()
 * unregister it and tear things down. The onEventMainThread handlers pass enter-room, barrage and
 * mode events on to the gift panel.
 */
package com.cyvozo.gift.delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.barrage.entity.BarrageItem;
import com.cyvozo.gift.delegate.barrage.display.model.BarrageMessage;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.model.IntPair;
import com.cyvozo.gift.delegate.view.GiftContainerFactory;
import com.cyvozo.gift.delegate.view.GiftViewManager;
import com.cyvozo.gift.bitmap.IdGenerator;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import de.greenrobot.event.EventBus;

public class CommercialDelegate extends RelativeLayout {

    //礼物管理类(队列管理类)
    private CommercialQueueManager queueManager;

    //礼物上屏 Panel
    private GiftViewManager giftPanel;

    //一些礼物特效 Panel
    private GiftContainerFactory barragePanel;

    /**
     * Live room id given to bind(); both view factories get the same id.
     */
    public String liveId;

    public CommercialDelegate(Context context) {
        super(context);
    }

    public CommercialDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommercialDelegate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the layout up for one room. It stores the queue, builds new gift and barrage factories
     * for this live id, and removes children left from any earlier bind, so the add* builders must
     * be called again afterwards.
     */
    public CommercialDelegate bind(CommercialQueueManager queue, String liveId, UserModel creator, UserModel user, String title) {
        this.queueManager = queue;
        this.liveId = liveId;
        this.giftPanel = new GiftViewManager(getContext(), user, creator, liveId);
        this.barragePanel = new GiftContainerFactory(getContext(), title, creator, liveId);
        this.removeAllViews();
        return this;
    }

    /**
     * Only updates factories that bind() has already built, and does nothing before that. The gift
     * panel gets the viewer user and the barrage panel gets the creator.
     */
    public CommercialDelegate updateUsers(UserModel creator, UserModel user) {
        if (giftPanel != null) {
            giftPanel.setUser(user);
        }
        if (barragePanel != null) {
            barragePanel.setUser(creator);
        }
        return this;
    }

    /**
     * Pins the enter-room view across the full width of the bottom edge. Clipping is turned off so
     * its animation can draw outside this layout's bounds. giftPanel is used directly, so bind()
     * must have run.
     */
    public CommercialDelegate addBottomGiftView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        this.disableClipChildren();
        View enterRoom = giftPanel.createEnterRoomView();
        if (enterRoom != null) {
            this.addView(enterRoom, params);
        }
        return this;
    }

    public CommercialDelegate setGiftLevel(int level) {
        if (giftPanel != null) {
            giftPanel.setEnterRoomTag(level);
        }
        return this;
    }

    /**
     * Same bottom placement as addBottomGiftView, but with the wide enter-room view.
     */
    public CommercialDelegate addSecondaryView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        this.disableClipChildren();
        View enterRoom = giftPanel.createEnterRoomWideView();
        if (enterRoom != null) {
            this.addView(enterRoom, params);
        }
        return this;
    }

    /**
     * Places the compact enter-room view 114dp below the top edge, converted to pixels for the
     * screen density.
     */
    public CommercialDelegate addTopView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.topMargin = DensityUtils.dpToPx(getContext(), 114.0f);
        this.disableClipChildren();
        View enterRoom = giftPanel.createEnterRoomCompactView();
        if (enterRoom != null) {
            this.addView(enterRoom, params);
        }
        return this;
    }

    /**
     * Children can only render outside the bounds if clipping is off on both this layout and its
     * parent. Before attachment there is no parent, so only this layout is changed.
     */
    private void disableClipChildren() {
        //先禁止自身的剪切
        this.setClipChildren(false);

        final ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            //然后禁止父布局剪切
            parent.setClipChildren(false);
        }
    }

    /**
     * Stacks the creator barrage view above the continue-gift view when that view reports an id. A
     * value of -1 means no id, and the barrage view then keeps RelativeLayout's default top-left
     * placement.
     */
    public CommercialDelegate addAboveBarrageView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (barragePanel != null && barragePanel.getContinueGiftViewId() != -1) {
            params.addRule(ABOVE, barragePanel.getContinueGiftViewId());
        }
        final ViewGroup normal = giftPanel.createCreatorBarrageView();
        if (normal != null) {
            this.addView(normal, params);
        }
        return this;
    }

    /**
     * Normal barrage view, 93dp from the top; addTopGroup uses the same offset for the large-font
     * barrage view.
     */
    public CommercialDelegate addBottomGroup() {
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(getContext(), 93.0f);
        final ViewGroup normal = giftPanel.createNormalBarrageView();
        if (normal != null) {
            this.addView(normal, params);
        }
        return this;
    }

    public CommercialDelegate addTopGroup() {
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(getContext(), 93.0f);
        final ViewGroup normal = giftPanel.createLargeFontBarrageView();
        if (normal != null) {
            this.addView(normal, params);
        }
        return this;
    }

    /**
     * Adds the heart view without layout params and gives its heart queue to the queue manager, so
     * likes received there reach this view. The queue is handed over even when the view is null.
     */
    public CommercialDelegate addSingleView() {
        View singleView = giftPanel.createHeartView();
        queueManager.setHeartManager(giftPanel.getRoomHeartInfo());
        if (singleView != null) {
            this.addView(singleView);
        }
        return this;
    }

    /**
     * Passes the value to the gift panel unchanged as the room-heart value.
     */
    public void setRoomHeartVisibility(int visibility) {
        if (giftPanel != null) {
            giftPanel.setRoomHeartValue(visibility);
        }
    }

    /**
     * Continue-gift view, with a left margin from the 5dip dimen resource and the caller's bottom
     * margin. When an enter-room view id exists, a 200dp bottom spacer is added and this view is
     * placed above it, clear of the enter-room area; each call adds another spacer.
     */
    public CommercialDelegate addLeftBottomGroup(int bottomMargin) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_5);
        params.bottomMargin = bottomMargin;
        if (giftPanel != null && giftPanel.getEnterRoomViewId() != -1) {
            params.addRule(ABOVE, this.createSpacerView());
        }
        final ViewGroup continueGiftView = barragePanel.createContinueGiftView();
        // Each of the three continue-gift builders replaces the queue manager's presenter, so
        // whichever builder is called last is the one that gets polled.
        queueManager.setContinueGiftManager(barragePanel.createContinueGiftPresenter());
        if (null != continueGiftView) {
            addView(continueGiftView, params);
        }
        return this;
    }

    /**
     * Combo gift view, placed like addLeftBottomGroup but with the 10dip left margin resource.
     */
    public CommercialDelegate addRightBottomGroup(int bottomMargin) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_10);
        params.bottomMargin = bottomMargin;
        if (giftPanel != null && giftPanel.getEnterRoomViewId() != -1) {
            params.addRule(ABOVE, this.createSpacerView());
        }
        final View leftBottom = barragePanel.createComboGiftView();
        queueManager.setContinueGiftManager(barragePanel.createContinueGiftPresenter());
        if (null != leftBottom) {
            addView(leftBottom, params);
        }
        return this;
    }

    /**
     * Full combo gift view pinned 170dp below the top edge, with no spacer.
     */
    public CommercialDelegate addTopLeftGroup(int marginTop) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_10);
        params.topMargin = DensityUtils.dpToPx(getContext(), 170.0f);
        final View leftBottom = barragePanel.createFullComboGiftView();
        queueManager.setContinueGiftManager(barragePanel.createContinueGiftPresenter());
        if (null != leftBottom) {
            addView(leftBottom, params);
        }
        return this;
    }

    /**
     * Adds an empty full-width 200dp view on the bottom edge and returns its newly generated id,
     * for use as an ABOVE anchor.
     */
    private int createSpacerView() {
        final View view = new View(getContext());
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 200.0f));
        params.addRule(ALIGN_PARENT_BOTTOM);
        final int id = IdGenerator.generateViewId();
        view.setId(id);
        addView(view, params);
        return id;
    }

    /**
     * Adds the full-screen gift view with default params and hands its presenter to the queue
     * manager, which drives playback.
     */
    public CommercialDelegate addCenterGroup() {
        final View fullScreen = barragePanel.createFullScreenView();
        queueManager.setFullScreenManager(barragePanel.getFullScreenPresenter());
        if (null != fullScreen) {
            addView(fullScreen);
        }
        return this;
    }

    /**
     * Casts this layout's params to MarginLayoutParams, so the parent must supply margin-capable
     * params. setLayoutParams re-applies them so the new margin takes effect.
     */
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
        params.bottomMargin = bottomMargin;
        this.setLayoutParams(params);
    }

    public int getMarginBottom() {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) this.getLayoutParams();
        return params.bottomMargin;
    }

    /**
     * Unregisters first so no further events arrive, then frees both panels and destroys the queue
     * manager. dispose() runs the same steps.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (barragePanel != null) {
            barragePanel.releaseGifts();
        }
        if (giftPanel != null) {
            giftPanel.releaseViewsAndHeart();
        }
        if (queueManager != null) {
            queueManager.destroy();
        }
    }


    /**
     * 进房消息
     *
     * @param msg
     */
    public void onEventMainThread(final GiftDisplayInfo msg) {
        // Ignored until an enter-room view exists. The update is posted through MainThreadHandler
        // instead of running inline in the event callback.
        if (giftPanel == null || !giftPanel.hasEnterRoomView()) {
            return;
        }

        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                giftPanel.setEnterRoomListener(msg);
            }
        });
    }

    /**
     * 底部弹幕消息
     *
     * @param msg
     */
    public void onEventMainThread(final BarrageMessage msg) {
        // Drops barrage messages when no barrage view exists. Inside the posted task, messages
        // without a sender are also dropped; the rest are copied into a BarrageItem and pushed to
        // the gift panel.
        if (!giftPanel.hasBarrageView()) {
            return;
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msg.sender == null) {
                    return;
                }
                String portraitUrl = msg.sender.portrait;
                int rank_veri = msg.sender.rank_veri;
                BarrageItem barrageItem = new BarrageItem(msg.sender.nick, msg.senderName, portraitUrl, rank_veri, msg.sender,
                        msg.level, msg.avatarUrl, msg.color, msg.giftName, msg.pushModel);
                giftPanel.pushBarrage(barrageItem);
            }
        });
    }

    /**
     * Only the pair's second value is used, here as the barrage mode. The queue manager also
     * receives IntPair events and treats the same second value as a uid to purge.
     */
    public void onEventMainThread(final IntPair pair) {
        giftPanel.setBarrageMode(pair.second);
    }

    /**
     * Registers on the bus only once, pauses the barrage panel's gifts and registers the queue
     * manager on the bus.
     */
    public void attach() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (barragePanel != null) {
            barragePanel.pauseGifts();
        }
        if (queueManager != null) {
            queueManager.register();
        }
    }

    /**
     * Like attach(), but resumes the barrage panel's gifts and calls registerBus(), which
     * registers the queue manager in the same way.
     */
    public void resume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (barragePanel != null) {
            barragePanel.resumeGifts();
        }
        if (queueManager != null) {
            queueManager.registerBus();
        }
    }

    /**
     * Unlike release(), only the gift views are released here and the heart is kept. The queue
     * manager still runs its full shutdown, which clears queued hearts.
     */
    public void pause() {
        EventBus.getDefault().unregister(this);
        if (barragePanel != null) {
            barragePanel.stopGifts();
        }
        if (giftPanel != null) {
            giftPanel.releaseViews();
        }
        if (queueManager != null) {
            queueManager.stop();
        }
    }

    public void dispose() {
        EventBus.getDefault().unregister(this);
        if (barragePanel != null) {
            barragePanel.releaseGifts();
        }
        if (giftPanel != null) {
            giftPanel.releaseViewsAndHeart();
        }
        if (queueManager != null) {
            queueManager.destroy();
        }
    }

    /**
     * The flag is stored on the queue manager, which passes it to every full-screen consume call.
     * The full-screen container is set to GONE rather than INVISIBLE, so it takes no space.
     */
    public void setHidden(boolean hidden) {
        if (queueManager != null) {
            queueManager.hidden = hidden;
        }
        if (null != barragePanel && barragePanel.getFullScreenContainer() != null) {
            barragePanel.getFullScreenContainer().setVisibility(hidden ? GONE : VISIBLE);
        }
    }

}
