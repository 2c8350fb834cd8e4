/*
 * Shows CityChoiceAreaView as its only page and passes along the launching intent's extras
 * unchanged.
 */
package com.quavatro.cyvozo.business.select.region.city;

import android.content.Intent;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.select.region.city.view.CityChoiceAreaView;

public class CityChoiceAreaActivity extends OnePageSwipebackActivity {
    @Override
    protected void handleIntent() {
        Intent intent = getIntent();

        ViewParam vp = new ViewParam();
        // getExtras returns null when the intent carries no extras.
        vp.extras = intent.getExtras();

        showPage(CityChoiceAreaView.class, vp);
    }
}
