package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;

/**
 * The withdrawal's result: the money and diamonds of the ConversionMoneyModel passed as "result_data" and the "account" it went to.
 */
public class WithDrawCashSuccessActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        ConversionMoneyModel model = (ConversionMoneyModel) getIntent().getSerializableExtra("result_data");
        String account = getIntent().getStringExtra("account");
        text.setText(model == null ? account : model.money + " / " + model.point + "  " + account);
        setContentView(text);
    }
}
