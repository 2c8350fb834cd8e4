/*
 * A host-seat view that wraps one GvgHostHeadView and keeps the seat's MicSlotEntity, filling
 * UnionLinkViewCallback so outside code can push seat data, score, speaking state and mute state.
 * onGvgUserClick stores the entity and chooses the filled or empty display. setLinkValueText and
 * setMuteState write into that same stored entity, so later reads see the change. Taps on the head
 * view become LinkSlotListener calls that carry the stored entity.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.host;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameUserModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.businessspecific.R;

public class GvgLinkHostView extends CustomBaseViewFrameLayout implements UnionLinkViewCallback {

    private MicSlotEntity linkInfo;

    private AudioClubCallbacks.LinkSlotListener clickListener;
    private GvgHostHeadView hostHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.gvg_link_host_view;
    }

    public GvgLinkHostView(Context context) {
        super(context);
    }

    public GvgLinkHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        hostHeadView = (GvgHostHeadView) findViewById(R.id.host_head_view);
        // Both callbacks pass whatever linkInfo is stored at tap time, which is null if no slot
        // has been pushed yet.
        hostHeadView.setUserClickListener(new AudioClubCallbacks.ActionListener() {
            @Override
            public void onShow() {
                if (clickListener != null) {
                    clickListener.onLinkSlotChanged(linkInfo, 0);
                }
            }

            @Override
            public void onHide() {
                if (clickListener != null) {
                    clickListener.onLinkSlotSelected(linkInfo);
                }
            }
        });
    }

    public void setiClickLinkUserView(AudioClubCallbacks.LinkSlotListener listener) {
        this.clickListener = listener;
    }

    /**
     * The entity is stored even when it is null or has no user, in which case the placeholder is
     * shown and getLinkInfo returns that stored value.
     */
    @Override
    public void onGvgUserClick(MicSlotEntity model, ClubGvgGameUserModel info) {
        this.linkInfo = model;
        if(linkInfo != null && linkInfo.user != null) {
            hostHeadView.bindHostInfo(linkInfo, info);
        } else {
            hostHeadView.showEmptyState();
        }
    }

    @Override
    public void setLinkValueText(int strength) {
        if (linkInfo == null) {
            return;
        }
        linkInfo.level = strength;
        if(hostHeadView != null) {
            hostHeadView.setLinkValueText(linkInfo.level);
        }
    }

    @Override
    public void setStatus(boolean isSpeaking) {
        if(isSpeaking) {
            hostHeadView.setHeadLevel(linkInfo.user.gender);
        } else {
            hostHeadView.clearHead();
        }
    }

    @Override
    public void setMuteState(int isMute) {
        // the head view shows the new state as it is saved
        hostHeadView.setMuteState(isMute == 1);
        // linkInfo must be non-null here, and the flag is written to position, where bindHostInfo
        // reads it back.
        linkInfo.position = isMute;
    }

    @Override
    public MicSlotEntity getLinkInfo() {
        return linkInfo;
    }
}
