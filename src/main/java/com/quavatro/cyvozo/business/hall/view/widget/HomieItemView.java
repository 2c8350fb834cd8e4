/*
 * Recommendation card that inflates a fixed layout and fills it from a HomeRecCard. The room
 * title, host name and online count come from the card's live info, while the two audio portrait
 * views are shown, hidden and animated from the card's cover stream statuses. A player view is
 * supplied separately through setVideoContent and placed in the video container. Touches are
 * handled neither by this view nor by its children, so the card is display-only.
 */
package com.quavatro.cyvozo.business.hall.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.hall.config.RoomNameUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.social.tab.view.HomieItemAudioPortraitView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class HomieItemView extends FrameLayout {

    private FrameLayout videoContainer;//播放器当做的容器

    private HomieItemAudioPortraitView leftPortrait;//主播头像左

    private HomieItemAudioPortraitView rightPortrait;//主播头像右

    private TextView titleText;//房间名

    private TextView ownerNameText;//房间主播名

    private TextView onlineNumberText;//在线人数

    public HomieItemView(Context context, String model, String requestModel) {
        super(context);
        initViews();
    }

    public HomieItemView(Context context) {
        super(context);
        initViews();
    }

    public HomieItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomieItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout directly, so itemView is this view and
        // every lookup below searches its own children.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.homie_sub_page_item_view, this);
        videoContainer = (FrameLayout) itemView.findViewById(R.id.homie_item_body_video);
        SimpleDraweeView headLeft = (SimpleDraweeView) itemView.findViewById(R.id.homie_item_portrait_left);
        SimpleDraweeView headRight = (SimpleDraweeView) itemView.findViewById(R.id.homie_item_portrait_right);
        this.leftPortrait = (HomieItemAudioPortraitView) itemView.findViewById(R.id.homie_item_audio_portrait_left);
        this.rightPortrait = (HomieItemAudioPortraitView) itemView.findViewById(R.id.homie_item_audio_portrait_right);
        titleText = (TextView) itemView.findViewById(R.id.homie_item_title);
        ownerNameText = (TextView) itemView.findViewById(R.id.homie_item_owner_name);
        onlineNumberText = (TextView) itemView.findViewById(R.id.homie_item_online_number);
        TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
        onlineNumberText.setTypeface(typefaceService.loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf"));

        // The plain drawee avatars are hidden on every instance, so avatars appear only through
        // the two audio portrait views.
        headLeft.setVisibility(GONE);
        headRight.setVisibility(GONE);
    }

    public void setVideoContent(View view) {
        if (videoContainer != null) {
            // Each call adds another child, and nothing in this class removes earlier ones, so
            // clearing the container is up to the caller.
            videoContainer.addView(view);
        }
    }

    //设置卡片信息
    public void bindCard(HomeRecCard card) {
        // A null card hides the whole item, and a non-null card makes it visible again, so a
        // previously hidden view can be reused.
        if (card == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            bindLiveInfo(card);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //拦截直播
        return false;
    }

    /*** 拦截点击 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截直播
        return true;
    }

    /**
     * Fades both portraits to transparent over 150 ms and stops their animation, regardless of the
     * bound card.
     */
    public void fadeOutPortraits() {
        leftPortrait.animate().alpha(0f).setDuration(150);
        rightPortrait.animate().alpha(0f).setDuration(150);
        leftPortrait.setAnimating(false);
        rightPortrait.setAnimating(false);
    }

    private void updateLeftPortrait(HomeRecCard card) {
        // Only creator_stream_status 1 shows and animates the left portrait; any other value or a
        // missing cover fades it to 0 alpha. Its avatar is set in bindLiveInfo, not here.
        if (card.cover != null) {
            int staus = card.cover.creator_stream_status;
            if (1 == staus) {
                leftPortrait.setAnimating(true);
                leftPortrait.animate().alpha(1f).setDuration(150);
            } else {
                leftPortrait.setAnimating(false);
                leftPortrait.animate().alpha(0f).setDuration(150);
            }
        } else {
            leftPortrait.setAnimating(false);
            leftPortrait.animate().alpha(0f).setDuration(150);
        }
    }

    private void updateRightPortrait(HomeRecCard card) {
        // Only the first cover_infos entry is used: status 1 shows and animates it, and other
        // statuses fade it out. With no cover or an empty list, the info is reset to uid 0 and an
        // empty portrait, yet the view fades to full alpha, unlike the left side.
        if (card.cover != null && !CollectionUtils.isEmpty(card.cover.cover_infos)) {
            int stauts = card.cover.cover_infos.get(0).stream_status;
            rightPortrait.setInfo(card.cover.cover_infos.get(0).uid, card.cover.cover_infos.get(0).portrait, false);
            if (1 == stauts) {
                rightPortrait.setAnimating(true);
                rightPortrait.animate().alpha(1f).setDuration(150);
            } else {
                rightPortrait.setAnimating(false);
                rightPortrait.animate().alpha(0f).setDuration(150);
            }
        } else {
            rightPortrait.setInfo(0, "", false);
            rightPortrait.setAnimating(false);
            rightPortrait.animate().alpha(1f).setDuration(150);
        }
    }

    private void bindLiveInfo(HomeRecCard card) {
        // Missing data or live_info resets the texts to empty strings and "0". A missing creator
        // clears only the name and leaves the left portrait's earlier info in place. Both
        // portraits are updated afterwards in every case.
        if (card.data != null && card.data.live_info != null) {
            final LiveModel liveModel = card.data.live_info;
            if (liveModel.creator != null) {
                leftPortrait.setInfo(liveModel.creator.id, liveModel.creator.portrait, true);
                ownerNameText.setText(TextUtils.isEmpty(liveModel.creator.nick) ? "" : liveModel.creator.nick);
            } else {
                ownerNameText.setText("");
            }

            titleText.setText(RoomNameUtil.getRoomName(liveModel));

            onlineNumberText.setText(HallTextUtils.buildTitleSpannable(liveModel.real_number_text));
        } else {
            ownerNameText.setText("");
            titleText.setText("");
            onlineNumberText.setText("0");
        }
        updateLeftPortrait(card);
        updateRightPortrait(card);
    }
}
