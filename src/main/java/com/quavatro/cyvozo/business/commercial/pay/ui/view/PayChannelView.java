/*
 * Renders one selectable payment tile. The constructor inflates a channel item layout into this
 * RelativeLayout and fills its icon and title from the given model. setChoice swaps the item
 * background and shows or hides the check flag. setViewWidth sizes the item so that a parent can
 * lay the tiles out side by side.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.businessspecific.R;

public class PayChannelView extends RelativeLayout {

    private static final String TAG = "PayChannelView";
    // 支付渠道选择内容
    private RelativeLayout channelLayout;
    // 支付渠道图标
    private ImageView iconView;
    // 支付渠道标题
    private TextView titleView;
    // 选中状态标记
    private ImageView flagView;

    private Context context = null;
    private PaymentMoreShowModel model;

    /**
     * With a null context nothing is inflated and the child fields stay null, so setChoice and
     * setViewWidth need a non-null context at construction.
     */
    public PayChannelView(Context a_context, PaymentMoreShowModel tmodel, boolean showOnOtherChannels) {
        super(a_context);
        if (a_context == null)
            return;
        this.context = a_context;
        this.model = tmodel;
        initView(a_context);
    }

    /**
     * The model must be set before this runs, because the icon and the title are read from it.
     */
    private void initView(Context context) {
        LayoutInflater reflectView = LayoutInflater.from(context);
        reflectView.inflate(R.layout.charge_view_channel_item, this);
        channelLayout = (RelativeLayout) findViewById(R.id.rl_channel_item);
        iconView = (ImageView) findViewById(R.id.iv_charge_view_pay_icon);
        titleView = (TextView) findViewById(R.id.tv_charge_view_pay_text);
        iconView.setBackgroundResource(model.drawable_icon);
        titleView.setText(model.title);
        flagView = (ImageView) findViewById(R.id.img_charge_flag);
    }

    public void setChoice(boolean isChosen) {
        if (isChosen) {
            channelLayout.setBackgroundResource(R.drawable.charge_item_select);
            flagView.setVisibility(VISIBLE);
        } else {
            channelLayout.setBackgroundResource(R.drawable.charge_item_unselect);
            flagView.setVisibility(GONE);
        }
    }

    /**
     * The cast assumes the item's parent is a RelativeLayout; only the width changes, and the
     * other layout params stay as they are.
     */
    public void setViewWidth(int width) {
        LayoutParams params = (LayoutParams) channelLayout.getLayoutParams();
        params.width = width;
        channelLayout.setLayoutParams(params);
    }
}
