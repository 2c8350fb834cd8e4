/*
 * Renders one mic seat in the date room. It holds the seat's zero-based hostIndex, read from the
 * unionPosition layout attribute, and the MicSlotEntity bound to it. bindLinkInfo switches between
 * an empty placeholder and a DateUserHeadView filled with the occupant. Later updates such as link
 * value, mute state, gender light, horn images and selection badges are forwarded to the head
 * view, and some are also written back into the bound entity. Taps on the placeholder or head are
 * reported to the LinkSlotListener with the 1-based seat number from toSeatNumber.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 连麦用户View
 */
public class DateLinkUserView extends CustomBaseViewFrameLayout implements View.OnClickListener, UnionLinkViewCallback {
    private DateUserHeadView headView;
    private View emptyView;
    private TextView emptyText;//等待加入提示
    private MicSlotEntity linkInfo;
    private AudioClubCallbacks.LinkSlotListener clickListener;
    /**
     * Used to index positionImages, so it must lie in 0 to 7.
     */
    private int hostIndex;//在连麦用户View中的位置，从0开始

    /**
     * One position drawable per seat, indexed by the zero-based hostIndex.
     */
    private static int[] positionImages = {
            R.drawable.zz,
            R.drawable.zz,
            R.drawable.zz,
            R.drawable.zz,
            R.drawable.zz,
            R.drawable.zz,
            R.drawable.zz,
            R.drawable.zz
    };

    public void setiClickLinkUserView(AudioClubCallbacks.LinkSlotListener iClickLinkUserView) {
        this.clickListener = iClickLinkUserView;
    }

    public DateLinkUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateLinkUserView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_link_user_view;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UnionLink_UserView);
        // Defaults to 1 when the attribute is absent.
        hostIndex = array.getInt(R.styleable.UnionLink_UserView_unionPosition, 1);
        array.recycle();
    }

    @Override
    protected void initViews() {
        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.user_layout_empty_text);

        headView = (DateUserHeadView) findViewById(R.id.unionUserHeadView);
        headView.setHostIndex(hostIndex);//连麦用户的位置
        // Both the seat label, shown as hostIndex + 1, and the position image come from the same
        // hostIndex.
        headView.setPositionImage(positionImages[hostIndex]);

        headView.setUserClickListener(new AudioClubCallbacks.ActionListener() {
            @Override
            public void onShow() {
                // A tap on the avatar reports the slot together with its 1-based seat number. A
                // tap on the name area, in onHide, reports the slot alone.
                if (clickListener != null) {
                    clickListener.onLinkSlotChanged(linkInfo, toSeatNumber(hostIndex));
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

    @Override
    public void setLinkValueText(int value) {
        // The bound entity is updated as well as the display, so later reads through getLinkInfo
        // see the new level. This requires bindLinkInfo to have been given a non-null entity
        // first.
        linkInfo.level = value;

        if (headView != null) {
            headView.setLinkValueText(linkInfo.level);
        }
    }

    @Override
    public MicSlotEntity getLinkInfo() {
        return linkInfo;
    }

    @Override
    public void setStatus(boolean isLiving) {
        if (isLiving) {
            // Showing the gender light reads the bound user's gender, so it expects an occupied
            // slot.
            headView.showGender(linkInfo.user.gender);
        } else {
            headView.hideGender();
        }
    }

    @Override
    public void setMuteState(int muteState) {
        headView.setMuteState(muteState == 1);
        // The mute flag is stored in position, the same field bindUser reads as muted when it
        // equals 1. A later rebind therefore keeps the mute state.
        linkInfo.position = muteState;
    }

    @Override
    public void bindLinkInfo(MicSlotEntity info) {
        linkInfo = info;

        // A null entity and an entity without a user are both shown as an empty seat.
        if (linkInfo == null || linkInfo.user == null) {
            showEmptyView();
        } else {
            //隐藏空位，填充用户
            emptyView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);

            if (headView != null) {
                headView.bindUser(linkInfo);
            }
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        headView.showEmpty();
    }

    /**
     * 展示喇叭
     *
     * @param rank 0:没有喇叭 1: 戴帽子喇叭 2：头带mvp喇叭 3：熄火 4:撤头盔
     */
    @Override
    public void showHorn(int rank, String avatar) {
        if (headView == null) {
            return;
        }
        // Rank values other than 0 to 4 are ignored. Rank 1 shows the hat only on an occupied
        // seat, while rank 2 shows the MVP image whether or not the seat is occupied.
        switch (rank) {
            case 0://没有喇叭
                headView.hideMvpImage();
                headView.hideHatImage();
                break;
            case 1://戴帽子
                if (linkInfo != null && linkInfo.user != null) {
                    headView.showHatImage(avatar);
                }
                break;
            case 2://带MVP
                headView.showMvpImage(avatar);
                break;
            case 3://取消MVP
                headView.hideMvpImage();
                break;
            case 4://取消头盔
                headView.hideHatImage();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emptyView) {
            //填充空位
            clickListener.onLinkSlotRemoved(toSeatNumber(hostIndex));
        }
    }

    /**
     * 选中头像的背景
     */
    @Override
    public void setHeadShown(boolean selected) {
        if (selected) {
            headView.showSelectedBg();
        } else {
            headView.hideSelectedBg();
        }
    }

    @Override
    public void showHatImage(String text, int state) {
        // Despite its name, this sets the selection badge: text and state when any entity is
        // bound, and the badge is hidden otherwise.
        if (linkInfo != null) {
            headView.setSetSelectState(text, state);
        } else {
            headView.hideSelectState();
        }
    }

    /**
     * 由从0开始的位置得到从1开始的座位号
     */
    public int toSeatNumber(int hostIndex) {
        // For example, hostIndex 0 gives seat 1 and hostIndex 7 gives seat 8.
        return hostIndex + 1;
    }

}
