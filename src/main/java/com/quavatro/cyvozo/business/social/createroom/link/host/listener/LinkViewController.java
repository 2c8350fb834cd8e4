/*
 * Lays out and animates the views of a linked room: a host view, a user view, up to two detail
 * views and an optional timer, and answers the presenter's LinkControlView calls. initLayoutParams
 * must run first, because setHostView and setUserView pass its centre and seat sizes on.
 * setHostView must come before setUserView, which adds a layout listener to the host view.
 * setPresenter needs both views in place. Zoom state is held in isZoomed, and a reused 300 ms
 * animator moves the host container between half size and full screen. Seat-type changes for the
 * room creator switch the host view between video and audio and hide or show the zoom controls.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.listener;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.bottomvp.RoomLiveTimeView;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.social.createroom.fragment.event.SocialLinkStartEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkTypes;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkDetailView;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkHostView;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkUserView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import de.greenrobot.event.EventBus;

import java.util.List;

public class LinkViewController implements LinkContract.LinkControlView, SocialLinkDetailView.LinkDetailListener, SocialLinkUserView.LinkUserClickListener {
    private Activity activity;
    private SocialLinkHostView hostView;
    private SocialLinkUserView userView;
    private SocialLinkDetailView detailView;
    private SocialLinkDetailView secondDetailView;
    private LinkContract.LinkPresenter presenter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Height in pixels of the seat strip: 96 dp, plus the status bar height when the room is
     * immersive.
     */
    private int seatHeight;
    private int statusBarHeight;
    /**
     * True while the host container is full screen; it is flipped before each animation starts, so
     * applyZoomFraction reads the target state.
     */
    private boolean isZoomed;
    private ValueAnimator zoomAnimator;
    private int centerX;
    private int centerY;
    private LinkPanelCallback panelCallback;
    private RoomLiveTimeView timeView;
    /**
     * Set once the creator's seat type is 1, so the host view switches to audio only once until a
     * seat type 2 message clears it.
     */
    private boolean isHostSeated;

    public interface LinkPanelCallback {
        boolean isPanelShown();

        void onPanelHide();
    }

    @Override
    public void setAudienceView(LinkPanelCallback callback) {
        this.panelCallback = callback;
    }

    public LinkViewController(Activity activity) {
        this.activity = activity;
    }

    public void initLayoutParams() {
        this.screenWidth = AppContext.getScreenSize().getWidth();
        this.screenHeight = AppContext.getScreenSize().getHeight();
        // On long screens the width is replaced by a value ScreenLayoutUtil derives from the
        // height, and every size below follows that width.
        if (ScreenLayoutUtil.isLongScreen()) {
            this.screenWidth = ScreenLayoutUtil.computeHeightForWidth(this.screenHeight);
        }
        this.seatHeight = DensityUtils.dpToPx(AppContext.getContext(), 96.0f);
        if (RoomActivityHelper.isImmersive()) {
            this.statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
            this.seatHeight += this.statusBarHeight;
        }
        this.centerX = this.screenWidth / 2;
        // centerX and centerY are the half-size host container; centerY follows from the width
        // through LinkTypes.aspectRatio. For example, a 1080 px width gives centerX 540.
        this.centerY = (int) (((float) this.centerX) * LinkTypes.aspectRatio);
    }

    public void setHostView(SocialLinkHostView view) {
        this.hostView = view;
        this.hostView.setLayoutParams(this.centerX, this.centerY, this.seatHeight);
    }

    public void setUserView(SocialLinkUserView view) {
        this.userView = view;
        this.userView.setLayoutParams(this.centerX, this.centerY, this.seatHeight);
        this.userView.setLinkUserViewClick(this);
        // One-shot listener: after the first layout pass it removes itself and replaces
        // screenHeight with the host view's measured height, which applyZoomFraction then uses as
        // the full-screen height.
        this.hostView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinkViewController.this.hostView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinkViewController.this.screenHeight = LinkViewController.this.hostView.getHeight();
            }
        });
    }

    /**
     * isMain selects secondDetailView, otherwise detailView; each is created and added at most
     * once, and later calls for the same slot do nothing.
     */
    public void addDetailView(ViewGroup mainView, boolean isMain) {
        if (isMain) {
            if (this.secondDetailView == null) {
                this.secondDetailView = createDetailView();
                mainView.addView(this.secondDetailView);
                return;
            }
            return;
        } else if (this.detailView == null) {
            this.detailView = createDetailView();
            mainView.addView(this.detailView);
            return;
        } else {
            return;
        }
    }

    public void setTimeView(RoomLiveTimeView view) {
        this.timeView = view;
    }

    private SocialLinkDetailView createDetailView() {
        int height;
        // The presenter is read here, so detail views created before setPresenter, or for a host,
        // get a plain 96 dp height; only audience views use seatHeight, which may include the
        // status bar.
        if (this.presenter == null || !this.presenter.isAudience()) {
            height = DensityUtils.dpToPx(AppContext.getContext(), 96.0f);
        } else {
            height = this.seatHeight;
        }
        SocialLinkDetailView view = new SocialLinkDetailView(this.activity);
        view.setLayoutParams(this.centerX, this.centerY, height);
        view.setLinkDetailViewClick(this);
        return view;
    }

    /**
     * Takes an Android visibility constant (0 visible, 8 gone) and applies it to whichever detail
     * views exist.
     */
    private void setDetailVisible(int visibility) {
        if (this.detailView != null) {
            this.detailView.setLinkDetailViewVisible(visibility);
        }
        if (this.secondDetailView != null) {
            this.secondDetailView.setLinkDetailViewVisible(visibility);
        }
    }

    private void setDetailShown(boolean isShown) {
        if (this.detailView != null) {
            this.detailView.setDetailViewVisible(isShown);
        }
        if (this.secondDetailView != null) {
            this.secondDetailView.setDetailViewVisible(isShown);
        }
    }

    @Override
    public void clear() {
        // Dereferences presenter without a null check, so setPresenter must have run first.
        if (this.presenter.isAudience()) {
            refreshLinkUser();
            if (this.activity instanceof CreateRoomActivity) {
                ((CreateRoomActivity) this.activity).resetRoomSocialLink(this.centerX, this.centerY, this.seatHeight);
                return;
            }
            return;
        }
        // Host side: connect views and the video view come back, then the creator's seat type is
        // reapplied from the presenter's live info.
        this.hostView.showConnectView();
        this.userView.showConnectView();
        this.hostView.showVideoView();
        updateLiveInfo(this.presenter != null ? this.presenter.getLiveInfo() : null);
    }

    public void startZoomAnimation() {
        // Detail views are shown while zoomed and hidden otherwise; this is set before the
        // animation starts.
        setDetailShown(this.isZoomed);
        if (this.zoomAnimator != null && this.zoomAnimator.isRunning()) {
            this.zoomAnimator.cancel();
        }
        if (this.zoomAnimator == null) {
            this.zoomAnimator = ValueAnimator.ofInt(0, 100);
        }
        // Old update listeners are removed so that, with the animator reused, each frame calls
        // applyZoomFraction only once.
        this.zoomAnimator.removeAllUpdateListeners();
        this.zoomAnimator.setDuration(300);
        // The animated integer from 0 to 100 becomes a fraction from 0.0 to 1.0.
        this.zoomAnimator.addUpdateListener(animation -> applyZoomFraction(((Integer) animation.getAnimatedValue()).intValue() / 100.0f));
        this.zoomAnimator.start();
    }

    private void updateZoomState() {
        this.userView.setZoomViewImg(this.isZoomed);
        this.userView.setContainerAnim(this.isZoomed);
    }

    public void setZoomVisible(int visibility) {
        this.userView.setZoomViewVisible(visibility);
        if (this.detailView != null) {
            this.detailView.setZoomDetailViewVisible(visibility);
        }
        if (this.secondDetailView != null) {
            this.secondDetailView.setZoomDetailViewVisible(visibility);
        }
    }

    // Interpolates the host container between half size and full screen
    private void applyZoomFraction(float fraction) {
        int widthOffset = this.screenWidth - this.centerX;
        int heightOffset = this.screenHeight - this.centerY;
        int containerWidth;
        int containerHeight;
        int containerHeight2;
        // Zooming in grows width from centerX to screenWidth and height from centerY to
        // screenHeight, while the seat strip shrinks from seatHeight to 0; zooming out runs the
        // reverse. Example: screenWidth 1080, centerX 540 and fraction 0.5 give a zoomed width of
        // 540 + 540 * 0.5 = 810.
        if (this.isZoomed) {
            containerWidth = (int) ((((float) this.centerX) + (((float) widthOffset) * fraction)) - 0.0f);
            containerHeight = (int) ((((float) this.centerY) + (((float) heightOffset) * fraction)) - 0.0f);
            containerHeight2 = (int) ((((float) this.seatHeight) - (((float) this.seatHeight) * fraction)) - 0.0f);
        } else {
            containerWidth = (int) ((((float) this.screenWidth) - (((float) widthOffset) * fraction)) - 0.0f);
            containerHeight = (int) ((((float) this.screenHeight) - (((float) heightOffset) * fraction)) - 0.0f);
            containerHeight2 = (int) ((((float) this.seatHeight) * fraction) - 0.0f);
        }
        this.hostView.setContainerLayout(containerWidth, containerHeight, containerHeight2);
        // For an audience the sizes go to CreateRoomActivity, or nowhere in any other activity,
        // instead of resizing the host video.
        if (this.presenter.isAudience()) {
            if (this.activity instanceof CreateRoomActivity) {
                ((CreateRoomActivity) this.activity).resetRoomSocialLink(containerWidth, containerHeight, containerHeight2);
                return;
            }
            return;
        }
        setHostPosition(containerWidth, containerHeight);
    }

    private void setHostPosition(int width, int height) {
        this.hostView.setVideoSize(width, height);
    }

    public void refreshLinkUser() {
        // The wait view is told whether the audience panel is currently shown; with no callback
        // set this is false.
        this.userView.showWaitView(this.panelCallback != null && this.panelCallback.isPanelShown());
        setDetailVisible(0);
    }

    @Override
    public void showLinkedUser(SocialLiveLinkModel userInfo) {
        if (this.presenter != null) {
            setDetailVisible(8);
            this.userView.showReceivingView(userInfo);
        }
    }

    @Override
    public void removeLinkedUser(SocialLiveLinkModel userInfo) {
        if (this.presenter != null) {
            setDetailVisible(8);
            // Besides showing the sending view, this posts a SocialLinkStartEvent and starts the
            // timer.
            EventBus.getDefault().post(new SocialLinkStartEvent());
            this.userView.showSendingView(userInfo);
            showTimer();
        }
    }

    @Override
    public void showLiveInfo(HomieLiveInfoModel liveInfo) {
        this.userView.updateWaitingInfo(liveInfo);
    }

    @Override
    public void setWaitingInfo(int count) {
        this.userView.setWaitingInfo(count);
    }

    @Override
    public void updateLiveInfo(HomieLiveInfoModel liveInfo) {
        if (liveInfo != null && liveInfo.info != null) {
            List<HomieLiveInfoModel.UserSetting> seats = liveInfo.info.user_setting;
            // Only the first settings entry whose uid matches the room creator is looked at, and
            // only seat type 1 changes anything: the host view switches to audio and zoom controls
            // are hidden. Type 2 is handled only by onTypeChange.
            if (!CollectionUtils.isEmpty(seats)) {
                LinkContract.LinkPresenter presenter = this.presenter;
                LiveModel liveModel = null;
                if (presenter != null) {
                    liveModel = presenter.getLiveModel();
                }
                if (liveModel != null && liveModel.creator != null) {
                    for (HomieLiveInfoModel.UserSetting seat : seats) {
                        if (seat.uid == liveModel.creator.id) {
                            if (seat.seat_type == 1) {
                                if (!this.isHostSeated) {
                                    this.hostView.showAudioView();
                                    this.isHostSeated = true;
                                    setZoomVisible(8);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void attachView(View messageTip) {
        // Resets the user view to waiting, shows detail views and stops the timer; the messageTip
        // argument is not used.
        refreshLinkUser();
        hideTimer();
    }

    @Override
    public void switchVideoUrl(String url, boolean isVertical) {
        this.hostView.switchVideoUrl(url, isVertical);
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
        this.hostView.setPresenter(this.presenter);
        this.userView.setPresenter(this.presenter);
    }

    public void shrinkPendant() {
        if (this.activity instanceof SocialRoomActivity) {
            ((SocialRoomActivity) this.activity).setPendantViewShrink();
        }
    }

    @Override
    public void onTypeChange(SocialLinkTypeChangeMessage msg) {
        // Dereferences presenter, its live model and the creator without null checks.
        if (msg.uid == this.presenter.getLiveModel().creator.id) {
            if (msg.seat_type == 1) {
                if (!this.isHostSeated) {
                    this.hostView.showAudioView();
                    this.isHostSeated = true;
                    // Zoom is undone first, so the host container animates back to half size
                    // before zoom controls are hidden.
                    if (this.isZoomed) {
                        toggleZoom();
                    }
                    setZoomVisible(8);
                }
            } else if (msg.seat_type == 2) {
                this.hostView.removeAudioView();
                this.isHostSeated = false;
                setZoomVisible(0);
            }
        }
    }

    @Override
    public void setBusy(boolean isBusy) {
        this.hostView.setAudioActive(isBusy);
    }

    @Override
    public void onZoomDetailClick() {
        toggleZoom();
    }

    public void showZoomView() {
        ViewCompat.setElevation(this.userView, 1.0f);
    }

    public void hideZoomView() {
        ViewCompat.setElevation(this.userView, 0.0f);
    }

    @Override
    public void hidePanel() {
        // Dropping the animator means the next startZoomAnimation builds a new one.
        if (this.zoomAnimator != null) {
            this.zoomAnimator.cancel();
            this.zoomAnimator = null;
        }
        hideTimer();
        this.hostView.releaseVideo();
        this.userView.removeAllViews();
    }

    public void unmute() {
        // Restarting playback and unmuting the user view are paired here, as releasing video and
        // muting are in mute.
        this.hostView.startPlayback();
        this.userView.setMute(false);
    }

    public void mute() {
        this.hostView.releaseVideo();
        this.userView.setMute(true);
    }

    @Override
    public void showRemainTime(SocialLinkRemainTimeMessage msg) {
    }

    public void hideHostTip() {
        this.hostView.detachDisplay();
    }

    public void showTimer() {
        if (this.timeView != null) {
            this.timeView.setVisibility(View.VISIBLE);
            this.timeView.start();
        }
    }

    public void hideTimer() {
        if (this.timeView != null) {
            this.timeView.setVisibility(View.GONE);
            this.timeView.reset();
        }
    }

    @Override
    public void onLinkDetailClick() {
        onLayoutClick();
    }

    @Override
    public void onHostDetailClick() {
        shrinkPendant();
        // Only the host side pauses the presenter; an audience tap just shrinks the pendant.
        if (this.presenter != null && !this.presenter.isAudience()) {
            this.presenter.pause();
        }
    }

    @Override
    public void onUserDetailClick() {
        shrinkPendant();
        onContainerClick();
    }

    @Override
    public void onLayoutClick() {
        if (this.panelCallback != null) {
            this.panelCallback.onPanelHide();
        }
    }

    @Override
    public void onContainerClick() {
        if (this.presenter != null) {
            // While a link is in progress every tap refreshes. Otherwise, with linked users
            // present, an audience refreshes and a host closes the slot of the first linked user;
            // with none, nothing happens.
            if (this.presenter.isLinking()) {
                this.presenter.refreshAll();
                return;
            }
            List<SocialLiveLinkModel> list = this.presenter.getLinkedList();
            if (!CollectionUtils.isEmpty(list)) {
                if (this.presenter.isAudience()) {
                    this.presenter.refreshAll();
                } else {
                    this.presenter.closeSlot(list.get(0).getLinkUserId());
                }
            }
        }
    }

    private void toggleZoom() {
        // The flag must flip before startZoomAnimation, whose frames read it to choose direction.
        // Elevation 1 lifts the user view while zoomed and 0 drops it back.
        this.isZoomed = !this.isZoomed;
        if (this.isZoomed) {
            showZoomView();
        } else {
            hideZoomView();
        }
        startZoomAnimation();
        updateZoomState();
    }

    @Override
    public void onMute(SocialMuteMessage msg) {
    }

    @Override
    public void onStartLink() {
    }
}
