/*
 * Hosts PhoneVerifyView: onCreate initializes the view and then passes it the relieve_uid extra,
 * defaulting to 0; with no intent the uid is never set. The screen slides in from the bottom and
 * out again on finish, and onDestroy forwards to the view before the base class tears down.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.login.ui.view.PhoneVerifyView;
import com.quavatro.cyvozo.businessspecific.R;

public class PhoneVerifyActivity extends CyvoZoBaseActivity
{
    private PhoneVerifyView verifyView;

    public static final String RELIEVE_UID = "relieve_uid";

    @Override
    protected void onCreate(Bundle bundle)
    {
        enterAnimation();
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_verify);
        this.verifyView = (PhoneVerifyView) findViewById(R.id.layout_phone_view);
        this.verifyView.init();

        Intent intent = getIntent();
        if (intent != null)
        {
            int relieve_uid = intent.getIntExtra(RELIEVE_UID, 0);
            this.verifyView.setRelieveUid(relieve_uid);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition override only affects this exit because it comes right after finish().
        exitAnimation();
    }

    private void enterAnimation()
    {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    private void exitAnimation()
    {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy()
    {
        this.verifyView.onDestroy();
        super.onDestroy();
    }
}
