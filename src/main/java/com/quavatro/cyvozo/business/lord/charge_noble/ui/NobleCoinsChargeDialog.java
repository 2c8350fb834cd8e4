package com.quavatro.cyvozo.business.lord.charge_noble.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.lord.charge_noble.ChargeNobleContract;
import com.quavatro.cyvozo.business.lord.charge_noble.entity.ChargeNobleCoinsEntity;
import com.quavatro.cyvozo.business.lord.charge_noble.presenter.ChargeNoblePresenter;

/**
 * Charges noble coins: lists the charge levels the server offers; a tap on one starts its payment
 * through the presenter (WeChat, its default channel) and closes the list once the payment request
 * came back.
 */
public class NobleCoinsChargeDialog extends Dialog implements ChargeNobleContract.View2 {

    /** The list of the noble coin levels. */
    private static final int LIST_TYPE_NOBLE = 1;

    private final ChargeNobleContract.Presenter presenter;
    private final LinearLayout levels;

    public NobleCoinsChargeDialog(Context context) {
        super(context);
        levels = new LinearLayout(context);
        levels.setOrientation(LinearLayout.VERTICAL);
        levels.setBackgroundColor(Color.WHITE);
        setContentView(levels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        presenter = new ChargeNoblePresenter(context, this);
    }

    @Override
    public void show() {
        super.show();
        presenter.requestNobleInfo(LIST_TYPE_NOBLE);
    }

    @Override
    public void showNobleInfo(ChargeNobleCoinsEntity entity) {
        levels.removeAllViews();
        if (entity == null || entity.list == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        for (ChargeNobleCoinsEntity.ChargeLevelModel level : entity.list) {
            TextView row = new TextView(getContext());
            row.setText(level.gold + "  " + (level.money == null ? "" : level.money));
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> presenter.chargeLevel(getContext(), level));
            levels.addView(row);
        }
    }

    @Override
    public void hideLoading() {
        dismiss();
    }
}
