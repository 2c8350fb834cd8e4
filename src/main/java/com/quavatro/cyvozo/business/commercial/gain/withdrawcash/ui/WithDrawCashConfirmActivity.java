package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;

/**
 * Confirms a withdrawal: the bound account of the ConversionIsBindModel passed as "bind_model" and the "money" to take out.
 */
public class WithDrawCashConfirmActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        ConversionIsBindModel bind = (ConversionIsBindModel) getIntent().getSerializableExtra("bind_model");
        int money = getIntent().getIntExtra("money", 0);
        text.setText((bind == null ? "" : bind.account) + "  " + money);
        setContentView(text);
    }
}
