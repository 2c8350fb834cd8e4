package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionTokenModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter.ConversionTokenPresenter;

/**
 * The second step of the first withdrawal: shows the conversion rate and the cash account that
 * ConversionTokenPresenter loads.
 */
public class FirstWithdrawCashStepTwoActivity extends CyvoZoBaseActivity implements ConversionTokenCallback {

    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        setContentView(text);
        new ConversionTokenPresenter(this).loadConversionRate();
    }

    @Override
    public void onRateLoaded(ConversionRateModel rateModel) {
        if (rateModel != null) {
            text.setText(rateModel.conversion_rate_desc + "\n" + rateModel.cash_account_total);
        }
    }

    @Override
    public void getConversionTokenFail() {
        text.setText("-");
    }

    @Override
    public void onTokenLoaded(ConversionTokenModel tokenModel) {
    }

    @Override
    public void getConversionMoneyFail() {
        text.setText("-");
    }

    @Override
    public void onMoneyLoaded(ConversionMoneyModel moneyModel) {
    }
}
