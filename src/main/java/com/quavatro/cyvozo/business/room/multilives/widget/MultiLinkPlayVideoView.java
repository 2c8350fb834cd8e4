package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;

/**
 * A seat's video in a multi-link room, playing another user's stream: its state (video on or
 * off, camera and stream type) and the seat it stands for. The video itself is drawn by the
 * player the room attaches.
 */
public class MultiLinkPlayVideoView extends FrameLayout implements MultiLinkContract.VideoStateView {

    protected MultiLinkContract.LinkController presenter;
    private int slot;
    private boolean videoOn;
    private String cameraType;
    private String streamType;
    private int volume;

    public MultiLinkPlayVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setPresenter(MultiLinkContract.LinkController presenter) {
        this.presenter = presenter;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    /** The seat's speaking level, 0 (silent) to 10. */
    public int getVolume() {
        return volume;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public void onReset() {
        videoOn = false;
        cameraType = null;
        streamType = null;
    }

    @Override
    public void setVideoState(boolean value, String cameraType, String streamType) {
        this.videoOn = value;
        this.cameraType = cameraType;
        this.streamType = streamType;
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setSlot2(int index) {
        this.slot = index;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
