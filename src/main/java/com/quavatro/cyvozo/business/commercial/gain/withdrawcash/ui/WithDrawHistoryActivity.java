package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryListModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter.ConversionHistoryPresenter;

/**
 * The withdrawal history: one row per record that ConversionHistoryPresenter loads. The "TYPE"
 * extra "redbao" lists the red packet records, any other the withdrawals.
 */
public class WithDrawHistoryActivity extends CyvoZoBaseActivity implements ConversionHistoryCallback {

    private static final int PAGE_SIZE = 20;

    private LinearLayout list;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        list.addView(status);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);

        ConversionHistoryPresenter presenter = new ConversionHistoryPresenter(this);
        if ("TYPE_HONGBAO_VIEW".equals(getIntent().getStringExtra("TYPE"))) {
            presenter.loadRedBaoHistory(0, PAGE_SIZE);
        } else {
            presenter.loadConversionHistory(0, PAGE_SIZE);
        }
    }

    @Override
    public void onLoadStart() {
        status.setText("…");
    }

    @Override
    public void onHistoryLoaded(ConversionHistoryListModel historyModel) {
        status.setText(historyModel == null ? "" : String.valueOf(historyModel.total_money));
        if (historyModel == null || historyModel.history == null) {
            return;
        }
        for (ConversionHistoryModel item : historyModel.history) {
            TextView row = new TextView(this);
            row.setText(item.desc + "  " + item.money + "  " + item.point);
            list.addView(row);
        }
    }

    @Override
    public void getConversionHistoryFail() {
        status.setText("-");
    }
}
