/*
 * Bottom-anchored, full-width dialog that hosts the diamond exchange view and starts its data load
 * as soon as it is built.
 */
package com.quavatro.cyvozo.business.diamond.exchange.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 直播间的钻石兑换映票
 */
public class DiamondExchangeDialog extends CommonDialog {

    private static final String TAG = "DiamondExchangeDialog";
    private DiamondExchangeView exchangeView;

    public DiamondExchangeDialog(Context context) {
        super(context, R.style.DiamonExchangedDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_diamond_exchange, null);
        setContentView(view);
        exchangeView = (DiamondExchangeView) findViewById(R.id.diamond_exchange_view);
        // Order matters: the view needs the dialog reference so it can close itself, and initView
        // must create the presenter before refresh uses it to load the tiers and the balance.
        exchangeView.setDialog(this);
        exchangeView.initView();
        exchangeView.refresh();
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        int height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        attrs.height = height;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(attrs);
    }

}
