package com.cyvozo.gift.giftwall.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.gift.floating.weeksrecharge.TrackInfo;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

/**
 * The tip beside the chosen gift: its guide text; a tap hands the guide's link to the listener.
 */
public class GiftTipsView extends FrameLayout {

    public interface TipsClickListener {
        void onTipsClick(String url);
    }

    private final TextView tipText;
    private TipsClickListener tipsClickListener;
    private TrackInfo trackInfo;
    private String url;

    public GiftTipsView(Context context) {
        super(context);
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(12);
        tipText.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tipText.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC333333"));
        background.setCornerRadius(padding);
        tipText.setBackground(background);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (tipsClickListener != null && !TextUtils.isEmpty(url)) {
                tipsClickListener.onTipsClick(url);
            }
        });
        setVisibility(GONE);
    }

    public void setTrackData(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackInfo getTrackData() {
        return trackInfo;
    }

    public void setTipsClickListener(TipsClickListener listener) {
        this.tipsClickListener = listener;
    }

    /** Shows the chosen gift's guide text; nothing chosen or no text hides the tip. */
    public void bindGift(GiftModel gift, boolean selected) {
        if (!selected || gift == null || TextUtils.isEmpty(gift.guide_main_text)) {
            reset();
            return;
        }
        url = gift.guide_redirect_url;
        tipText.setText(gift.guide_main_text);
        setVisibility(VISIBLE);
    }

    public void reset() {
        url = null;
        tipText.setText("");
        setVisibility(GONE);
    }
}
