/*
 * Adapts the shared gift-wall bottom bar to chat, with an orange text colour and chat button
 * backgrounds set in initViews. When source equals "gift_wall_live_end" the bar behaves
 * differently: it shows a plain charge tip, turns off first-charge and exchange, and shows a total
 * price beside the send button. setGift runs the base logic and then onEmptyAction, so the total
 * is recalculated each time a gift is chosen.
 */
package com.cyvozo.gift.giftwall.factory.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.BottomView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.List;

public class ChatBottomView extends BottomView {
    public ChatBottomView(Context context, String source, int type, ValueSupplier<Object> callback) {
        super(context, source, type, callback);
    }

    /**
     * Looked up in initViews and null before it; only the live-end branch of onEmptyAction uses
     * them.
     */
    private TextView sumTip;
    private TextView sumValue;

    @Override
    protected void initViews() {
        // The base setup runs first, and the lines below then restyle the views it exposes
        // (balanceText, chargeButton and so on) with chat colours and drawables.
        super.initViews();
        sumTip = (TextView) findViewById(R.id.tv_sum_tip);
        sumValue = (TextView) findViewById(R.id.tv_sum_value);
        int color = Color.parseColor("#FD8018");
        balanceText.setTextColor(color);
        chargeButton.setBackgroundResource(R.drawable.bg_shape_chat_giftwall_btn);
        exchangeButton.setBackgroundResource(R.drawable.bg_shape_chat_giftwall_btn);
        firstChargeIcon.setImageResource(R.drawable.icon_gift_chat);
        ((ImageView) findViewById(R.id.iv_charge_arrow)).setImageResource(R.drawable.icon_gift_wall_chat_arrow);
        ((ImageView) findViewById(R.id.iv_excharge_arrow)).setImageResource(R.drawable.icon_gift_wall_chat_arrow);
        chargeText.setTextColor(color);
        ((TextView) findViewById(R.id.tv_excharge)).setTextColor(color);
    }

    @Override
    public void updateChargeTip(int level) {
        // The live-end source skips the base logic completely: the tip is fixed text, the
        // first-charge icon is hidden if present, and the button gets the general gift-wall
        // background instead of the chat one.
        if (TextUtils.equals(source, "gift_wall_live_end")) {
            chargeText.setText(AppContext.getString(R.string.charge_charge_tip));
            if (firstChargeIcon != null) {
                firstChargeIcon.setVisibility(View.GONE);
            }
            chargeButton.setBackgroundResource(R.drawable.bg_shape_giftwall_btn);
        } else {
            super.updateChargeTip(level);
            // Level 0 keeps the plain chat background and any other level uses the first-charge
            // one, so level 0 restores the style that initViews set.
            if (level == 0) {
                chargeButton.setBackgroundResource(R.drawable.bg_shape_chat_giftwall_btn);
            } else {
                chargeButton.setBackgroundResource(R.drawable.bg_shape_gift_wall_chat_first_charge);
            }
        }
    }

    @Override
    public void setGift(GiftModel giftModel, boolean haveFreeTimes, boolean isOrigin) {
        super.setGift(giftModel, haveFreeTimes, isOrigin);
        onEmptyAction();
    }

    /**
     * Acts only for the live-end source with a gift selected. The total is the gift's gold times
     * the size of the list that callback supplies, for example gold 10 with 3 items gives 30. If
     * the value is not a List the plain gold is shown, and an empty list shows 0.
     */
    public void onEmptyAction() {
        if (TextUtils.equals(source, "gift_wall_live_end") && giftModel != null) {
            // The total follows the send button's enabled state: when sending is disabled both
            // total views are hidden.
            if (sendGiftButton.isEnabled()) {
                sumTip.setVisibility(View.VISIBLE);
                sumValue.setVisibility(View.VISIBLE);
                int price = giftModel.gold;
                if (callback != null) {
                    Object object = callback.get();
                    if (object instanceof List) {
                        price *= ((List) object).size();
                    }
                }
                sumValue.setText(String.valueOf(price));
            } else {
                sumTip.setVisibility(View.GONE);
                sumValue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isFirstChargeEnabled() {
        return !TextUtils.equals(source, "gift_wall_live_end");
    }

    @Override
    protected boolean isExchangeEnabled() {
        return !TextUtils.equals(source, "gift_wall_live_end");
    }
}
