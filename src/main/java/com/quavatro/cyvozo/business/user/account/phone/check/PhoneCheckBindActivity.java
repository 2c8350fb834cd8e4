/*
 * Starts and hosts the verification page for a bound phone number. start packs the country code,
 * number and page type into intent extras. onCreate copies them into a ViewParam bundle under the
 * same keys and shows PhoneCheckBindView with it, and that view reads them back in setViewParam.
 */
package com.quavatro.cyvozo.business.user.account.phone.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;

public class PhoneCheckBindActivity extends OnePageSwipebackActivity {
    public static final String PHONE_BIND_COUNTRY_CODE = "phone_bind_country_code";
    /**
     * This key string is the same as PhoneBindStateActivity's number key, so both pages use one
     * extra name for the number.
     */
    public static final String PHONE_BIND_NUM = "phone_bind_num";
    public static final String PHONE_BIND_PAGE_TYPE = "phone_bind_page_type";

    public static void start(Context context, String countryCode, String phoneNum, int pageType) {
        Intent intent = new Intent(context, PhoneCheckBindActivity.class);
        intent.putExtra(PHONE_BIND_COUNTRY_CODE, countryCode);
        intent.putExtra(PHONE_BIND_NUM, phoneNum);
        intent.putExtra(PHONE_BIND_PAGE_TYPE, pageType);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        ViewParam viewParam = new ViewParam();
        // The extras bundle is set only when an intent is present. Otherwise the ViewParam reaches
        // the page without it.
        if (intent != null) {
            String stringExtra = intent.getStringExtra(PHONE_BIND_COUNTRY_CODE);
            String stringExtra2 = intent.getStringExtra(PHONE_BIND_NUM);
            // A missing page type becomes 2, which is also PhoneCheckBindView's field default.
            int intExtra = intent.getIntExtra(PHONE_BIND_PAGE_TYPE, 2);
            viewParam.extras = new Bundle();
            viewParam.extras.putString(PHONE_BIND_COUNTRY_CODE, stringExtra);
            viewParam.extras.putString(PHONE_BIND_NUM, stringExtra2);
            viewParam.extras.putInt(PHONE_BIND_PAGE_TYPE, intExtra);
        }
        showPage(PhoneCheckBindView.class, viewParam);
    }

    @Override
    protected void handleIntent() {
    }
}
