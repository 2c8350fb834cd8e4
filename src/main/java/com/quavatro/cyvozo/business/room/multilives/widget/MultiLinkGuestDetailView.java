package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/**
 * The caption of a guest's seat in a multi-link room: the user on the seat, shown dimmed while
 * the seat is not active, and the last room message for the seat.
 */
public class MultiLinkGuestDetailView extends FrameLayout implements MultiLinkContract.LinkEventListener {

    protected final TextView captionView;
    protected MultiLinkContract.LinkController presenter;
    private int slot;
    private UserModel user;
    private int mute;

    public MultiLinkGuestDetailView(Context context, int width) {
        super(context);
        captionView = new TextView(context);
        captionView.setTextColor(Color.WHITE);
        captionView.setTextSize(11);
        captionView.setGravity(Gravity.CENTER);
        addView(captionView, new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public void setPresenter(MultiLinkContract.LinkController presenter) {
        this.presenter = presenter;
    }

    public void setActive(boolean active) {
        setAlpha(active ? 1f : 0.5f);
    }

    /** Shows the seat's user again. */
    public void refresh() {
        captionView.setText(user == null ? "" : user.nick);
    }

    /** Shows the seat's user again, the seat active or dimmed. */
    public void refresh(boolean active) {
        setActive(active);
        refresh();
    }

    @Override
    public void onSlotPair(int slot0, int slot1) {
        if (slot == slot0) {
            slot = slot1;
        }
    }

    @Override
    public void onSlotChanged(int slot) {
        this.slot = slot;
    }

    @Override
    public void onLoveUpdate(MakeFriendAudiosLoveValue loveValue) {
    }

    @Override
    public void onUserChanged(UserModel user) {
        this.user = user;
        refresh();
    }

    @Override
    public void onLinkChanged(LiveLinkModel link) {
        if (link != null) {
            this.mute = link.mute;
            onUserChanged(link.user);
        }
    }

    @Override
    public void onRankUpdate(List<MakeFriendRankModel> rankList) {
    }

    @Override
    public void onMessage(String data) {
        if (data != null) {
            captionView.setText(data);
        }
    }

    @Override
    public int getMute() {
        return mute;
    }
}
