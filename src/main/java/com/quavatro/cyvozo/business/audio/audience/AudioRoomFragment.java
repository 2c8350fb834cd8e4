package com.quavatro.cyvozo.business.audio.audience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment2;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoPlayer;
import com.wellara.core.framework.ServiceLocator;

/**
 * The audience's audio room: AudioRoomActivity hosts one instance and drives it through the room
 * changes of its vertical pager (enterRoom, onRoomChanged, onSlipRoom), the player's events
 * (showLoading, onPlayResumed, onNetworkError, reportPlayerOpen) and the live's end
 * (showLiveEnded, onLiveDead).
 */
public class AudioRoomFragment extends AudioRoomBaseFragment2 {

    /** True while the chat input of this room is open; the activity hides the channel entry then. */
    public boolean inRoomChat = false;

    private boolean channelRoom;
    private boolean hasChannel;
    private boolean liveEnded;
    private boolean landscape;
    private boolean firstOpen = true;
    private VideoPlayer player;
    private TextView loadingTipView;
    private String enteredLiveId;

    public static AudioRoomFragment newInstance() {
        return new AudioRoomFragment();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.audio_room_fragment;
    }

    /** Takes the live the activity was started with ("live_info" of its bundle extra). */
    public void initData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        LiveParcelableParam liveParam = bundle.getParcelable("live_info");
        if (liveParam != null) {
            this.live = liveParam.toLiveModel();
        }
    }

    /**
     * Enters the live the pager shows. The same live is entered again only when forceReload is
     * set.
     */
    public void enterRoom(LiveModel live, boolean forceReload) {
        if (live == null || rootView == null) {
            return;
        }
        if (!forceReload && enteredLiveId != null && TextUtils.equals(enteredLiveId, live.id)) {
            return;
        }
        liveEnded = false;
        firstOpen = true;
        enterRoom(live, RoomManager.ins().from);
    }

    @Override
    protected void enterRoom(LiveModel live, String from) {
        super.enterRoom(live, from);
        enteredLiveId = live != null ? live.id : null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadingTipView = rootView.findViewById(R.id.txt_live_tip);
    }

    @Override
    protected void onLiveUpdate(LiveModel live) {
        if (creator != null && goldCountView != null) {
            goldCountView.bindAccount(creator.id, live);
            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            dispatchUserChanged(this.creator, userModel);
        }
    }

    public void setChannelRoom(boolean channelRoom) {
        this.channelRoom = channelRoom;
        if (this.live != null) {
            this.live.setChannelRoom(channelRoom);
        }
    }

    public void setHasChannel(boolean hasChannel) {
        this.hasChannel = hasChannel;
    }

    public void setVideoPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void bindPlayer(VideoPlayer player) {
        this.player = player;
        if (liveEnded) {
            return;
        }
        showLoading();
    }

    public void onStopPlay() {
        this.player = null;
        hideLoading();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        if (landscape && isChatShown) {
            hideChatView();
        }
    }

    /** The pager moved to another live: the open input and the loading tip belong to the old one. */
    public void onRoomChanged() {
        if (isChatShown) {
            hideChatView();
        }
        setLoadingTip("");
        hideLoading();
    }

    /** The user slid to another live with a reload: the room is entered anew. */
    public void onSlipRoom() {
        firstOpen = true;
        liveEnded = false;
        resetViews();
    }

    public void onPageDragStart() {
        if (isChatShown && roomContainer != null) {
            hideKeyboard(activity, roomContainer.getWindowToken());
            hideChatView();
        }
    }

    public void showLoading() {
        if (loadingTipView != null && !TextUtils.isEmpty(loadingTipView.getText())) {
            loadingTipView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingTipView != null) {
            loadingTipView.setVisibility(View.GONE);
        }
    }

    public void setLoadingTip(String tip) {
        if (loadingTipView != null) {
            loadingTipView.setText(tip);
            if (TextUtils.isEmpty(tip)) {
                loadingTipView.setVisibility(View.GONE);
            }
        }
    }

    public void onPlayResumed() {
        hideLoading();
    }

    @Override
    public void onNetworkError() {
        super.onNetworkError();
    }

    /**
     * Reports the player's open: the first open of a live is type "1", every later one "2".
     */
    public void reportPlayerOpen(PlayerOpenInfoModel info, long gap) {
        if (this.live == null || info == null) {
            return;
        }
        String openType = firstOpen ? "1" : "2";
        firstOpen = false;
        LiveTrackLogger.reportStreamOpen(0, this.live.id, (int) gap, info.getDomain(), info.getServer(), this.live.logFrom, "1", info.getDetail_time(), openType, gap);
    }

    public boolean isLiveEnded() {
        return liveEnded;
    }

    /** The live has ended: the finish container takes the room's place. */
    public void showLiveEnded(LiveModel live) {
        liveEnded = true;
        hideLoading();
        if (isChatShown) {
            hideChatView();
        }
        if (roomContainer != null) {
            setFinishContainerVisible(roomContainer);
        }
    }

    /** The live was found dead while the activity checked it: the same as an ended live. */
    public void onLiveDead() {
        showLiveEnded(this.live);
    }

    public boolean isLinking() {
        return AudioUserLinkPresenter.getInstance().getLinking();
    }

    public void handleBack() {
        handleBackPress();
    }

    public void closeRoom() {
        quitRoom();
    }

    /** Brings back the room's views that the finish container hid. */
    public void resetViews() {
        liveEnded = false;
        hideLoading();
        restoreRoomViews();
    }

    @Override
    protected void showChatView() {
        super.showChatView();
        inRoomChat = true;
    }

    @Override
    protected void hideChatView() {
        super.hideChatView();
        inRoomChat = false;
    }

    @Override
    public void resetRoomLayout() {
        restoreRoomViews();
    }

    @Override
    public void onRoomExit() {
        showLiveEnded(this.live);
    }
}
