/*
 * Declares the room tab controller as a submodule. It adds show, hide, pause, resume, refresh,
 * reset and live-model hooks to the lifecycle callbacks, and creates the implementation that fits
 * the current feature flags.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.tab;

import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPopupWindow2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 标签tab控制器
 */
public interface TabController extends RoomSubModuleCallbacks {
    /**
     * Picks ChannelSubModule when the mic feature flag is on and DefaultTabController otherwise,
     * checking the flag on each call.
     */
    static TabController create(RoomActivity activity){
        return FeatureFlags.isMicEnabled()
                ? new ChannelSubModule(activity)
                : new DefaultTabController(activity);
    }

    void onShow();

    void onHide();

    void onResumeTab();

    void onPauseTab();

    String getTabKey();

    void bindLiveModel(LiveModel liveModel);

    void setTabKey(String tabKey);

    void onRefresh();

    void onReset();

    ChannelPopupWindow2 getTabView();

    void onInit();

    void onClose();
}
