/*
 * Tab controller used when the mic feature is off. Its only state is a tab key read at creation
 * from the launching intent. Every other callback does nothing, and getTabView returns null.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.tab;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPopupWindow2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class DefaultTabController implements TabController {

    private final RoomActivity activity;
    private String tabKey;

    public DefaultTabController(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = this.activity.getIntent();
        if (intent != null)
        {
            // The key sits in a nested bundle under "bundle_extra"; when the intent, that bundle
            // or the "tab_key" entry is missing, tabKey stays null.
            Bundle extra = intent.getBundleExtra("bundle_extra");
            if(extra != null) {
                this.tabKey = extra.getString("tab_key");
            }
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResumeTab() {
    }

    @Override
    public void onPauseTab() {

    }

    @Override
    public void bindLiveModel(LiveModel liveModel) {
    }

    @Override
    public ChannelPopupWindow2 getTabView() {
        return null;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public String getTabKey() {
        return tabKey;
    }

    /**
     * The key comes only from the intent read in onCreate; values passed here are not stored.
     */
    @Override
    public void setTabKey(String tabKey) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
    }
}
