package com.cyvozo.gift.floating.freestar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The free star gift a viewer holds: shows how many there are; a tap sends them (the listener
 * gets the gift id and the count). With none left it hides.
 */
public class FreeStarGiftView extends AppCompatTextView {

    public interface OnSendFreeGiftListener {
        void onSendFreeGift(int freeGiftId, int giftCount);
    }

    private OnSendFreeGiftListener sendListener;
    private int freeGiftId;
    private int giftCount;

    public FreeStarGiftView(Context context) {
        this(context, null);
    }

    public FreeStarGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> onSendClicked());
    }

    public void setOnSendFreeGiftListener(OnSendFreeGiftListener listener) {
        this.sendListener = listener;
    }

    public void showFreeGift(int freeGiftId, int giftCount) {
        this.freeGiftId = freeGiftId;
        this.giftCount = giftCount;
        setText(giftCount > 0 ? "x" + giftCount : "");
        setVisibility(giftCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void onSendClicked() {
        if (giftCount <= 0 || sendListener == null) {
            return;
        }
        sendListener.onSendFreeGift(freeGiftId, giftCount);
    }
}
