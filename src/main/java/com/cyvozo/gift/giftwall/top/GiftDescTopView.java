package com.cyvozo.gift.giftwall.top;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

/**
 * The bar above the gifts that names the chosen gift; it hides when no gift is chosen.
 */
public class GiftDescTopView extends FrameLayout {

    private final TextView descText;

    public GiftDescTopView(Context context) {
        super(context);
        descText = new TextView(context);
        descText.setTextColor(Color.WHITE);
        descText.setTextSize(12);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setSingleLine(true);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        addView(descText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindDesc(GiftModel gift, boolean selected) {
        String text = gift == null ? null : (!TextUtils.isEmpty(gift.gift_name) ? gift.gift_name : gift.name);
        if (!selected || TextUtils.isEmpty(text)) {
            descText.setText("");
            setVisibility(GONE);
            return;
        }
        descText.setText(text);
        setVisibility(VISIBLE);
    }

    public CharSequence getDesc() {
        return descText.getText();
    }
}
