/*
 * Base for live room fragments. It holds a RoomDataCleaner that is reset on create and cleared
 * through release, and it answers in-app jump events by showing a dialog whose callback re-runs
 * init. It also declares the hooks that RoomOrdinaryPresenter calls with loaded live stats, user
 * info and public messages, plus orientation and pause/resume hooks. The default bodies do
 * nothing, and isLandscape and isFullScreen return false unless a subclass overrides them.
 */
package com.quavatro.cyvozo.business.game.ordinary.live;

import android.os.Bundle;

import com.quavatro.cyvozo.business.fmroom.manager.FmGotoRoomDialog;
import com.quavatro.cyvozo.business.fmroom.manager.RoomDataCleaner;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.game.base.BaseFragment;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.utils.StringUtils;

import java.util.List;

/**
 * 直播间界面的公共基类
 */
public abstract class RoomOrdinaryBaseFragment extends BaseFragment {

    /**
     * One cleaner per fragment instance.
     */
    private RoomDataCleaner roomHelper = new RoomDataCleaner();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset after super.onCreate, so each creation of the fragment starts from a reset
        // cleaner.
        roomHelper.reset();
    }

    public void release() {
        // Nothing in this class calls release; whoever owns the fragment must call it.
        roomHelper.clearRunDataOnce();
    }

    //---- 端内跳转相关 ----

    public void onEventMainThread(GotoFmRoomNoBackEvent event) {
        // An event with an empty or null liveId is ignored, and no dialog is shown.
        if (StringUtils.isEmpty(event.liveId)) return;
        // Passes returnToRoom to the dialog as its callback.
        FmGotoRoomDialog.showGotoRoomDialog(getContext(), event.liveId, event.from, this::returnToRoom);
    }

    void returnToRoom() {
        // Re-runs the BaseFragment init to rebuild the room.
        init();
    }

    //---- 加room跟model交互的listener ----

    public void onLiveStat(LiveStatModel model, int code) {
        // 子类实现
    }

    /**
     * Receives the presenter's user-info result together with its result code; the default body
     * ignores it.
     */
    public void onUserInfo(GameBusinessUserInfoModel model, int code) {
        // 子类实现
    }

    /**
     * Receives the parsed public chat list, which can be empty when parsing failed; the default
     * body ignores it.
     */
    public void onPublicMessages(List<PublicMessage> messages) {
        // 子类实现
    }

    //---- 对外参数变动 ----

    public void setChatVisible(boolean visible) {
    }

    protected void resetState() {}

    /**
     * 绑定对外的回调和监听
     */
    public abstract void bindListener(RoomCallbacks.GameRoomListener listener);

    public abstract void showError(String message);

    /**
     * Subclasses report which Screen layout they currently use.
     */
    protected abstract Screen getScreen();

    /**
     * 设置是否为横屏模式
     */
    public void setLandscapeMode(boolean mode) {
    }

    //不用覆盖默认为false
    public boolean isLandscape() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public abstract void onLandscapeEnter();

    public abstract void onPortraitEnter();

    public abstract void showLive(LiveModel liveModel);

    public void onResumeRoom() {
    }

    public void onPauseRoom() {
    }

    public enum Screen {
        LANDINIT(1), LAND(2), PORTRAIT(3);
        private int tag;

        Screen(int tag) {
            this.tag = tag;
        }
    }
}
