/*
 * Shows PhoneChangeNumberView only after the phone bind state loads: onCreate reads the bind type,
 * token and source from the intent, then requests the state. A successful response makes the view
 * visible, passes it those values, initializes it and sets its UI from whether the phone is bound.
 * A failed or empty response shows a network-error toast and leaves the view untouched. The screen
 * slides in from the bottom and out again on finish.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.login.ui.view.PhoneChangeNumberView;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class PhoneChangeNumberActivity extends CyvoZoBaseActivity
{
    public static final String BIND_PHONE_FROM = "Bind_Phone_From";
    public static final String BIND_PHONE_TOKEN = "Bind_Phone_Token";
    public static final String BIND_PHONE_TYPE = "Bind_Phone_Type";

    private PhoneChangeNumberView phoneView;

    private int bindPhoneType;

    private String bindPhoneToken;

    private String bindPhoneFrom;

    @Override
    protected void onDestroy()
    {
        this.phoneView.release();
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // overridePendingTransition has to follow finish() to replace its exit animation.
        exitAnimation();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        enterAnimation();
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_login);
        this.phoneView = (PhoneChangeNumberView) findViewById(R.id.layout_phone_view);
        Intent intent = getIntent();
        if (intent != null)
        {
            // The type defaults to 2 when the extra is absent; with no intent at all, the fields
            // stay at 0 and null.
            this.bindPhoneType = intent.getIntExtra(BIND_PHONE_TYPE, 2);
            this.bindPhoneToken = intent.getStringExtra(BIND_PHONE_TOKEN);
            this.bindPhoneFrom = intent.getStringExtra(BIND_PHONE_FROM);
        }
        loadBindState();
    }

    private void enterAnimation()
    {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    private void exitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }

    private void loadBindState() {
        BindPhoneManager.getBindState(0).doOnNext(response -> onBindStateLoaded(response)).subscribe(new DefaultSubscriber("PhoneChangeNumberActivity-->getBindState"));
    }

    private void onBindStateLoaded(HttpResponse2 httpResponseEntity) {
        // A null response, a failure flag or a missing result all end here with a toast asking the
        // user to check the network.
        if (httpResponseEntity == null || !httpResponseEntity.isSuccess() || httpResponseEntity.getResultEntity() == null)
        {
            ToastUtils.show("您的网络状况不佳，请检查网络后再试");
            return;
        }

        // Counts as bound only when source is exactly "bind"; a null source counts as unbound.
        boolean isBind = "bind".equals(((BindPhoneEntity) httpResponseEntity.getResultEntity()).source);
        this.phoneView.setVisibility(View.VISIBLE);

        this.phoneView.setData(this.bindPhoneType, this.bindPhoneToken, this.bindPhoneFrom);
        this.phoneView.init();
        this.phoneView.setUiType(isBind);
    }
}
