/*
 * Draws the occupant of one date-room seat. It shows the avatar with its mute and breathing-light
 * state, the nickname with a gender-coloured heart and link value, optional hat and MVP overlays,
 * a selection badge and a selected background. initViews looks up every child view once, and all
 * later calls just change visibility or content on those views. bindUser fills the user part,
 * while showEmpty clears the avatar and hides each overlay. Clicks on the avatar and on the name
 * area go to a single ActionListener as onShow and onHide.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.CommonHeadView;
import com.quavatro.cyvozo.business.audio.union.UnionLinkValueText;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 用户头像组件
 */
public class DateUserHeadView extends CustomBaseViewFrameLayout implements View.OnClickListener {
    private CommonHeadView commonHeadView;
    private TextView nameText;
    private TextView hostIndexText;
    private TextView linkValueText;
    private SimpleDraweeView hatView;//帽子喇叭
    private SimpleDraweeView mvpView;//mvp喇叭
    private ImageView heartImage;//心形图

    private View userInfoLayout;//显示昵称的布局(该用户信息)

    private View selectStateLayout;//显示用户选中状态的布局
    private ImageView selectStateImage;//选中状态图标
    private TextView selectStateText;//选中状态文本

    private View selectedBg;//选中布局的背景

    private AudioClubCallbacks.ActionListener userClickListener;

    public DateUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_user_head_view;
    }

    @Override
    protected void initViews() {
        // Child views may draw outside this view's bounds.
        setClipChildren(false);
        commonHeadView = (CommonHeadView) findViewById(R.id.commonHeadView);
        commonHeadView.setOnClickListener(this);

        mvpView = (SimpleDraweeView) findViewById(R.id.mvp_view);

        selectedBg = findViewById(R.id.selected_bg);

        hatView = (SimpleDraweeView) findViewById(R.id.hat_view);
        nameText = (TextView) findViewById(R.id.name);
        hostIndexText = (TextView) findViewById(R.id.host_index);
        heartImage = (ImageView) findViewById(R.id.heartImg);

        linkValueText = (TextView) findViewById(R.id.unionLinkValueText);
        userInfoLayout = findViewById(R.id.userinfoLayout);
        // The name area is made clickable so that taps on it reach onClick and are reported as
        // onHide.
        userInfoLayout.setClickable(true);
        userInfoLayout.setOnClickListener(this);

        selectStateLayout = findViewById(R.id.lay_select_state);
        selectStateImage = (ImageView) findViewById(R.id.img_select_state);
        selectStateText = (TextView) findViewById(R.id.txt_select_state);
    }

    public void setUserClickListener(AudioClubCallbacks.ActionListener listener) {
        this.userClickListener = listener;
    }

    /**
     * 设置用户主持位置，显示为从1开始
     */
    public void setHostIndex(int hostIndex) {
        // Shown 1-based: index 0 is displayed as "1".
        hostIndexText.setText(String.valueOf(hostIndex + 1));
    }

    public void setPositionImage(int id) {
        if (commonHeadView != null) {
            commonHeadView.setPositionImage(id);
        }
    }

    public void showGender(int gender) {
        if (commonHeadView != null) {
            commonHeadView.showBreathLight(gender);
        }
    }

    public void hideGender() {
        if (commonHeadView != null) {
            commonHeadView.hideBreathLight();
        }
    }

    /**
     * 填充用户
     */
    public void bindUser(MicSlotEntity slot) {
        userInfoLayout.setVisibility(View.VISIBLE);
        nameText.setText(slot.user.nick);
        // The link value is rendered by UnionLinkValueText from the slot's level.
        UnionLinkValueText.bindValueText(getContext(), linkValueText, slot.level);
        // Gender 1 gets the blue heart, and any other value gets the red one.
        if (slot.user.gender == 1) {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red);
        }
        // Binding a user makes the hat view visible again, which showEmpty hides. Its image is set
        // separately by showHatImage.
        if (hatView.getVisibility() == View.GONE) {
            hatView.setVisibility(View.VISIBLE);
        }

        if (commonHeadView != null) {
            commonHeadView.setImage(slot.user.portrait, slot.user.gender);
            // The slot's position field is read as the mute flag, where 1 means muted.
            commonHeadView.setMuteState(slot.position == 1);
        }
    }

    /**
     * 填充空用户
     */
    public void showEmpty() {
        if (commonHeadView != null) {
            commonHeadView.clear();
        }
        // Every overlay is hidden so that an empty seat shows none of the previous occupant's MVP,
        // hat, selection badge or name.
        selectedBg.setVisibility(View.GONE);
        selectStateLayout.setVisibility(View.GONE);
        mvpView.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        if (hatView.getVisibility() == View.VISIBLE) {
            hatView.setVisibility(View.GONE);
        }
    }

    public void setMuteState(boolean isMute) {
        if (commonHeadView != null) {
            commonHeadView.setMuteState(isMute);
        }
    }

    /**
     * 显示被选中的背景
     */
    public void showSelectedBg() {
        selectedBg.setVisibility(View.VISIBLE);
    }

    public void hideSelectedBg() {
        selectedBg.setVisibility(View.GONE);
    }

    public void showMvpImage(String url) {
        mvpView.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(url, mvpView, R.drawable.zz, 100, 100);
    }

    public void hideMvpImage() {
        mvpView.setVisibility(View.GONE);
    }

    public void setSetSelectState(String text, int state) {
        // A state of -1 hides the badge. Any other state shows it.
        if (state == -1) {
            selectStateLayout.setVisibility(GONE);
        } else {
            selectStateLayout.setVisibility(VISIBLE);
            // The text view is hidden when the text is empty, but the text is still set, so no
            // stale text remains.
            if (TextUtils.isEmpty(text)) {
                selectStateText.setVisibility(GONE);
            } else {
                selectStateText.setVisibility(VISIBLE);
            }
            selectStateText.setText(text);
            // States 0 to 3 each set the icon background. Any other state leaves the previous icon
            // in place.
            if (state == 0) {
                selectStateImage.setBackgroundResource(R.drawable.zz);
            } else if (state == 1) {
                selectStateImage.setBackgroundResource(R.drawable.zz);
            } else if (state == 2) {
                selectStateImage.setBackgroundResource(R.drawable.zz);
            } else if (state == 3) {
                selectStateImage.setBackgroundResource(R.drawable.zz);
            }
        }
    }

    public void hideSelectState() {
        selectStateLayout.setVisibility(GONE);
    }

    public void showHatImage(String url) {
        hatView.setVisibility(View.VISIBLE);
        // Loads through ImageLoader2 with the default cache choice. The view is made visible
        // before loading starts.
        ImageLoader2.loadImage(hatView, url, ImageRequest.CacheChoice.DEFAULT);
    }

    public void hideHatImage() {
        hatView.setVisibility(View.GONE);
    }

    public void setLinkValueText(int value) {
        UnionLinkValueText.bindValueText(getContext(), linkValueText, value);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The name area maps to onHide and the avatar maps to onShow. Other ids are ignored, and
        // nothing happens while no listener is set.
        if (id == R.id.userinfoLayout) {
            if (userClickListener != null) {
                userClickListener.onHide();
            }
        } else if (id == R.id.commonHeadView) {
            if (userClickListener != null) {
                userClickListener.onShow();
            }
        }
    }

}
