package com.quavatro.cyvozo.user.blacklist.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.usercenter.R;

/**
 * The settings page's blacklist entry. The back end offers no listing of the blocked users
 * (BlackManager only asks about given users), so the page names itself and says so; users are
 * blocked and unblocked from their cards through BlacklistActions.
 */
public class BlackListActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest5_activity_simple_page);
        ((TextView) findViewById(R.id.rest5_page_title)).setText(R.string.rest5_blacklist_title);
        ((TextView) findViewById(R.id.rest5_page_message)).setText(R.string.rest5_blacklist_empty);
    }
}
