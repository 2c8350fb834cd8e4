package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicLikeDetailView;

/**
 * The users who liked one feed; the intent's "feed_id" names the feed.
 */
public class DynamicLikeDetailActivity extends OnePageSwipebackActivity {

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        ViewParam viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        viewParam.extras.putString("feed_id", intent.getStringExtra("feed_id"));
        showPage(DynamicLikeDetailView.class, viewParam);
    }
}
