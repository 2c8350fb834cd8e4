/*
 * ListView adapter for diamond purchase options, built on ArrayListAdapter with an inner holder
 * class. The holder reads the adapter's selectedPosition when it binds, so the highlight is drawn
 * during binding and the adapter stores no per-row state. Callers set the selected index and then
 * refresh the list themselves. Each option can carry its own label background, text and corner-tag
 * colours, which are applied during binding when present.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 充值钻石列表的Adapter
 */
public class ChargeDiamondAdapter extends ArrayListAdapter<PaymentInfo> {

    private static final String TAG = "a";
    /**
     * A value of -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private Context context;

    public ChargeDiamondAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected ItemHolder<PaymentInfo> createViewHolder(int position, LayoutInflater inflater) {
        return new ChargeDiamondViewHolder(inflater);
    }

    /**
     * This only stores the index and does not redraw; the caller has to refresh the list, for
     * example with notifyDataSetChanged, before the change shows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ChargeDiamondViewHolder extends BaseItemHolder<PaymentInfo> {

        private RelativeLayout backgroundLayout;
        private LinearLayout descLayout;
        private TextView diamondText;
        private TextView moneyText;
        private ImageView choiceImage;
        private TextView headDescText;
        private ImageView worthwhileImage;
        private ImageView descTagImage;

        private Context context;

        /**
         * The holder keeps the inflater's context, but the colour lookups in bindData use the
         * outer adapter's context through ChargeDiamondAdapter.this.
         */
        ChargeDiamondViewHolder(LayoutInflater inflater) {
            super(inflater);
            this.context = inflater.getContext();
            backgroundLayout = (RelativeLayout) findView(R.id.rly_charge_view_cell_bg);
            descLayout = (LinearLayout) findView(R.id.ll_charge_card_desc);
            diamondText = (TextView) findView(R.id.txt_cell_diamond);
            moneyText = (TextView) findView(R.id.txt_cell_charge_money);
            headDescText = (TextView) findView(R.id.tv_charge_head_desc);
            choiceImage = (ImageView) findView(R.id.img_charge_item_choice);
            worthwhileImage = (ImageView) findView(R.id.img_worthwhile);
            descTagImage = (ImageView) findView(R.id.img_desc_tag);
        }

        @Override
        public int getLayoutId() {
            return R.layout.charge_view_diamond_item;
        }

        /**
         * 赋予item内容
         */
        @Override
        public void bindData(PaymentInfo data, int position) {

            // A null or empty desc hides the description row.
            if (TextUtils.isEmpty(data.desc)) {
                descLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.VISIBLE);
                headDescText.setText(data.desc);
            }

            // The comparison uses the shared adapter field, so changing the selection and
            // redrawing highlights exactly one row, or none while the value is -1.
            if (selectedPosition == position) {
                backgroundLayout.setBackgroundResource(R.drawable.charge_item_select);
                diamondText.setTextColor(ChargeDiamondAdapter.this.context.getResources().getColor(R.color.business_charge_confirm));
                moneyText.setTextColor(ChargeDiamondAdapter.this.context.getResources().getColor(R.color.business_charge_confirm));
                choiceImage.setVisibility(View.VISIBLE);

            } else {
                backgroundLayout.setBackgroundResource(R.drawable.charge_item_unselect);
                diamondText.setTextColor(ChargeDiamondAdapter.this.context.getResources().getColor(R.color.inke_color_100));
                moneyText.setTextColor(ChargeDiamondAdapter.this.context.getResources().getColor(R.color.inke_color_127));
                choiceImage.setVisibility(View.GONE);
            }

            // Only a worthWhile value of exactly 1 shows the badge; any other value hides it.
            if (1 == data.worthWhile) {
                worthwhileImage.setVisibility(View.VISIBLE);
            } else {
                worthwhileImage.setVisibility(View.GONE);
            }

            diamondText.setText(AppContext.getString(R.string.charge_view_balance_default, data.num));
            // The price goes through AppUtils2.formatCentsAsYuan into the charge_money string,
            // which differs from the card holder's string resource.
            moneyText.setText(AppContext.getString(R.string.charge_money, AppUtils2.formatCentsAsYuan(data.pay_money)));
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // one try block covers all three colours. If title_back_color cannot be parsed, the
            // title and corner colours are skipped for that row as well, and the exception is only
            // logged at verbose level.
            try {
                if (!TextUtils.isEmpty(data.title_back_color)) {
                    headDescText.setBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(context, 5.0f), Color.parseColor(data.title_back_color)));
                }
                if (!TextUtils.isEmpty(data.title_color)) {
                    headDescText.setTextColor(Color.parseColor(data.title_color));
                }
                if (!TextUtils.isEmpty(data.title_corner_color)) {
                    // The corner colour tints the tag image through a colour filter rather than
                    // replacing its drawable.
                    descTagImage.setColorFilter(Color.parseColor(data.title_corner_color));
                }
            } catch (IllegalArgumentException ex) {
                IKLog.verbose("setColor:" + ex);

            }
        }

    }


}
