/*
 * Payload posted over EventBus to describe a live preview window. It carries the config, the
 * bounds rectangle, the start point, the animation and full-screen flags, the duration and
 * visibility.
 */
package com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event;

import android.graphics.Point;
import android.graphics.Rect;

import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewConfig;

public class PreviewParams {
    public boolean animate;
    public int duration;
    public boolean fullScreen;
    public LivePreviewConfig hostWindow;
    public boolean jumpFlag;
    public Point point;
    public Rect rect;
    public boolean show;

    /**
     * Sets only show; jumpFlag, animate and fullScreen stay false, the references stay null and
     * duration stays 0.
     */
    public PreviewParams(boolean show) {
        this.show = show;
    }

    public PreviewParams(boolean jumpFlag, LivePreviewConfig hostWindow, Rect rect, Point point, boolean animate, boolean fullScreen, int duration, boolean show) {
        this.jumpFlag = jumpFlag;
        this.hostWindow = hostWindow;
        this.rect = rect;
        this.point = point;
        this.animate = animate;
        this.fullScreen = fullScreen;
        this.duration = duration;
        this.show = show;
    }
}
