package com.quavatro.cyvozo.business.user.account.guide.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.user.account.guide.model.GuideModelStore;
import com.quavatro.cyvozo.business.user.account.guide.model.entity.PhoneBindGuideModel;
import com.quavatro.cyvozo.business.user.account.phone.bind.PhoneBindStateActivity;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The phone binding prompt of the charge page and the hall: hidden until the back end hands a
 * binding guide for the account (kept in GuideModelStore, which drops it once a phone is bound);
 * a tap opens the bind-state page. {@code from} says which page shows it (0 hall, 2 charge).
 */
public class PhoneBindGuideView extends BaseTabView {

    private int from;
    private TextView prompt;

    public PhoneBindGuideView(Context context) {
        super(context);
    }

    public PhoneBindGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        showGuide();
    }

    @Override
    public void onViewParamsSet() {
        super.onViewParamsSet();
        showGuide();
    }

    private void showGuide() {
        PhoneBindGuideModel guide = GuideModelStore.getInstance().getGuide();
        if (guide != null) {
            bind(guide);
            return;
        }
        setVisibility(GONE);
        PhoneLoginCtrl.getPhoneBindGuide(null).subscribe(response -> {
            if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                GuideModelStore.getInstance().setGuide(response.getResultEntity());
                bind(response.getResultEntity());
            }
        }, throwable -> setVisibility(GONE));
    }

    private void bind(PhoneBindGuideModel guide) {
        if (prompt == null) {
            prompt = new TextView(getContext());
            prompt.setGravity(Gravity.CENTER);
            prompt.setText(R.string.rest5_phone_bind_guide);
            prompt.setOnClickListener(v -> getContext().startActivity(
                    new Intent(getContext(), PhoneBindStateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            addView(prompt);
        }
        setVisibility(VISIBLE);
    }
}
