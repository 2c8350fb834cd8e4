/*
 * Single-page swipe-back screen that reads a user id from its launching intent and shows
 * SecretLiveUserListView with that id as the page's data.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.room.ui.view.SecretLiveUserListView;

public class SecretLiveUsersActivity extends OnePageSwipebackActivity {
    /**
     * Same key as the literal that handleIntent reads.
     */
    public static final String USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        // Read as an int, so callers should store an int under this key. If the extra is absent,
        // the page receives 0.
        int user_id = getIntent().getIntExtra("user_id", 0);
        ViewParam viewParam = new ViewParam();
        viewParam.data = user_id;
        this.showPage(SecretLiveUserListView.class, viewParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
