/*
 * Hosts a single-page search screen. The launch intent, through handleIntent, and every later
 * intent, through onNewIntent, both go to applySearchIntent. That method reads the search type,
 * defaulting to city, and for city searches stores a normalized keyword in a static field. It then
 * shows SpecialSearchView with the intent's extras bundle. The static keyword is shared
 * process-wide and reset to empty in onDestroy.
 */
package com.quavatro.cyvozo.business.search.special;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.search.special.view.SpecialSearchView;

public class SpecialSearchActivity extends OnePageSwipebackActivity {
    public static final String SEARCH_TYPE = "search_type";
    public static final String KEYWORD = "search_keyword";

    public static final String TITLE_NAME = "title_name";

    public static final String TOP_LIVE = "top_live";

    public static final String IS_SELF_START = "is_self";

    public static final int SEARCH_TYPE_CITY = 1;
    public static final int SEARCH_TYPE_THEME = 2;
    public static final int SEARCH_TYPE_THEME_TAB = 3;
    public static final int SEARCH_TYPE_LABEL = 4;

    /**
     * Static, so it outlives a single activity and is readable from anywhere; this class sets it
     * only for city searches and clears it in onDestroy.
     */
    public static String cityKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applySearchIntent(intent);
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        applySearchIntent(intent);
    }

    private void applySearchIntent(Intent intent) {
        // extras must be non-null here, and for the city type the keyword must be non-null as
        // well, since contains is called on it.
        final Bundle extras = intent.getExtras();
        int type = extras.getInt(SpecialSearchActivity.SEARCH_TYPE,SpecialSearchActivity.SEARCH_TYPE_CITY);
        if (type == SpecialSearchActivity.SEARCH_TYPE_CITY) {
            cityKeyword = extras.getString(SpecialSearchActivity.KEYWORD);
            // Any keyword that contains the default location string collapses to exactly that
            // string, so extra text around it is dropped.
            if ( cityKeyword.contains(AppContext.getApplication().getString(R.string.default_user_tab_location))) {
                cityKeyword = AppContext.getApplication().getString(R.string.default_user_tab_location);
            }
        }
        // The whole extras bundle is handed on, so the page receives every key the caller put in,
        // not only type and keyword.
        ViewParam param = new ViewParam();
        param.extras = extras;
        showPage(SpecialSearchView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cityKeyword = "";
    }
}
