/*
 * Shows the settings row with a red dot that reflects whether an app update exists. The wrapper
 * registers on the default EventBus during initView and asks AppUpdateManager for an update check
 * there and on every onResume. It unregisters in onDestroy.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.business.main.appupdate.AppUpdateManager;
import com.quavatro.cyvozo.business.main.appupdate.event.AppUpdateEvent;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.usercenter.R;
import de.greenrobot.event.EventBus;

public class SettingItemWrapper extends BaseItemWrapper {

    SettingItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        redDotView = itemView.findViewById(R.id.mine_setting_red_dot);

        EventBus.getDefault().register(this);
        AppUpdateManager.getInstance().checkUpdate(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUpdateManager.getInstance().checkUpdate(false);
    }

    /**
     * EventBus delivers AppUpdateEvent here on the main thread. is_update true shows the dot,
     * false hides it, and an event without entity leaves the dot unchanged.
     */
    public void onEventMainThread(AppUpdateEvent event) {
        if (event.entity != null) {
            redDotView.setVisibility(event.entity.is_update ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_item_setting;
    }

    private View redDotView;
}
