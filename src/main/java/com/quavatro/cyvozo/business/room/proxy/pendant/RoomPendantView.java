/*
 * Stacks optional pendant views bottom-up in this RelativeLayout, each placed ABOVE the previous
 * one starting from a 1px invisible anchor, and folds whatever no longer fits within
 * publicChatHeight behind a "more" icon. The setup methods create or receive each view, give it a
 * generated id and add it, and a Boolean tag under R.integer.room_pendant_display marks whether
 * sortDisplay may show it; visibility listeners and EventBus handlers update those tags and call
 * sortDisplay again. sortDisplay walks viewSequences, chains ABOVE rules through the shown views,
 * totals their sizes in addToOverflow and hides the overflow tail; clicking the icon fades it out
 * and the tail in, and expandMoreIfNeeded reverses that. reset must run before setupFloatingView,
 * setupToCRedPacketView and setupRankDanView, because contextRef is only assigned there; onDestroy
 * unregisters from EventBus and removes every child.
 */
package com.quavatro.cyvozo.business.room.proxy.pendant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.view.GoldenPositionUserView;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.proxy.order.RoomDOrderManager;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWebPresenter;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWindowLegacyPresenterImpl;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowContainer;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowWebContainer;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowLegacyContract;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.PendantFloatingContract;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.room.proxy.toc.presenter.RedPacketPresenterImpl;
import com.quavatro.cyvozo.business.room.proxy.toc.view.ToCRedPacketView;
import com.quavatro.cyvozo.business.room.roompk.holder.PkFlagHolder;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.roompk.ui.view.RankDanViewProxy;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.DistrictPlayFrameView;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.StringHolder;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialAccompanyView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.group.chat.entity.GroupChatRoomEntrEntity;
import com.quavatro.cyvozo.group.chat.view.GroupChatRoomDView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.program.model.event.MiniProgramEnterEvent;
import com.quavatro.cyvozo.program.view.MiniProgramEnterView;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomPendantView extends RelativeLayout {

    /**
     * When true, dispatchTouchEvent swallows every touch so no child receives it.
     */
    private boolean touchBlocked = false;
    private static final String TAG = RoomPendantView.class.getSimpleName();
    /**
     * Fallback order of the case ids handled in sortDisplay's switch; it already contains 6 and 7,
     * so the add calls in loadSequences and sortDisplay never run on this fixed-size list, and 4
     * has no case, so it is skipped.
     */
    private static final List<Integer> defaultViewSequences = Arrays.asList(1, 2, 5, 8, 10, 9, 3, 4, 6, 7);
    /**
     * Pixel value of 60dp, used for the anchor's width and to derive the more icon's 10dp top
     * margin (dp60 / 6).
     */
    private static final int dp60 = (int) AndroidUnit.DP.toPx(60);
    /**
     * Assigned only in reset; the setup methods that read it return early when the referenced
     * Context has been cleared.
     */
    private SoftReference<Context> contextRef;
    private ToCRedPacketView toCRedPacketView;
    private RedPacketPresenterImpl toCPresenter;
    private RankDanViewProxy rankDanView;
    private FloatingWindowContainer floatingContainer;
    /**
     * Legacy presenter used when linkMode is 2; floatingPresenter below drives the web container
     * when linkMode is 1, and at most one of the two is created per setupFloatingView call.
     */
    private FloatingWindowLegacyContract.FloatingWindowLegacyPresenter<FloatingWindowLegacyContract.FloatingWindowLegacyView> floatingWindowPresenter;
    private FloatingWindowWebContainer floatingWebContainer;
    private PendantFloatingContract.FloatingWindowPresenterBase<PendantFloatingContract.PendantFloatingView> floatingPresenter;
    private View linkEnterView;
    private View homieLinkEnterView;
    private MiniProgramEnterView miniProgramView;
    private GroupChatRoomDView groupChatView;
    private DistrictPlayFrameView playFrameView;
    private GoldenPositionUserView goldenUserView;
    private SocialAccompanyView socialAccompanyView;
    private View multiLinkEnterView;

    private View audioLinkEnterView;

    /**
     * Link mode read from BusinessControlManager in setupFloatingView; only 1 and 2 create a
     * floating view.
     */
    private int linkMode;
    private LiveModel liveModel;
    /**
     * While true, setupLinkEnterView and updateLinkEnterView hide linkEnterView and mark it not
     * displayable; reset sets it back to false.
     */
    private boolean multiLiveActive = false;
    /**
     * Id of the invisible bottom view that the first shown pendant is placed above; a new id is
     * generated on every buildViews.
     */
    private int anchorViewId;
    /**
     * 60dp in pixels; createLayoutParams uses it for the floating views' size and, divided by 6,
     * as the 10dp top margin.
     */
    private int pendantSize;
    // 超出一排之后显示出的更多按钮
    private ImageView moreImageView;
    /**
     * Running total of the sizes passed to addToOverflow during one sortDisplay pass, compared
     * against publicChatHeight.
     */
    private int currentRowWidth;
    /**
     * Extra room required before another view may join the shown stack; reset to 30dp at the start
     * of each sortDisplay.
     */
    private int rowSpacing;
    /**
     * Case ids in display order; sortDisplay iterates it and may append 6 to it.
     */
    private List<Integer> viewSequences;
    // 每次sortDisplay需要重新计算是否超出一排
    private boolean overflowed;
    /**
     * Views placed in this pass that did not fit; sortDisplay hides them while the more icon is
     * shown, and the fade animations act on them.
     */
    private List<View> overflowViews;
    /**
     * Ids of all views placed in this pass, in order; the shown views come first, so the overflow
     * count taken from the end gives the last shown one.
     */
    private List<Integer> viewIds;
    /**
     * True after the more icon was clicked and the overflow views faded in; sortDisplay then keeps
     * the icon hidden and the overflow visible, and it is cleared when nothing overflows or
     * expandMore runs.
     */
    private boolean moreExpanded;
    /**
     * Size limit for the stacked pendants; it stays 0 until setPublicChatHeight is called, and
     * with 0 every placed view goes into the overflow list.
     */
    private int publicChatHeight;
    private boolean anchorFlag = false;
    /**
     * When false, sortDisplay never considers audioLinkEnterView for case 1.
     */
    private boolean showMic = true;

    /**
     * Mirrors the red-packet view's visibility into its display tag and re-sorts; until this fires
     * the view has no tag and placeAbove skips it.
     */
    private ToCRedPacketView.VisibilityListener toCVisibleListener = new ToCRedPacketView.VisibilityListener() {
        @Override
        public void onVisibilityChanged(int visibility) {
            if (toCRedPacketView != null) {
                toCRedPacketView.setTag(R.integer.room_pendant_display, visibility == VISIBLE);
            }
            sortDisplay();
        }
    };

    /**
     * Same mirroring for rankDanView, which also starts without a display tag.
     */
    private RankDanViewProxy.VisibilityListener rankDanVisibleListener = new RankDanViewProxy.VisibilityListener() {
        @Override
        public void onVisibilityChanged(int visibility) {
            if (rankDanView != null) {
                rankDanView.setTag(R.integer.room_pendant_display, visibility == VISIBLE);
            }
            sortDisplay();
        }
    };

    public RoomPendantView(Context context) {
        this(context, null);
    }

    public RoomPendantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the anchor and more icon through loadSequences and registers for EventBus;
     * onAttachedToWindow registers again if a detach had unregistered it.
     */
    public RoomPendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overflowViews = new ArrayList<>();
        viewIds = new ArrayList<>();
        moreExpanded = false;
        loadSequences();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * buildViews runs first, so the anchor and more icon exist before any setup method adds
     * pendants.
     */
    private void loadSequences() {
        buildViews();
        viewSequences = RoomDOrderManager.getInstance().getOrderList();
        if (CollectionUtils.isEmpty(viewSequences)) {
            viewSequences = defaultViewSequences;
        }

        // A list returned by RoomDOrderManager without 7 gets 7 appended, so the goldenUserView
        // case is always part of the order.
        if (!viewSequences.contains(7)) {
            viewSequences.add(7);
        }
        if (viewSequences != null) {
            IKLog.info(TAG, "UserLinkBtn RoomPendantView init: viewSequences" + viewSequences.toString());
        }
        pendantSize = (int) AndroidUnit.DP.toPx(60);
    }

    /**
     * Must be called before the setup methods that read contextRef; it also drops both floating
     * presenters, so the next setupFloatingView builds a new floating view instead of reusing one.
     */
    public RoomPendantView reset() {
        this.contextRef = new SoftReference<>(getContext());
        this.floatingPresenter = null;
        this.floatingWindowPresenter = null;
        this.multiLiveActive = false;
        return this;
    }

    /**
     * Builds at most one floating view, chosen by the current link mode, tags it as displayable
     * and starts its presenter; any other mode adds nothing.
     */
    public RoomPendantView setupFloatingView(LiveModel liveModel, int dOrRActivity) {
        Context context = contextRef.get();
        if (context == null) {
            return this;
        }
        this.liveModel = liveModel;

        this.linkMode = BusinessControlManager.getInstance().getLinkMode();
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int loginUserId = loginService.getUid();

        if (linkMode == 1) {
            // A presenter surviving from an earlier call is restarted with the new data, and no
            // view is added, since its container was added then.
            if (this.floatingPresenter != null) {
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                UserModel user = userInfoService.getCurrentUser();
                this.floatingPresenter.startWindow(liveModel, user, loginUserId, dOrRActivity);
                this.floatingPresenter.start();
                return this;
            }

            this.floatingWebContainer = WebContainerCache.getInstance().obtain(getContext());
            IKLog.info("%s webContainer.toString== %s", TAG, this.floatingWebContainer.toString());
            this.floatingPresenter = new FloatingWebPresenter();
            this.floatingPresenter.attachView(floatingWebContainer);

            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel user = userInfoService.getCurrentUser();
            this.floatingPresenter.startWindow(liveModel,  user, loginUserId, dOrRActivity);

            // Width equal to height, so the web container is a pendantSize square (60dp); with the
            // 10dp top margin it matches the 70dp that sortDisplay counts for case 2.
            float rate = 1.0f * pendantSize;
            floatingWebContainer.setId(IdGenerator.generateViewId());
            floatingWebContainer.setTag(R.integer.room_pendant_display, true);
            addView(floatingWebContainer, createLayoutParams(pendantSize, (int) rate));
            this.floatingPresenter.start();
        } else if (linkMode == 2) {
            // 多人c2c直播不支持小窗连接
            if (this.liveModel.isMultiLive() && LiveTypeUtils.isLinked(this.liveModel)) {
                return this;
            }
            floatingContainer = new FloatingWindowContainer(context);
            this.floatingWindowPresenter = new FloatingWindowLegacyPresenterImpl(floatingContainer, new FloatingWindowModel());
            floatingContainer.setPresenter(floatingWindowPresenter);
            floatingContainer.setId(IdGenerator.generateViewId());
            floatingContainer.setTag(R.integer.room_pendant_display, true);
            addView(floatingContainer, createLayoutParams(pendantSize, pendantSize));
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel user = userInfoService.getCurrentUser();
            this.floatingContainer.setRequestData(liveModel, user, loginUserId, dOrRActivity);
            this.floatingWindowPresenter.start();
        }
        return this;
    }

    private RelativeLayout.LayoutParams getCommonLayoutParams() {
        return createLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every pendant is centered horizontally with a top margin of pendantSize / 6, i.e. 10dp;
     * sortDisplay later adds the ABOVE rule to these params.
     */
    private RelativeLayout.LayoutParams createLayoutParams(int w, int h) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = pendantSize / 6;
        return layoutParams;
    }

    /**
     * Views that do not implement View are ignored; the display tag follows multiLiveActive, so
     * call setMultiLiveActive first or use updateLinkEnterView afterwards.
     */
    public void setupLinkEnterView(LinkMainContract.LinkEnterView linkView) {
        if (linkView instanceof View) {
            linkEnterView = (View) linkView;
            linkEnterView.setVisibility(multiLiveActive ? GONE : VISIBLE);
            linkEnterView.setTag(R.integer.room_pendant_display, !multiLiveActive);
            linkEnterView.setId(IdGenerator.generateViewId());
            addView(linkEnterView, getCommonLayoutParams());
        }
    }
    /**
     * The tag is always true even when the view starts GONE, so the next sortDisplay makes it
     * visible if case 1 reaches it.
     */
    public void setupHomieLinkEnterView(LinkContract.EnterView linkView) {
        if (linkView instanceof View) {
            homieLinkEnterView = (View) linkView;
            homieLinkEnterView.setVisibility(multiLiveActive ? GONE : VISIBLE);
            homieLinkEnterView.setTag(R.integer.room_pendant_display, true);
            homieLinkEnterView.setId(IdGenerator.generateViewId());
            addView(homieLinkEnterView, getCommonLayoutParams());
        }
    }

    /**
     * Always tagged displayable; in case 1 it is only considered when linkEnterView and
     * homieLinkEnterView are absent or not displayable.
     */
    public void setupMultiLinkEnterView(MultiLinkContract.EnterViewContract multiEnterView) {
        if (multiEnterView instanceof View) {
            multiLinkEnterView = (View) multiEnterView;
            multiLinkEnterView.setVisibility(VISIBLE);
            multiLinkEnterView.setTag(R.integer.room_pendant_display, true);
            multiLinkEnterView.setId(IdGenerator.generateViewId());
            addView(multiLinkEnterView, getCommonLayoutParams());
        }
    }

    /**
     * 语音排麦按钮
     */
    public void setupAudioLinkEnterView(AudioClubCallbacks.LinkButtonView view, boolean showmic) {
        if (view instanceof View) {
            IKLog.info(TAG, "UserLinkBtn setupAudioLinkEnterView: init audioUserLinkView");
            audioLinkEnterView = (View) view;
            audioLinkEnterView.setVisibility(showmic ? VISIBLE : GONE);
            audioLinkEnterView.setTag(R.integer.room_pendant_display, true);
            audioLinkEnterView.setId(IdGenerator.generateViewId());
            // 48dp square; with the 10dp top margin this matches the 58dp that sortDisplay counts
            // for case 1.
            addView(audioLinkEnterView, createLayoutParams((int) AndroidUnit.DP.toPx(48), (int) AndroidUnit.DP.toPx(48)));
        }
    }

    /**
     * Only visibility changes here and the display tag stays true, so a later sortDisplay that
     * places this view makes it visible again.
     */
    public void hideAudioLinkEnterView() {
        if (audioLinkEnterView != null) {
            audioLinkEnterView.setVisibility(GONE);
        }
    }

    public void showAudioLinkEnterView() {
        if (audioLinkEnterView != null) {
            audioLinkEnterView.setVisibility(VISIBLE);
        }
    }

    /**
     * 嘉宾位
     */
    public void setupGoldenUserView(GoldenPositionUserView goldenUserView) {
        // A null view is ignored and leaves any earlier goldenUserView in place.
        if (goldenUserView == null) {
            return;
        }
        this.goldenUserView = goldenUserView;
        this.goldenUserView.setVisibility(VISIBLE);
        this.goldenUserView.setTag(R.integer.room_pendant_display, true);
        this.goldenUserView.setId(IdGenerator.generateViewId());
        // 70dp tall plus the 10dp top margin gives the 80dp counted for case 7.
        addView(this.goldenUserView, createLayoutParams((int) AndroidUnit.DP.toPx(60), (int) AndroidUnit.DP.toPx(70)));
    }

    /**
     * The view gets no display tag here; toCVisibleListener sets one when the view reports a
     * visibility change, and only then can sortDisplay place it.
     */
    public RoomPendantView setupToCRedPacketView(LiveModel liveModel, boolean anchorFlag) {
        Context context = contextRef.get();
        if (context == null) {
            return this;
        }

        this.liveModel = liveModel;
        this.anchorFlag = anchorFlag;
        toCRedPacketView = new ToCRedPacketView(getContext());
        toCPresenter = new RedPacketPresenterImpl(toCRedPacketView);
        toCRedPacketView.setLiveModel(this.liveModel);
        toCRedPacketView.setPresenter(toCPresenter);
        toCRedPacketView.setId(IdGenerator.generateViewId());
        toCRedPacketView.setVisibleChange(toCVisibleListener);
        addView(toCRedPacketView, getCommonLayoutParams());
        return this;
    }

    /**
     * Requires a creator; the same GroupChatRoomDView is reused across calls and added only when
     * it has no parent yet.
     */
    public void setGroupGroupChat(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        this.liveModel = liveModel;
        if (groupChatView == null) {
            groupChatView = new GroupChatRoomDView(getContext());
        }
        // A fresh id is assigned on every call, so views placed above the old id keep that stale
        // reference until sortDisplay runs again.
        groupChatView.setId(IdGenerator.generateViewId());
        groupChatView.setAnchorId(this.liveModel.creator.id);

        if (groupChatView.getParent() == null) {
            addView(groupChatView, getCommonLayoutParams());
        }
    }

    /**
     * Tagged displayable, but when viewSequences lacks 8 sortDisplay never visits it, so the GONE
     * set here is permanent.
     */
    public RoomPendantView setupSocialAccompanyView(LiveModel liveModel) {
        socialAccompanyView = new SocialAccompanyView(getContext());
        if (!viewSequences.contains(8)) {
            socialAccompanyView.setVisibility(GONE);
        }
        socialAccompanyView.setLiveModel(liveModel);
        socialAccompanyView.setId(IdGenerator.generateViewId());
        socialAccompanyView.setTag(R.integer.room_pendant_display, true);
        socialAccompanyView.requestAccompanyValue();
        addView(socialAccompanyView, getCommonLayoutParams());
        return this;
    }

    public RoomPendantView setupRankDanView(LiveModel liveModel, boolean anchorFlag) {
        Context context = contextRef.get();
        if (context == null) {
            return this;
        }
        this.anchorFlag = anchorFlag;
        this.liveModel = liveModel;
        RelativeLayout.LayoutParams layoutParams = getCommonLayoutParams();
        // No rank view is created in this case, so rankDanView keeps its previous value and
        // refreshRankDan may act on it.
        if (this.liveModel.isMultiLive() && LiveTypeUtils.isLinked(this.liveModel)) {
            // 多人c2c直播排位不支持
        } else {
            this.rankDanView = new RankDanViewProxy(context, this.liveModel);
            this.rankDanView.setId(IdGenerator.generateViewId());
            this.rankDanView.setVisibleChange(rankDanVisibleListener);
            addView(this.rankDanView, layoutParams);
        }
        return this;
    }

    /**
     * The view is created hidden and not added here; the MiniProgramEnterEvent handler adds and
     * tags it.
     */
    public void setupMiniProgramEnterView(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        this.miniProgramView = new MiniProgramEnterView(getContext());
        this.miniProgramView.setVisibility(GONE);
        this.miniProgramView.setId(IdGenerator.generateViewId());
        this.miniProgramView.setAnchorId(liveModel.creator.id);
    }

    public RoomPendantView refreshRankDan() {
        if (rankDanView != null) {
            rankDanView.getRankDanListFormNet();
        }
        return this;
    }

    /**
     * Only the views are removed; the presenters stay, so onPause, onResume, onStop and onDestroy
     * still reach them.
     */
    public RoomPendantView removeFloatingViews() {
        if (floatingWebContainer != null) {
            removeView(floatingWebContainer);
        }
        if (floatingContainer != null) {
            removeView(floatingContainer);
        }
        floatingWebContainer = null;
        floatingContainer = null;
        return this;
    }

    public RoomPendantView removePlayFrameView() {
        if (playFrameView != null) {
            removeView(playFrameView);
        }
        playFrameView = null;
        return this;
    }

    /**
     * Writes 1 or 0 into the shared PkMedalCache and lets the rank view recompute its visibility;
     * linkEnterView is not touched, updateLinkEnterView does that.
     */
    public RoomPendantView setMultiLiveActive(boolean multiActive) {
        this.multiLiveActive = multiActive;
        if (multiActive) {
            PkMedalCache.getInstance().medalCount = 1;
        } else {
            PkMedalCache.getInstance().medalCount = 0;
        }
        if (this.rankDanView != null) {
            this.rankDanView.refreshVisibility();
        }
        return this;
    }

    /**
     * Re-applies the multiLiveActive rule to visibility and tag; call sortDisplay afterwards so
     * the stack closes the gap.
     */
    public void updateLinkEnterView() {
        if (linkEnterView != null) {
            boolean show = !multiLiveActive;
            linkEnterView.setVisibility(show ? VISIBLE : GONE);
            linkEnterView.setTag(R.integer.room_pendant_display, show);
        }
    }

    /**
     * onPause, onResume and onStop forward to whichever floating presenter exists and to the
     * red-packet view.
     */
    public void onPause() {
        if (this.floatingPresenter != null) {
            this.floatingPresenter.pause();
        }
        if (floatingWindowPresenter != null) {
            this.floatingWindowPresenter.pause();
        }
        if (toCRedPacketView != null) {
            toCRedPacketView.onPause();
        }
    }

    /**
     * Both floating presenters and the red-packet view are resumed here.
     */
    public void onResume() {
        if (this.floatingPresenter != null) {
            this.floatingPresenter.start();
        }
        if (floatingWindowPresenter != null) {
            this.floatingWindowPresenter.start();
        }
        if (toCRedPacketView != null) {
            toCRedPacketView.onResume();
        }
    }

    public void onStop() {
        if (this.floatingPresenter != null) {
            this.floatingPresenter.stop();
        }
        if (floatingWindowPresenter != null) {
            this.floatingWindowPresenter.stop();
        }
        if (toCRedPacketView != null) {
            toCRedPacketView.onStop();
        }
    }

    public void onRelease() {
    }

    /**
     * Unregisters before tearing down so no event handler runs against the cleared views;
     * clearViews also removes the anchor and more icon, so rebuildViews is needed before this view
     * is laid out again.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.floatingPresenter != null) {
            this.floatingPresenter.destroy();
        }
        if (floatingWindowPresenter != null) {
            this.floatingWindowPresenter.destroy();
        }
        if (toCRedPacketView != null) {
            toCRedPacketView.hideLoading();
        }
        clearViews();
    }

    /**
     * Replaces the anchor and more icon but also removes every pendant added so far, so the setup
     * methods must run again.
     */
    public void rebuildViews() {
        buildViews();
    }

    /**
     * Detaching the visibility listeners keeps the removed views from calling sortDisplay on this
     * layout; playFrameView is not removed from the field here.
     */
    private void clearViews() {
        moreExpanded = false;
        removeAllViews();
        if (toCRedPacketView != null) {
            toCRedPacketView.setVisibleChange(null);
            toCRedPacketView.hideLoading();
        }
        if (rankDanView != null) {
            rankDanView.setVisibleChange(null);
        }
        linkEnterView = null;
        homieLinkEnterView = null;
        multiLinkEnterView = null;
        audioLinkEnterView = null;
        floatingWebContainer = null;
        floatingContainer = null;
        rankDanView = null;
        toCRedPacketView = null;

        moreImageView = null;

        socialAccompanyView = null;
        goldenUserView = null;
        groupChatView = null;
        miniProgramView = null;
    }

    /**
     * 结束播放
     */
    public void onFinish() {
        // Stops the presenters and the red-packet view and hides its loading state, leaving the
        // views in place.
        onStop();
        if (toCRedPacketView != null) {
            toCRedPacketView.hideLoading();
        }
    }

    //eventBus

    public void onEventMainThread(PkMedalHolder pkMedalHolder) {
        // Both PK holders are forwarded only when a rank view exists; otherwise the event is
        // dropped.
        if (rankDanView != null) {
            rankDanView.onEventMainThread(pkMedalHolder);
        }
    }

    public void onEventMainThread(PkFlagHolder pkFlag) {
        if (rankDanView != null) {
            rankDanView.onEventMainThread(pkFlag);
        }
    }

    /**
     * Empty or missing lists are logged and ignored, so the red-packet view only ever receives a
     * non-empty list.
     */
    public void onEventMainThread(TocRedPacketModelList event) {
        if (event == null || event.bonus_list == null || event.bonus_list.size() == 0) {
            IKLog.info(TAG, "onEventMainThread event == null");
            return;
        }
        if (toCRedPacketView != null) {
            toCRedPacketView.pushRedPacket(event.bonus_list);
        }

    }

    /**
     * The same mini-program view is used on every event, and it is added only while it has no
     * parent yet.
     */
    public void onEventMainThread(MiniProgramEnterEvent event) {
        // Events arriving before setupMiniProgramEnterView are ignored.
        if (miniProgramView == null) {
            return;
        }
        miniProgramView.setTag(R.integer.room_pendant_display, true);
        if (miniProgramView.getParent() == null) {
            addView(miniProgramView, getCommonLayoutParams());
        }
        sortDisplay();
    }

    /**
     * Needs groupChatView from setGroupGroupChat; the entity decides whether the view is
     * displayable.
     */
    public void onEventMainThread(GroupChatRoomEntrEntity entrity) {

        if (entrity == null || groupChatView == null) {
            IKLog.info(TAG, "onEventMainThread GroupChatRoomEntrEntity == null");
            return;
        }

        IKLog.info(TAG, "GroupChatRoomEntrEntity.url ==" + entrity.url);

        // Only a convene event with a non-empty url makes it displayable; otherwise it is hidden
        // and untagged, and the re-sort closes the gap.
        if (entrity.convene_event && !TextUtils.isEmpty(entrity.url)) {
            groupChatView.setTag(R.integer.room_pendant_display, true);

            groupChatView.setUrlData(entrity.url);


        } else {
            groupChatView.setVisibility(GONE);
            groupChatView.setTag(R.integer.room_pendant_display, false);
        }
        sortDisplay();
    }

    /**
     * Asks the accompany view to refresh for the user id carried by the message.
     */
    public void onEventMainThread(SocialAccompanyChangeMessage message) {
        if (socialAccompanyView != null) {
            socialAccompanyView.requestAccompanyInfo(message.acc_change_uid);
        }
    }

    public void onEventMainThread(StringHolder urlHolder) {
        if (urlHolder != null && socialAccompanyView != null) {
            socialAccompanyView.setRootUrl(urlHolder.value);
        }
    }

    /**
     * Together with onDetachedFromWindow, this keeps the EventBus subscription tied to window
     * attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
     * Clears all children first, then adds the 1px-tall, 60dp-wide anchor at the bottom and the
     * hidden 40x20dp more icon just above it.
     */
    private void buildViews() {
        clearViews();

        View anchorView = new View(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp60, 1);
        // 接下来所有的view都是针对这个view排布
        params.addRule(ALIGN_PARENT_BOTTOM);
        anchorViewId = IdGenerator.generateViewId();
        anchorView.setId(anchorViewId);
        addView(anchorView, params);

        // 构建更多按钮
        moreImageView = new ImageView(getContext());
        moreImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        moreImageView.setImageResource(R.drawable.more_pendant);
        params = new RelativeLayout.LayoutParams((int) AndroidUnit.DP.toPx(40), (int) AndroidUnit.DP.toPx(20));
        // 放到本来第一个view的位置上
        params.topMargin = dp60 / 6;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(ABOVE, anchorViewId);
        moreImageView.setId(IdGenerator.generateViewId());
        moreImageView.setVisibility(GONE);
        // 设置成一开始为所有icon都收起的状态，sortDisplay的时候显示更多，否则看不到
        addView(moreImageView, params);
    }

    /**
     * Recomputes the whole layout from scratch on every call; each placed view gets an ABOVE rule
     * pointing at the previous placed view, so the stack grows upward from the anchor in
     * viewSequences order.
     */
    public void sortDisplay() {
        overflowViews.clear();
        viewIds.clear();
        rowSpacing = (int) AndroidUnit.DP.toPx(30);
        currentRowWidth = 0;
        overflowed = false;
        // Id the next placed view goes above; it advances only when placeAbove succeeds, so
        // skipped views leave no gap.
        int preViewId = anchorViewId;
        // Appends the play-frame case to the order if it is missing, which mutates viewSequences
        // itself.
        if (!viewSequences.contains(6)) {
            viewSequences.add(6);
        }
        for (int viewId : viewSequences) {
            IKLog.info(TAG, "UserLinkBtn RoomPendantView sortDisplay: viewid=" + viewId);
            switch (viewId) {
                // One slot for four alternatives: the first of linkEnterView, homieLinkEnterView,
                // multiLinkEnterView and, when showMic is true, audioLinkEnterView that placeAbove
                // accepts is placed, and the rest are skipped.
                case 1: // 连接麦
                    IKLog.info(TAG, "RoomPendantView sortDisplay: linkEnterView=" + linkEnterView);
                    // 添加排序
                    int tempId = placeAbove(linkEnterView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(linkEnterView, (int) AndroidUnit.DP.toPx(58), preViewId);
                        preViewId = tempId;
                    } else {
                        tempId = placeAbove(homieLinkEnterView, preViewId);
                        if (tempId != -1) {
                            addToOverflow(homieLinkEnterView, (int) AndroidUnit.DP.toPx(58), preViewId);
                            preViewId = tempId;
                        } else {
                            tempId = placeAbove(multiLinkEnterView, preViewId);
                            if (tempId != -1) {
                                addToOverflow(multiLinkEnterView, (int) AndroidUnit.DP.toPx(58), preViewId);
                                preViewId = tempId;
                            } else {
                                if (showMic) {
                                    tempId = placeAbove(audioLinkEnterView, preViewId);
                                    if (tempId != -1) {
                                        addToOverflow(audioLinkEnterView, (int) AndroidUnit.DP.toPx(58), preViewId);
                                        preViewId = tempId;
                                    }
                                }
                            }
                        }
                    }

                    break;

                // The web container is preferred; the legacy container is tried only if the web
                // one is absent or not displayable.
                case 2: // D或R位
                    tempId = placeAbove(floatingWebContainer, preViewId);
                    if (tempId != -1) {
                        addToOverflow(floatingWebContainer, (int) AndroidUnit.DP.toPx(70), preViewId);
                        preViewId = tempId;
                    } else {
                        tempId = placeAbove(floatingContainer, preViewId);
                        if (tempId != -1) {
                            addToOverflow(floatingContainer, (int) AndroidUnit.DP.toPx(70), preViewId);
                            preViewId = tempId;
                        }
                    }
                    break;

                case 3: // 红包
                    tempId = placeAbove(toCRedPacketView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(toCRedPacketView, (int) AndroidUnit.DP.toPx(85), preViewId);
                        preViewId = tempId;
                    }
                    break;

                case 5: // 排行榜&段位
                    tempId = placeAbove(rankDanView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(rankDanView, (int) AndroidUnit.DP.toPx(49), preViewId);
                        preViewId = tempId;
                    }
                    break;
                case 6: // 玩法视图
                    tempId = placeAbove(playFrameView, preViewId);
                    if (tempId != -1) {
                        // The only size taken from the view itself: its layout height plus 10dp;
                        // placeAbove already ensured the layout params exist.
                        addToOverflow(playFrameView, playFrameView.getLayoutParams().height + (int) AndroidUnit.DP.toPx(10), preViewId);
                        preViewId = tempId;
                    }
                    break;
                case 7: // 嘉宾位
                    tempId = placeAbove(goldenUserView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(goldenUserView, (int) AndroidUnit.DP.toPx(80), preViewId);
                        preViewId = tempId;
                    }
                    break;
                case 8: // 亲密住
                    tempId = placeAbove(socialAccompanyView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(socialAccompanyView, (int) AndroidUnit.DP.toPx(125), preViewId);
                        preViewId = tempId;
                    }
                    break;
                case 9: // 群聊
                    tempId = placeAbove(groupChatView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(groupChatView, (int) AndroidUnit.DP.toPx(58), preViewId);
                        preViewId = tempId;
                    }
                    break;
                case 10: // 小程序入口
                    tempId = placeAbove(miniProgramView, preViewId);
                    if (tempId != -1) {
                        addToOverflow(miniProgramView, (int) AndroidUnit.DP.toPx(70), preViewId);
                        preViewId = tempId;
                    }
                    break;
                // Unknown ids, such as 4 in the default order, place nothing.
                default:
                    break;
            }
        }
        // Null after clearViews until rebuildViews runs, so only the ABOVE chain is updated then.
        if (moreImageView == null) {
            return;
        }
        // Reset to fully opaque so an interrupted fade cannot leave the icon transparent.
        moreImageView.clearAnimation();
        moreImageView.setAlpha(1.0f);
        // With no overflow the expanded state is dropped, so the next overflow starts folded
        // again.
        if (overflowViews.size() == 0) {
            moreExpanded = false;
            moreImageView.setVisibility(GONE);
        } else {
            // Already expanded: placeAbove has just made the overflow views visible, and the icon
            // stays hidden.
            if (moreExpanded) {
                moreImageView.setVisibility(GONE);
            } else {
                for (View child : overflowViews) {
                    if (child == null) {
                        continue;
                    }
                    child.setVisibility(GONE);
                }
                moreImageView.setVisibility(VISIBLE);
            }

            // 放在一个view上面，意味着点击更多的时候，这个view就会被顶到更多这个图标上面，随之moreview一起上移动
            int aboveViewId = viewIds.size() - overflowViews.size() - 1;
            // Index of the last shown view; e.g. 5 placed views with 2 overflowing give index 2,
            // and the icon goes above that third view, taking the spot of the first hidden one;
            // with everything overflowing the index is -1 and the anchor is used.
            int aboveId = anchorViewId;
            if (aboveViewId >= 0) {
                aboveId = viewIds.get(aboveViewId);
            }
            RelativeLayout.LayoutParams params = (LayoutParams) moreImageView.getLayoutParams();
            params.addRule(ABOVE, aboveId);
            moreImageView.setLayoutParams(params);
            // Set on every pass; a click fades the icon out and the overflow views in.
            moreImageView.setOnClickListener(view -> toggleMore(view));
        }
    }

    /**
     * The clicked view is not used; it always acts on moreImageView and the current overflow list.
     */
    private void toggleMore(View v) {
        collapseMore(moreImageView, overflowViews);
    }

    /**
     * tempId is the view that child was just placed above; sizes are summed in order and the first
     * one past publicChatHeight starts the overflow.
     */
    private void addToOverflow(View child, int childWidth, int tempId) {
        // Once one view has overflowed, every later placed view joins the list regardless of size.
        if (overflowed) {
            overflowViews.add(child);
            return;
        }

        // Example with publicChatHeight of 200 (sizes taken at 1px per dp) and the default order:
        // link 58 gives 58, floating 70 gives 128, rank 49 gives 177, and accompany 125 would
        // reach 302, so it and every later view overflow.
        if (currentRowWidth + childWidth > publicChatHeight) {
            // 再增加宽度也装不进去了 放到折叠列表
            overflowed = true;
            overflowViews.add(child);
            return;
        }

        // Reached only when the child itself fits; if the spacing no longer fits, the view below
        // it is folded too, which can be the anchor when tempId is anchorViewId.
        if (currentRowWidth + rowSpacing > publicChatHeight) {
            overflowed = true;
            View anchorView = findViewById(tempId); // 这个view要被隐藏
            overflowViews.add(anchorView);
            overflowViews.add(child);
        } else {
            // 还没溢出 增加宽度
            currentRowWidth += childWidth;
        }
    }

    /**
     * Returns -1 when the view is null, not tagged displayable or lacks RelativeLayout params;
     * otherwise it makes the view visible, sets the ABOVE rule and records its id in viewIds.
     */
    private int placeAbove(View child, int aboveViewId) {
        if (child == null) {
            return -1;
        }
        child.clearAnimation();
        child.setAlpha(1.0f);
        // Only a Boolean true counts; a missing or false tag leaves the view's visibility
        // untouched.
        Object showTag = child.getTag(R.integer.room_pendant_display);
        if (showTag instanceof Boolean && (boolean) showTag) {
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Views added without RelativeLayout params cannot take the ABOVE rule and are
            // skipped.
            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                return -1;
            }
            // 显示
            child.setVisibility(VISIBLE);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(ABOVE, aboveViewId);
            child.setLayoutParams(layoutParams);
            int childId = child.getId();
            viewIds.add(childId);
            return childId;
        }
        return -1;
    }

    /**
     * 收起更多
     */
    private void collapseMore(ImageView more, List<View> overflowViews) {
        // Marks the expanded state immediately, before the animations end, so a sortDisplay during
        // the fade keeps the overflow views shown.
        moreExpanded = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(more, "alpha", 1f, 0f);
        moreAnimator.setDuration(300);
        moreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                more.setVisibility(GONE);
            }
        });
        List<Animator> overflowAnimators = new ArrayList<>();
        for (View overflowView : overflowViews) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(overflowView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    overflowView.setVisibility(VISIBLE);
                    overflowView.setAlpha(0f);
                }
            });
            overflowAnimators.add(animator);
        }
        AnimatorSet overflowAnimatorSet = new AnimatorSet();
        overflowAnimatorSet.playTogether(overflowAnimators);
        // Runs in series: the icon fades out over 300ms and is set GONE, then all overflow views
        // fade in together over another 300ms.
        animatorSet.playSequentially(moreAnimator, overflowAnimatorSet);
        animatorSet.start();

    }

    /**
     * Runs only after a click has revealed the overflow views, and folds them back behind the
     * icon.
     */
    public void expandMoreIfNeeded() {
        if (!moreExpanded) {
            return;
        }
        expandMore(moreImageView, overflowViews);
    }

    private void expandMore(ImageView more, List<View> overflowViews) {
        // Skips when the icon is missing, already visible or there is nothing to fold.
        if (more == null || more.getVisibility() == VISIBLE || CollectionUtils.isEmpty(overflowViews)) {
            return;
        }
        moreExpanded = false;
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> overflowAnimators = new ArrayList<>();
        for (View overflowView : overflowViews) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(overflowView, "alpha", 1f, 0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    overflowView.setVisibility(GONE);
                }
            });
            overflowAnimators.add(animator);
        }
        AnimatorSet overflowAnimatorSet = new AnimatorSet();
        overflowAnimatorSet.playTogether(overflowAnimators);
        ObjectAnimator moreAnimator = ObjectAnimator.ofFloat(more, "alpha", 0f, 1f);
        moreAnimator.setDuration(300);
        moreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                more.setVisibility(VISIBLE);
                more.setAlpha(0f);
            }
        });

        // Reverse of the click: overflow views fade out together and become GONE, then the icon
        // fades in over 300ms.
        animatorSet.playSequentially(overflowAnimatorSet, moreAnimator);
        animatorSet.start();
    }

    /**
     * Sets the limit used by addToOverflow; pass needSort false to defer the layout to a later
     * sortDisplay.
     */
    public void setPublicChatHeight(int publicChatHeight, boolean needSort) {
        // 公聊区域的height
        this.publicChatHeight = publicChatHeight;
        if (needSort) {
            sortDisplay();
        }
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    /**
     * Returning false while blocked means neither this layout nor its children handle the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !touchBlocked && super.dispatchTouchEvent(event);
    }


    /**
     * Added without explicit params; case 6 places it only once it carries a true display tag and
     * RelativeLayout params.
     */
    public void setupPlayFrameDView(DistrictPlayFrameView view) {
        this.playFrameView = view;
        addView(view);
    }

    /**
     * Read only by sortDisplay, so it takes effect on the next sort.
     */
    public void setShowMic(boolean mMicflag) {
        this.showMic = mMicflag;
    }

    /**
     * Forwarded only to the web-container presenter; the legacy presenter is not notified.
     */
    public void notifyDisplayChanged(int display) {
        if (floatingPresenter != null) {
            floatingPresenter.setAlignMode(display);
        }
    }

    /**
     * 设置亲密住视图显示／隐藏
     */
    public void setAccompanyViewVisible(int visibility) {
        // Forwarded to the accompany view's own visibility handling; its display tag and this
        // layout's ordering are unchanged.
        if (socialAccompanyView != null) {
            socialAccompanyView.setRootViewVisible(visibility);
        }
    }

    /**
     * Clears the accompany view's model; nothing happens when no accompany view was set up.
     */
    public void refreshAccompanyView() {
        if (socialAccompanyView != null) {
            socialAccompanyView.clearAccompanyModel();
        }
    }
}
