/*
 * Hosts the same-city page in a single-page swipe-back activity, handing the launching intent's
 * extras unchanged to SameCityTransitView through a ViewParam and wiring the back button to normal
 * back handling.
 */
package com.quavatro.cyvozo.business.neighbour;

import android.view.View;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.neighbour.view.samecity.SameCityTransitView;

public class SameCityActivity extends OnePageSwipebackActivity {
    /**
     * Extra keys that callers put into the launching intent; the extras reach SameCityTransitView
     * unchanged.
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_SUBTYPE = "subtype";

    @Override
    protected void handleIntent() {
        ViewParam viewParam = new ViewParam();
        viewParam.extras = getIntent().getExtras();
        showPage(SameCityTransitView.class, viewParam);
        // Called after showPage, so R.id.back must already be in the layout.
        setupBackButton();
    }

    private void setupBackButton() {
        final SameCityActivity self = this;

        findViewById(R.id.back).setOnClickListener(v -> self.onBackButtonClicked(v));
    }

    private void onBackButtonClicked(View btn) {
        // Uses the superclass back handling, the same as the system back key.
        super.onBackPressed();
    }
}
