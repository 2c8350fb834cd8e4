package com.quavatro.cyvozo.business.game.live.channel;

import android.content.res.Resources;
import android.view.View;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.lang.ref.WeakReference;

/**
 * The game room screen's channel bar, as the title bar registers it: the channel popup anchors to
 * its window and keeps it hidden while the popup is open.
 */
public final class ScreenHelper {

    private static final ScreenHelper INSTANCE = new ScreenHelper();

    private WeakReference<RoomChannelBar> channelBarRef = new WeakReference<>(null);
    private boolean channelBarEnabled = true;

    private ScreenHelper() {
    }

    public static ScreenHelper getInstance() {
        return INSTANCE;
    }

    public void register(RoomChannelBar channelBar) {
        channelBarRef = new WeakReference<>(channelBar);
        channelBarEnabled = true;
    }

    public RoomChannelBar getChannelBar() {
        return channelBarRef.get();
    }

    public boolean isChannelBarEnabled() {
        return channelBarEnabled;
    }

    public void setChannelBarEnabled(boolean enabled) {
        channelBarEnabled = enabled;
    }

    /** The root of the window the channel bar is in; null before a bar is registered. */
    public View getRootView() {
        RoomChannelBar bar = getChannelBar();
        return bar == null ? null : bar.getRootView();
    }

    public int getStatusBarHeight() {
        Resources resources = AppContext.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
