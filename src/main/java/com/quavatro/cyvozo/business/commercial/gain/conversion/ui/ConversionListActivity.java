/*
 * Screen that reads the POINT int extra (0 when missing) and the TYPE string extra from its intent
 * and shows ConversionListView as its only page, passing both values in a ViewParam.
 */
package com.quavatro.cyvozo.business.commercial.gain.conversion.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * 经验列表
 */
@StatusBarStyle(flags = 256)
public class ConversionListActivity extends OnePageSwipebackActivity {
    /**
     * TYPE carries TYPE_POINT or TYPE_MONEY, the values the view compares against to pick its
     * lists and exchange path.
     */
    public static final String TYPE = "TYPE";
    public static final String TYPE_POINT = "TYPE_POINT";
    public static final String TYPE_MONEY = "TYPE_MONEY";
    public static final String POINT = "POINT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        int points = getIntent().getIntExtra(POINT, 0);
        String type = getIntent().getStringExtra(TYPE);
        ViewParam param = new ViewParam();
        // index carries the point balance, which ConversionListView reads back into its point
        // field.
        param.index = points;
        param.type = type;
        showPage(ConversionListView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
