package com.quavatro.cyvozo.setting.entry;

import android.os.Bundle;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.usercenter.R;

/**
 * The call charge gears page, opened from CallChargeActivity. No request of the code base lists
 * the gears, so the page only names itself.
 */
public class CallGearActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest5_activity_simple_page);
        ((TextView) findViewById(R.id.rest5_page_title)).setText(R.string.rest5_call_gear_title);
        ((TextView) findViewById(R.id.rest5_page_message)).setText(R.string.rest5_call_gear_none);
    }
}
