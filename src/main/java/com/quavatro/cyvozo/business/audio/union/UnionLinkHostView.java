/*
 * Draws the host seat of a union room from the union_host_layout: an empty label when no seat is
 * bound, otherwise the nickname, love value, a heart coloured by gender and the CommonHeadView
 * avatar with its mute mask. Clicks go to the LinkSlotListener set by the container: the info area
 * reports a selection, the avatar reports a seat change at position 0. setLinkValueText and
 * setMuteState write into the bound entity and setStatus(true) reads its user, so they need a seat
 * with a user to be bound first.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

public class UnionLinkHostView extends CustomBaseViewFrameLayout implements View.OnClickListener,
                                                                             UnionLinkViewCallback {

    private MicSlotEntity linkInfo;
    private CommonHeadView headView;
    private TextView emptyText;
    private View infoLayout;
    private ImageView heartImage;
    private TextView nameText;
    private TextView valueText;
    private AudioClubCallbacks.LinkSlotListener clickListener;
    /**
     * Set for two seconds after an avatar tap to drop repeated taps.
     */
    private boolean clickLocked;

    public void setiClickLinkUserView(AudioClubCallbacks.LinkSlotListener iClickLinkUserView) {
        clickListener = iClickLinkUserView;
    }

    public UnionLinkHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionLinkHostView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.union_host_layout;
    }

    @Override
    protected void initViews() {
        headView = findViewById(R.id.commonHeadView);
        headView.setOnClickListener(this);
        nameText = findViewById(R.id.name);
        heartImage = findViewById(R.id.heartImg);
        valueText = findViewById(R.id.unionLinkValueText);
        infoLayout = findViewById(R.id.userinfoLayout);
        infoLayout.setClickable(true);
        infoLayout.setOnClickListener(this);

        emptyText = findViewById(R.id.user_layout_empty_text);
        // Every host view starts with the union_host position icon.
        setPositionImage(R.drawable.union_host);
    }

    public void setPositionImage(int resId) {
        if(null != headView){
            headView.setPositionImage(resId);
        }
    }

    @Override
    public void setLinkValueText(int value) {
        // The level is stored on the shared entity too, so later reads such as a rebind show the
        // same value.
        linkInfo.level = value;

        UnionLinkValueText.bindValueText(getContext(), valueText, linkInfo.level);
    }

    @Override
    public void setStatus(boolean status) {
        if (null == headView) {
            return;
        }
        if (status) {
            // The user's gender value is passed as the border id for the light.
            headView.showBreathLight(linkInfo.user.gender);
        } else {
            headView.hideBreathLight();
        }
    }

    @Override
    public void setMuteState(int position) {
        linkInfo.position = position;
        if (null != headView) {
            headView.setMuteState(linkInfo.position == 1);
        }
    }

    @Override
    public MicSlotEntity getLinkInfo() {
        return linkInfo;
    }

    @Override
    public void bindLinkInfo(MicSlotEntity info) {
        IKLog.info("UnionLinkHostView refreshData");
        linkInfo = info;
        // An entity without a user counts as empty, yet it is still kept as linkInfo and handed
        // out by getLinkInfo.
        if (null == linkInfo || null == linkInfo.user) {
            showEmpty();
            return;
        }
        emptyText.setVisibility(View.GONE);
        bindLinkInfo2(linkInfo);
    }

    /**
     * 设置信息
     *
     * @param info
     */
    public void bindLinkInfo2(MicSlotEntity info) {
        // Expects info.user to be set; bindLinkInfo checks that before calling. Gender 1 gets the
        // blue heart and any other value the red one, and position 1 shows the mute mask.
        infoLayout.setVisibility(View.VISIBLE);
        nameText.setText(info.user.nick);
        UnionLinkValueText.bindValueText(getContext(), valueText, info.level);
        if (info.user.gender == 1) {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red);
        }
        if (null != headView) {
            headView.setImage(info.user.portrait, info.user.gender);
            headView.setMuteState(info.position == 1);
        }
    }

    private void showEmpty() {
        emptyText.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
        if (null != headView) {
            headView.clear();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.userinfoLayout) {
            if (null != clickListener) {
                // With an empty seat linkInfo is null and is passed on as is.
                clickListener.onLinkSlotSelected(linkInfo);
            }
        } else if (id == R.id.commonHeadView) {
            if (clickLocked) {
                return;
            }
            // The lock is taken before the listener call, even when no listener is set. A tap at 0
            // s is forwarded, one at 1.5 s is dropped and one at 2.1 s goes through again.
            clickLocked = true;
            postDelayed(() -> unlockClick(), 2000);
            if (null != clickListener) {
                clickListener.onLinkSlotChanged(linkInfo, 0);
            }
        }
    }

    private void unlockClick() {
        clickLocked = false;
    }
}
