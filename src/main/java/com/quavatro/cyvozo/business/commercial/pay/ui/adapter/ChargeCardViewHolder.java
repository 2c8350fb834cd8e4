/*
 * View holder for one payment card in ChargeCardAdapter. The constructor looks up the child views
 * and gives the description label a fixed orange rounded background. bindData fills in the diamond
 * count, the price text, the optional description and the worthwhile badge. setSelectedState
 * switches the background, the text colours and the check mark, and the adapter calls it after
 * bindData on every bind. create inflates the card layout without attaching it to the parent.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

/**
 * 针对item的封装
 */
public class ChargeCardViewHolder extends ItemViewHolder<PaymentInfo> {

    private RelativeLayout contentLayout;
    private TextView diamondText;
    private TextView moneyText;
    private ImageView choiceImage;
    private LinearLayout descLayout;
    private TextView headDescText;
    private ImageView worthwhileImage;


    public ChargeCardViewHolder(View itemView) {
        super(itemView);
        contentLayout = (RelativeLayout) findView(R.id.rl_charge_content);
        diamondText = (TextView) findView(R.id.txt_cell_diamond);
        moneyText = (TextView) findView(R.id.txt_cell_charge_money);
        descLayout = (LinearLayout) findView(R.id.ll_charge_card_desc);
        headDescText = (TextView) findView(R.id.tv_charge_head_desc);
        choiceImage = (ImageView) findView(R.id.img_charge_item_choice);
        worthwhileImage = (ImageView) findView(R.id.img_worthwhile);
        // The label background is set once here rather than per bind, with a 5dp corner radius
        // converted to pixels and a fixed "#FF5A00" fill, so every card's description label looks
        // the same.
        headDescText.setBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(itemView.getContext(), 5.0f), Color.parseColor("#FF5A00")));


    }


    @Override
    public void bindData(PaymentInfo paymentInfo, int pos) {
        // The diamond count fills a format string, and pay_money goes through
        // AppUtils2.formatCentsAsYuan before it fills the price string.
        diamondText.setText(AppContext.getString(R.string.charge_view_balance_default, paymentInfo.num));
        moneyText.setText(AppContext.getString(R.string.charge_withdraw_cash_money, AppUtils2.formatCentsAsYuan(paymentInfo.pay_money)));

        // A null or empty desc hides the whole description row, so stale text from a recycled view
        // is never shown.
        if (!StringUtils.isEmpty((CharSequence) paymentInfo.desc)) {
            headDescText.setText(paymentInfo.desc);
            descLayout.setVisibility(View.VISIBLE);
        } else {
            descLayout.setVisibility(View.GONE);
        }

        // Only a worthWhile value of exactly 1 shows the badge; any other value, including 0,
        // hides it.
        if (1 == paymentInfo.worthWhile) {
            worthwhileImage.setVisibility(View.VISIBLE);
        } else {
            worthwhileImage.setVisibility(View.GONE);
        }

    }

    /**
     * Both branches set the background, both text colours and the check mark, so a row leaves no
     * styling behind when its state changes.
     */
    public void setSelectedState(boolean selected) {
        if (selected) {
            contentLayout.setBackgroundResource(R.drawable.charge_item_select);
            diamondText.setTextColor(getContext().getResources().getColor(R.color.business_charge_confirm));
            moneyText.setTextColor(getContext().getResources().getColor(R.color.business_charge_confirm));
            choiceImage.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundResource(R.drawable.charge_item_unselect);
            diamondText.setTextColor(getContext().getResources().getColor(R.color.inke_color_100));
            moneyText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            choiceImage.setVisibility(View.GONE);
        }


    }

    /**
     * The third inflate argument is false, so the row is not attached to the parent; RecyclerView
     * attaches it later.
     */
    public static ChargeCardViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ChargeCardViewHolder(inflater.inflate(R.layout.charge_card_item, parent, false));
    }
}
