/*
 * Opens the recent visitor page. handleIntent copies the "from" and "type" string extras into a
 * new Bundle and shows RecentVisitorView with them.
 */
package com.quavatro.cyvozo.user.recent.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.user.recent.visitor.view.RecentVisitorView;

public class RecentVisitorActivity extends OnePageSwipebackActivity {

    public static final String FROM = "from";
    public static final String TYPE = "type";

    private ViewParam params;

    @Override
    protected void handleIntent() {
        // A Bundle is always created, so the page gets extras even when there is no intent.
        params = new ViewParam();
        params.extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            params.extras.putString(FROM, intent.getStringExtra(FROM));
            params.extras.putString(TYPE, intent.getStringExtra(TYPE));
        }
        showPage(RecentVisitorView.class, params);
    }

    /**
     * Launches with no extras, so both copied values are null.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RecentVisitorActivity.class));
    }
}
