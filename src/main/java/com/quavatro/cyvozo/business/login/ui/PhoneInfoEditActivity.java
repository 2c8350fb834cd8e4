/*
 * Hosts PhoneInfoEditView, initializing it in onCreate. After a successful photo capture requested
 * with TAKE_PHOTO_UPDATE_PORTRAIT, it shows the picture dialog for the captured image, and it
 * swallows the back key.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.login.ui.view.PhoneInfoEditView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;

public class PhoneInfoEditActivity extends CyvoZoBaseActivity
{
    public static final int TAKE_PHOTO_UPDATE_PORTRAIT = 2035;

    private PhoneInfoEditView editView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            case TAKE_PHOTO_UPDATE_PORTRAIT:
                AppUtils2.showPicDialogDelayed(this, getImageCapturePath(), this.mHandler, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent)
    {
        // 4 is KeyEvent.KEYCODE_BACK; it is consumed without calling super, so Activity's default
        // back handling never starts, and other keys return false, also without super.
        return i == 4;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_info_edit);
        this.editView = (PhoneInfoEditView) findViewById(R.id.edit_view);
        this.editView.init();
    }
}
