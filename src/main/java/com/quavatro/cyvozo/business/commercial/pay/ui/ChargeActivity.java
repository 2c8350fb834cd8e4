/*
 * Single-page swipe-back activity that hosts a ChargeView. It passes the enter type and charge
 * type extras to that view, records a show event on creation and forwards activity results to the
 * view. It opens the launcher when destroyed.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayShow;

@StatusBarStyle(flags = 1 << 8)
public class ChargeActivity extends OnePageSwipebackActivity {

    private ChargeView chargeView = null;

    public static final String ENTER_TYPE = "enter_type";
    public static final String CHARGE_TYPE = "charge_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records a TrackPayShow event with type "2" each time the activity is created.
        TrackPayShow payShow = new TrackPayShow();
        payShow.type = "2";
        RoomTracker.track(payShow);
    }

    @Override
    protected void handleIntent() {

        String enterType = getIntent().getStringExtra(ENTER_TYPE);
        String chargeType = getIntent().getStringExtra(CHARGE_TYPE);
        ViewParam param = new ViewParam();

        param.data = enterType;
        param.type = chargeType;
        showPage(ChargeView.class, param);
        // The view is fetched only after showPage, since it is the page showPage has just made
        // current.
        chargeView = (ChargeView) getCurrentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent teardown, so every destruction of this activity also routes to the
        // launcher.
        DMGT.gotoLauncher(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results can arrive before handleIntent has stored the view; they are dropped in that
        // case.
        if (chargeView == null) {
            return;
        }
        chargeView.onActivityResult(requestCode, resultCode, data);
    }
}
