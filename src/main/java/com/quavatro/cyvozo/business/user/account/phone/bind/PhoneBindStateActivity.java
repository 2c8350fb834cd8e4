/*
 * Hosts a single PhoneBindStateView and feeds it the bind type and phone number from the launching
 * intent. It does this again whenever a new intent arrives. The view compares the type against the
 * literal strings that the constants below hold.
 */
package com.quavatro.cyvozo.business.user.account.phone.bind;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

public class PhoneBindStateActivity extends OnePageSwipebackActivity {
    public static final String PHONE_BIND_NUM = "phone_bind_num";
    /**
     * PHONE_BIND_SUCCESS and PHONE_UNBIND are values for the PHONE_BIND_TYPE extra. Their text
     * matches the literals that the view checks in setData and onClick.
     */
    public static final String PHONE_BIND_SUCCESS = "phone_bind_success";
    public static final String PHONE_BIND_TYPE = "phone_bind_type";
    public static final String PHONE_UNBIND = "phone_unbind";
    PhoneBindStateView bindStateView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view is built through ViewFactory with an empty ViewParam. It is stored both here
        // and in currentView before it becomes the content view.
        this.bindStateView = (PhoneBindStateView) ViewFactory.createView(this, PhoneBindStateView.class, new ViewParam());
        PhoneBindStateView view = this.bindStateView;
        this.currentView = view;
        setContentView(view);
        Intent intent = getIntent();
        if (intent != null) {
            this.bindStateView.setData(intent.getStringExtra(PHONE_BIND_TYPE), intent.getStringExtra(PHONE_BIND_NUM));
        }
    }

    @Override
    protected void handleIntent() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // getIntent() is not updated here, so only the passed intent carries the new extras.
            String stringExtra = intent.getStringExtra(PHONE_BIND_TYPE);
            String stringExtra2 = intent.getStringExtra(PHONE_BIND_NUM);
            PhoneBindStateView phoneBindStateView = this.bindStateView;
            if (phoneBindStateView != null) {
                phoneBindStateView.setData(stringExtra, stringExtra2);
            }
        }
    }
}
