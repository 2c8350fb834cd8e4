package com.quavatro.cyvozo.setting.entry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.setting.CallChargeApi;
import com.quavatro.cyvozo.setting.entity.CloudVoiceEntity;
import com.quavatro.cyvozo.usercenter.R;

import rx.Subscription;

/**
 * The settings page's call charge entry: asks the back end whether the user may set a charge for
 * calls (cloud voice set_switch 1); if so it offers the charge gears page.
 */
public class CallChargeActivity extends CyvoZoBaseActivity {

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest5_activity_simple_page);
        ((TextView) findViewById(R.id.rest5_page_title)).setText(R.string.rest5_call_charge_title);
        TextView message = findViewById(R.id.rest5_page_message);
        Button gears = findViewById(R.id.rest5_page_action);
        gears.setText(R.string.rest5_call_gear_title);
        gears.setOnClickListener(v -> PageNavigator.openGearPage(this));
        subscription = CallChargeApi.fetchCloudVoice().subscribe(response -> {
            CloudVoiceEntity entity = response != null && response.isSuccess() ? response.getResultEntity() : null;
            boolean open = entity != null && entity.data != null && entity.data.set_switch == 1;
            message.setText(open ? R.string.rest5_call_charge_open : R.string.rest5_call_charge_closed);
            gears.setVisibility(open ? View.VISIBLE : View.GONE);
        }, throwable -> message.setText(R.string.rest5_call_charge_closed));
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
