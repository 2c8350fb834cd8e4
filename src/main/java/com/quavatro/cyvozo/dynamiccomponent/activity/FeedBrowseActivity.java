package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.dynamiccomponent.view.show.FeedBrowseContainer;

/**
 * The full-screen feed browser: a vertical pager over the feeds the caller put in
 * DynamicMessageState, starting at its index. The intent's "from", "tabkey" and "with_anim" are
 * handed to the page.
 */
public class FeedBrowseActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        ViewParam viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        viewParam.extras.putString("from", intent.getStringExtra("from"));
        viewParam.extras.putString("tabkey", intent.getStringExtra("tabkey"));
        viewParam.extras.putBoolean("with_anim", intent.getBooleanExtra("with_anim", false));
        showPage(FeedBrowseContainer.class, viewParam);
    }
}
