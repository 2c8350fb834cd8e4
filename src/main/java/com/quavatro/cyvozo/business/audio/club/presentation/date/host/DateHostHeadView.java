/*
 * Shows the host seat of the date room: an avatar plus either a name, heart and link value, or a
 * default placeholder when no host is seated. setLinkInfo fills the info bar from a mic slot, and
 * showDefaultLayout swaps back to the placeholder. Clicks go to one ActionListener: the avatar
 * calls onShow and the info bar calls onHide. Speaking and mute state change only the avatar.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.host;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.CommonHeadView;
import com.quavatro.cyvozo.business.audio.union.UnionLinkValueText;
import com.quavatro.cyvozo.businessspecific.R;

public class DateHostHeadView extends CustomBaseViewFrameLayout implements View.OnClickListener {

    private CommonHeadView headView;
    private TextView nameText;
    private View userInfoLayout;
    private ImageView heartImage;
    private TextView linkValueText;

    private AudioClubCallbacks.ActionListener clickListener;

    private View defaultLayout;

    public DateHostHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_host_head_view;
    }

    @Override
    protected void initViews() {

        // The avatar and the info bar share this view as click listener; onClick tells them apart
        // by view id.
        headView = (CommonHeadView) findViewById(R.id.commonHeadView);
        headView.setOnClickListener(this);
        headView.setPositionImage(R.drawable.icon_date_host_empty);
        nameText = (TextView) findViewById(R.id.host_name);
        userInfoLayout = findViewById(R.id.userinfoLayout);
        userInfoLayout.setOnClickListener(this);
        heartImage = (ImageView) findViewById(R.id.heartImg);
        linkValueText = (TextView) findViewById(R.id.unionLinkValueText);
        defaultLayout = findViewById(R.id.user_info_default_layout);
    }

    public void setUserClickListener(AudioClubCallbacks.ActionListener userClickListener) {
        this.clickListener = userClickListener;
    }

    /**
     * gender is passed straight to the avatar's breathing light, which clearHead hides again.
     */
    public void setHeadState(int gender) {
        if (headView != null) {
            headView.showBreathLight(gender);
        }
    }

    public void clearHead() {
        if (headView != null) {
            headView.hideBreathLight();
        }
    }

    /**
     * Expects linkInfo.user to be set: nick, gender and portrait are read from it without a null
     * check.
     */
    public void setLinkInfo(MicSlotEntity linkInfo) {
        defaultLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        nameText.setText(linkInfo.user.nick);
        UnionLinkValueText.bindValueText(getContext(), linkValueText, linkInfo.level);
        // Gender 1 gets the blue heart; any other value gets the red one.
        if (linkInfo.user.gender == 1) { // 1 为男
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red);
        }
        // Sets the avatar image and mute state; a position of 1 marks the host as muted.
        if (headView != null) {
            headView.setImage(linkInfo.user.portrait, linkInfo.user.gender);
            // 头像静麦状态
            headView.setMuteState(linkInfo.position == 1);
        }
    }

    public void showDefaultLayout() {
        // Only the avatar is reset; the name and link value texts keep their old contents while
        // hidden.
        resetHead();
        userInfoLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Updates only the value text, leaving the name and heart unchanged.
     */
    public void setLinkValueText(int value) {
        UnionLinkValueText.bindValueText(getContext(), linkValueText, value);
    }

    public void resetHead() {
        if (headView != null) {
            headView.clear();
        }
    }

    public void setMuteState(boolean mute) {
        if (headView != null) {
            headView.setMuteState(mute);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.userinfoLayout) { // 用户的信息；信息栏
            // Clicks with no listener set are ignored.
            if (clickListener != null) {
                clickListener.onHide();
            }
        } else if (id == R.id.commonHeadView) { // 头像
            if (clickListener != null) {
                clickListener.onShow();
            }
        }
    }
}
