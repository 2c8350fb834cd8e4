/*
 * Renders the fixed other-channels tile: it inflates its own item layout and offers only a width
 * setter, the same as PayChannelView, so the tiles can share one width.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.businessspecific.R;

public class PayOtherView extends RelativeLayout {

    private static final String TAG = "PayOtherView";
    // 支付渠道选择内容
    private RelativeLayout itemLayout;

    private Context context = null;

    /**
     * A null context skips inflation and leaves itemLayout null, so setViewWidth then has nothing
     * to size.
     */
    public PayOtherView(Context a_context) {
        super(a_context);
        if (a_context == null)
            return;
        this.context = a_context;
        initView(a_context);
    }

    private void initView(Context context) {
        LayoutInflater reflectView = LayoutInflater.from(context);
        reflectView.inflate(R.layout.charge_view_other_item, this);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_channel_item);
    }

    public void setViewWidth(int width) {
        LayoutParams params = (LayoutParams) itemLayout.getLayoutParams();
        params.width = width;
        itemLayout.setLayoutParams(params);
    }
}
