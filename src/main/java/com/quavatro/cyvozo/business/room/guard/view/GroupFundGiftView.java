/*
 * Shows the gifts from an opened gift bag either as one large gift or as a row of up to three
 * GroupFundGiftItemView entries. bindData stores the close listener, picks the layout from the
 * list size and binds the gifts, and a tap anywhere on the view calls the listener's onClose.
 * release stops the background rotations of the gift views that are currently visible, so it
 * depends on the visibility that bindData last set.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.entity.OpenGiftBagEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.text.MessageFormat;
import java.util.ArrayList;

public class GroupFundGiftView extends CyvoZoBaseView {
    private SimpleDraweeView giftImage;
    private TextView giftNumText;
    private TextView giftNameText;
    private ImageView bgAnimImage;
    private Animation rotateAnimation;
    /**
     * Fixed slots in the multi-gift row: a list of five gifts fills only these three, and the
     * other two are not shown.
     */
    private GroupFundGiftItemView firstGift;
    private GroupFundGiftItemView secondGift;
    private GroupFundGiftItemView thirdGift;
    private LinearLayout oneGiftRoot;
    private LinearLayout moreGiftRoot;
    /**
     * Replaced on each bindData call, even for an empty list; it is null until then, so taps
     * before binding do nothing.
     */
    private OnGiftClickListener listener;

    public GroupFundGiftView(Context ctx) {
        super(ctx);
        // CyvoZoBaseView does not build the layout by itself, so each constructor calls initView.
        initView();
    }

    public GroupFundGiftView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_show_group_fund);
        bindViews();
    }

    private void bindViews() {
        // The listener is read at click time, so one passed later to bindData still receives taps
        // from this handler.
        setOnClickListener(v -> onContainerClick(v));
        oneGiftRoot = findViewById(R.id.one_gift_root_view);
        bgAnimImage = findViewById(R.id.im_group_gift_bg_anim);
        giftImage = findViewById(R.id.im_group_gift);
        giftNumText = findViewById(R.id.gift_num);
        giftNameText = findViewById(R.id.tv_gift_name);
        moreGiftRoot = findViewById(R.id.more_gift_root_view);
        firstGift = findViewById(R.id.first_gift);
        secondGift = findViewById(R.id.second_gift);
        thirdGift = findViewById(R.id.third_gift);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.group_fund_gift_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void onContainerClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void bindData(ArrayList<OpenGiftBagEntity.OpenGiftBagGiftInfoEntity> data, OnGiftClickListener listener) {
        this.listener = listener;
        // Empty data hides both layouts, leaving a blank view that still closes on tap.
        if (CollectionUtils.isEmpty(data)) {
            oneGiftRoot.setVisibility(GONE);
            moreGiftRoot.setVisibility(GONE);
        } else if (data.size() > 1) {
            oneGiftRoot.setVisibility(GONE);
            moreGiftRoot.setVisibility(VISIBLE);
            // Two gifts hide the third slot; three or more bind the first three in list order.
            if (data.size() == 2) {
                firstGift.setVisibility(VISIBLE);
                secondGift.setVisibility(VISIBLE);
                thirdGift.setVisibility(GONE);
                firstGift.bindGift(data.get(0));
                secondGift.bindGift(data.get(1));
            } else if (data.size() >= 3) {
                firstGift.setVisibility(VISIBLE);
                secondGift.setVisibility(VISIBLE);
                thirdGift.setVisibility(VISIBLE);
                firstGift.bindGift(data.get(0));
                secondGift.bindGift(data.get(1));
                thirdGift.bindGift(data.get(2));
            }
        } else if (data.size() == 1) {
            // One gift uses the larger single layout, with its image loaded at 120 by 120 instead
            // of the row's 85.
            oneGiftRoot.setVisibility(VISIBLE);
            moreGiftRoot.setVisibility(GONE);
            bindSingleGift(data.get(0));
        } else {
            IKLog.verbose("GroupFundGiftViewbindData(): data.size()<=0");
        }
    }

    private void bindSingleGift(OpenGiftBagEntity.OpenGiftBagGiftInfoEntity data) {
        if (data == null) {
            return;
        }

        ImageLoader2.loadImage(data.prize_img, giftImage, 0, 120, 120);
        // Same clamp as in the item view: counts at or below zero display as 1 and are written
        // back to the entity.
        data.prize_num = (data.prize_num <= 0) ? 1 : data.prize_num;
        String format = AppContext.getString(R.string.group_fund_common_num);
        giftNumText.setText(MessageFormat.format(format, data.prize_num));
        giftNameText.setText(TextUtils.isEmpty(data.prize_name) ? AppContext.getString(R.string.gift_default_name) : data.prize_name);

        bgAnimImage.startAnimation(rotateAnimation);
    }

    private void stopAnimations() {
        // The visibility set by the last bindData decides which gift views have their rotation
        // cleared.
        if (oneGiftRoot.getVisibility() == VISIBLE) {
            bgAnimImage.clearAnimation();
        }

        if (moreGiftRoot.getVisibility() == VISIBLE) {
            if (firstGift.getVisibility() == VISIBLE) {
                firstGift.stopAnimation();
            }
            if (secondGift.getVisibility() == VISIBLE) {
                secondGift.stopAnimation();
            }
            if (thirdGift.getVisibility() == VISIBLE) {
                thirdGift.stopAnimation();
            }
        }
    }

    @Override
    public void release() {
        // Owners must call release to end the rotations, because this view does not stop them on
        // its own.
        super.release();
        stopAnimations();
    }

    /**
     * A single callback fired for any tap on the view and used to close it.
     */
    public interface OnGiftClickListener {
        void onClose();
    }
}
