/*
 * Shows one mic slot of a union link room: bindLinkInfo either fills in the user's head, name,
 * heart colour, link value and mute state, or switches to an empty state when there is no entity
 * or user. The unionPosition attribute picks a position badge from an eight-entry table and
 * becomes the 1-based position reported when the head is clicked. Clicks on the info area and head
 * go to the LinkSlotListener. setStatus toggles the head's breath light by gender, and showHorn
 * shows or hides the flower image. setLinkValueText, setMuteState and setStatus dereference the
 * bound entity, so a non-null one must be bound first.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkViewCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

public class UnionLinkUserView extends CustomBaseViewFrameLayout implements View.OnClickListener, UnionLinkViewCallback {


    private CommonHeadView headView;//头像

    private TextView nameText;// 名字

    private ImageView heartImage;

    private android.view.View userInfoLayout;
    private SimpleDraweeView flowerImage; // 送的花
    private int unionPosition;

    private AudioClubCallbacks.LinkSlotListener clickListener;

    /**
     * Indexed directly by unionPosition in initViews, so the attribute must be 0 to 7 or an
     * out-of-bounds exception follows.
     */
    private static int[] positionDrawables = {
            R.drawable.union_user_position1,
            R.drawable.union_user_position2,
            R.drawable.union_user_position3,
            R.drawable.union_user_position4,
            R.drawable.union_user_position5,
            R.drawable.union_user_position6,
            R.drawable.union_user_position7,
            R.drawable.union_user_position8};
    private TextView emptyText;
    private TextView linkValueText;
    private MicSlotEntity linkInfo;

    public void setiClickLinkUserView(AudioClubCallbacks.LinkSlotListener clickLinkUserView) {
        this.clickListener = clickLinkUserView;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnionLink_UserView);
        // Defaults to 1 when the attribute is absent, which selects the second badge and a display
        // position of 2.
        unionPosition = typedArray.getInt(R.styleable.UnionLink_UserView_unionPosition, 1);
        typedArray.recycle();
    }

    public UnionLinkUserView(Context context) {
        super(context);
    }

    public UnionLinkUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.union_user_layout;
    }

    @Override
    protected void initViews() {
        headView = findViewById(R.id.commonHeadView);
        headView.setOnClickListener(this);
        userInfoLayout = findViewById(R.id.userinfoLayout);
        userInfoLayout.setClickable(true);
        userInfoLayout.setOnClickListener(this);
        nameText = findViewById(R.id.name);
        heartImage = findViewById(R.id.heartImg);
        linkValueText = findViewById(R.id.unionLinkValueText);
        flowerImage = findViewById(R.id.make_friend_link_flower);
        emptyText = findViewById(R.id.user_layout_empty_text);
        // Uses unionPosition as read from the attributes to pick the head's position badge.
        setPositionImage(positionDrawables[unionPosition]);
    }

    public void setPositionImage(int resId) {
        if (headView != null) {
            headView.setPositionImage(resId);
        }
    }

    @Override
    public void setLinkValueText(int linkValue) {
        // Writes the new level into the bound entity before formatting it, so later reads of
        // linkInfo.level see the update.
        linkInfo.level = linkValue;
        UnionLinkValueText.bindValueText(getContext(), linkValueText, linkInfo.level);
    }

    @Override
    public MicSlotEntity getLinkInfo() {
        return linkInfo;
    }

    /**
     * 语音发声状态
     */
    @Override
    public void setStatus(boolean status) {
        if (headView == null) {
            return;
        }
        if (status) {
            // Requires a bound entity with a user; the gender selects the light colour in the head
            // view.
            headView.showBreathLight(linkInfo.user.gender);
        } else {
            headView.hideBreathLight();
        }
    }

    @Override
    public void setMuteState(int isMute) {
        // The flag is stored in the entity's position field, the same field showLinkInfo reads,
        // where 1 means muted.
        linkInfo.position = isMute;
        if (headView != null) {
            headView.setMuteState(linkInfo.position == 1);
        }
    }

    @Override
    public void bindLinkInfo(MicSlotEntity linkInfo) {
        // Stored even when null, so getLinkInfo then returns null and setters that dereference it
        // must not be called until a user is bound.
        this.linkInfo = linkInfo;
        if (linkInfo == null || linkInfo.user == null) {
            showEmptyState();
        } else {
            emptyText.setVisibility(View.GONE);
            showLinkInfo(this.linkInfo);
        }
    }

    /**
     * 显示具体联麦的信息
     */
    public void showLinkInfo(MicSlotEntity linkInfo) {
        userInfoLayout.setVisibility(View.VISIBLE);
        nameText.setText(linkInfo.user.nick);
        UnionLinkValueText.bindValueText(getContext(), linkValueText, linkInfo.level);
        // Gender 1 gets the blue heart and anything else the red one, the same split the breath
        // light uses.
        if (linkInfo.user.gender == 1) {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red);
        }
        if (headView != null) {
            headView.setImage(linkInfo.user.portrait, linkInfo.user.gender);
            headView.setMuteState(linkInfo.position == 1);
        }
    }


    /**
     * 显示没有人联麦的状态
     */
    private void showEmptyState() {
        // Hides the flower as well, so a slot emptied while showing one does not keep it.
        emptyText.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        hideHatView();
        if (headView != null) {
            headView.clear();
        }
    }

    @Override
    public void showHorn(int type, String url) {
        IKLog.info("UnionLinkUserView", "showHornerView lable: " + type + "==" + "url:" + url);

        // Type 0 hides the flower; type 1 shows it only for an occupied slot with a non-empty url;
        // other types do nothing.
        switch (type) {
            case 0:
                hideHatView();
                break;
            case 1:
                if (linkInfo == null || linkInfo.user == null)
                    return;
                if (TextUtils.isEmpty(url))
                    return;
                showHatView(url);
                break;
            default:
                break;
        }
    }

    public void showHatView(String imageUrl) {
        IKLog.info("UnionLinkUserView", "showHatView: " + this + " url :" + imageUrl);
        flowerImage.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(flowerImage, imageUrl, ImageRequest.CacheChoice.DEFAULT);
    }

    public void hideHatView() {
        IKLog.info("UnionLinkUserView", "hideHatView: " + this);
        flowerImage.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.userinfoLayout) { // 点击下方信息区
            if (clickListener != null) {
                clickListener.onLinkSlotSelected(linkInfo);
            }
        } else if (i == R.id.commonHeadView) { // 点击头像
            if (clickListener != null) {
                // Reports the slot's 1-based position, e.g. unionPosition 0 is sent as 1.
                clickListener.onLinkSlotChanged(linkInfo, toDisplayPosition(unionPosition));
            }
        }
    }

    public int toDisplayPosition(int position) {
        return position + 1;
    }

}
