/*
 * Vertical variant of the payment tile. It inflates a vertical item layout, fills the icon and
 * title from the model, and stores its selected state so that callers can read it back through
 * isChoice. setChoice updates the stored flag together with the background and the check mark.
 * setViewWidth sets the width and a left margin in one call.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.businessspecific.R;

public class VerticalPayChannelView extends RelativeLayout {

    private static final String TAG = "VerticalPayChannelView";
    // 支付渠道选择内容
    private RelativeLayout channelLayout;
    // 支付渠道图标
    private ImageView iconView;
    // 支付渠道标题
    private TextView titleView;
    // 选中状态标记
    private ImageView flagView;
    private PaymentMoreShowModel model;

    private boolean isChosen = false;

    /**
     * There is no null check on the context here. The model must be non-null, because initView
     * reads its icon and title.
     */
    public VerticalPayChannelView(Context a_context, PaymentMoreShowModel tmodel) {
        super(a_context);
        this.model = tmodel;
        initView(a_context);
    }

    private void initView(Context context) {
        LayoutInflater reflectView = LayoutInflater.from(context);
        reflectView.inflate(R.layout.charge_view_vertical_channel_item, this);
        channelLayout = (RelativeLayout) findViewById(R.id.rl_channel_item);
        iconView = (ImageView) findViewById(R.id.iv_charge_view_pay_icon);
        titleView = (TextView) findViewById(R.id.tv_charge_view_pay_text);
        iconView.setBackgroundResource(model.drawable_icon);
        titleView.setText(model.title);
        flagView = (ImageView) findViewById(R.id.img_charge_flag);
    }

    /**
     * Reflects the last setChoice call, and is false until one is made.
     */
    public boolean isChoice() {
        return isChosen;
    }

    public void setChoice(boolean isChosen) {
        this.isChosen = isChosen;
        if (isChosen) {
            channelLayout.setBackgroundResource(R.drawable.charge_item_select);
            flagView.setVisibility(VISIBLE);
        } else {
            channelLayout.setBackgroundResource(R.drawable.charge_item_unselect);
            flagView.setVisibility(GONE);
        }
    }

    /**
     * Width and left margin are pixel values as passed in; the cast assumes the item's parent is a
     * RelativeLayout.
     */
    public void setViewWidth(int width,int marginleft) {
        LayoutParams params = (LayoutParams) channelLayout.getLayoutParams();
        params.width = width;
        params.leftMargin = marginleft;
        channelLayout.setLayoutParams(params);
    }
}
