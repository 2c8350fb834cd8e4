package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMGiftView;

/**
 * The chat input's gift panel: holds the chat's gift wall (IMGiftView) and gives it the height
 * left under the input bar.
 */
public class GiftPannel extends FrameLayout {

    /** The gift wall's height, in dp. */
    private static final int GIFT_WALL_HEIGHT_DP = 300;

    private IMGiftView giftView;
    private int pannelHeight = (int) AndroidUnit.DP.toPx(GIFT_WALL_HEIGHT_DP);

    public GiftPannel(Context context) {
        super(context);
    }

    public GiftPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftView(IMGiftView giftView) {
        this.giftView = giftView;
        removeAllViews();
        if (giftView != null) {
            if (giftView.getParent() instanceof ViewGroup) {
                ((ViewGroup) giftView.getParent()).removeView(giftView);
            }
            addView(giftView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setGiftWallCallBack(IGiftWallCallBack callBack) {
        if (giftView != null) {
            giftView.setGiftWallCallBack(callBack);
        }
    }

    public void onShow() {
        if (giftView != null) {
            giftView.setVisibility(VISIBLE);
        }
    }

    public int getGiftPannelHeight() {
        return pannelHeight;
    }

    /** The panel fits the gift wall and the input bar above the navigation bar. */
    public void setPannelHeight(int inputHeight, int navHeight) {
        pannelHeight = (int) AndroidUnit.DP.toPx(GIFT_WALL_HEIGHT_DP) + Math.max(0, navHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = pannelHeight;
            setLayoutParams(params);
        }
    }
}
