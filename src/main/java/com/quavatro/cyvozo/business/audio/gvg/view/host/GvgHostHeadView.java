/*
 * A frame-layout widget for the host seat that shows either a filled block (nickname,
 * gender-coloured heart, avatar and score text) or a default placeholder block. initViews looks up
 * every child view, and the public methods then use those fields, most of them without null
 * checks, so initViews must have run first. bindHostInfo fills the filled block and showEmptyState
 * swaps back to the placeholder. The breath light and mute icon on the avatar are driven
 * separately, and taps on the avatar or on the info block are forwarded to the single
 * ActionListener.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.host;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameUserModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.CommonHeadView;
import com.quavatro.cyvozo.business.audio.union.UnionLinkValueText;
import com.quavatro.cyvozo.businessspecific.R;

public class GvgHostHeadView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    private CommonHeadView headView;
    private View userInfoLayout;
    private TextView hostName;
    private ImageView heartImg;
    private TextView linkValueText;
    private View userInfoDefaultLayout;
    private AudioClubCallbacks.ActionListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.gvg_host_head_view;
    }

    public GvgHostHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void initViews() {
        headView = (CommonHeadView) findViewById(R.id.commonHeadView);
        // The avatar and the info block both route through onClick, which tells them apart by view
        // id.
        headView.setOnClickListener(this);
        headView.setPositionImage(R.drawable.icon_date_host_empty);
        hostName = (TextView) findViewById(R.id.host_name);
        userInfoLayout = findViewById(R.id.userinfoLayout);
        userInfoLayout.setOnClickListener(this);
        heartImg = (ImageView) findViewById(R.id.heartImg);
        linkValueText = (TextView) findViewById(R.id.unionLinkValueText);
        userInfoDefaultLayout = findViewById(R.id.user_info_default_layout);
    }

    public void setUserClickListener(AudioClubCallbacks.ActionListener listener) {
        this.clickListener = listener;
    }

    /**
     * The value is passed straight to showBreathLight; GvgLinkHostView passes the host's gender
     * here, not a volume.
     */
    public void setHeadLevel(int level) {
        if (headView != null) {
            headView.showBreathLight(level);
        }
    }

    public void clearHead() {
        if (headView != null) {
            headView.hideBreathLight();
        }
    }

    /**
     * linkInfo and linkInfo.user must be non-null because they are read unchecked, while info may
     * be null. Example: a user with gender 1 and position 1 gets the blue heart and the muted
     * icon, and with info null the score text is bound with 0.
     */
    public void bindHostInfo(MicSlotEntity linkInfo, ClubGvgGameUserModel info) {
        // The placeholder is hidden before filling, the reverse of showEmptyState, so only one of
        // the two blocks is visible at a time.
        userInfoDefaultLayout.setVisibility(GONE);
        userInfoLayout.setVisibility(VISIBLE);
        hostName.setText(linkInfo.user.nick);
        // Only gender 1 selects blue; every other value, including 0 or unknown ones, falls to
        // red.
        if (linkInfo.user.gender == 1) {
            heartImg.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            heartImg.setBackgroundResource(R.drawable.make_friend_link_heart_red);
        }
        if (headView != null) {
            headView.setImage(linkInfo.user.portrait, linkInfo.user.gender);
            // The slot's position field carries the mute flag, written by
            // GvgLinkHostView.setMuteState, and 1 means muted.
            headView.setMuteState(linkInfo.position == 1);
        }
        if (info != null) {
            UnionLinkValueText.bindValueText(getContext(), linkValueText, info.score);
        } else {
            UnionLinkValueText.bindValueText(getContext(), linkValueText, 0);
        }

    }

    public void setMuteState(boolean isMuted) {
        if (headView != null) {
            headView.setMuteState(isMuted);
        }
    }

    /**
     * hideHead clears the avatar first, so no previous host's portrait stays visible behind the
     * placeholder.
     */
    public void showEmptyState() {
        hideHead();
        userInfoLayout.setVisibility(View.GONE);
        userInfoDefaultLayout.setVisibility(View.VISIBLE);
    }

    public void setLinkValueText(int level) {
        UnionLinkValueText.bindValueText(getContext(), linkValueText, level);
    }

    public void hideHead() {
        if (headView != null) {
            headView.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userinfoLayout) {
            if (clickListener != null) {
                clickListener.onHide();
            }
        } else if (v.getId() == R.id.commonHeadView) {
            if (clickListener != null) {
                clickListener.onShow();
            }
        }
    }
}
