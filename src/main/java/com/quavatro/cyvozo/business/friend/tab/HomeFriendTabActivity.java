/*
 * Unpacks the sub-tab entity list, a start position and a tab key from the launch intent. It
 * passes them in a ViewParam to HomeFriendTabView, which it shows as the activity's single page.
 */
package com.quavatro.cyvozo.business.friend.tab;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;

import java.util.ArrayList;

public class HomeFriendTabActivity extends OnePageSwipebackActivity {

    public final static String POSITION = "position";

    private ArrayList<HomeSubTabEntity> entities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        // With no intent, no page is shown.
        if (intent == null) return;
        entities = intent.getParcelableArrayListExtra(HomeSubTabEntity.class.getName());
        ViewParam viewParam = new ViewParam();
        viewParam.data = entities;
        // The position defaults to 0 when the extra is absent.
        viewParam.index = intent.getIntExtra(POSITION, 0);
        // The tab key travels in the title field, and the view uses it to find the tab to open
        // first.
        viewParam.title = intent.getStringExtra("TAB_KEY");
        showPage(HomeFriendTabView.class, viewParam);
    }
}
