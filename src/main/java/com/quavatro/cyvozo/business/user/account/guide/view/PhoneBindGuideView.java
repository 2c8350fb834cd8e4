package com.quavatro.cyvozo.business.user.account.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * The bar that asks a signed-in user without a bound phone number to bind one; a tap opens the
 * account safety page. It shows only while a binding is needed; the page it sits on says where
 * it is (from: 0 the hall, 2 the charge page).
 */
public class PhoneBindGuideView extends TextView {

    private int from;

    public PhoneBindGuideView(Context context) {
        this(context, null);
    }

    public PhoneBindGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFF7E0"));
        setTextColor(Color.parseColor("#8A5A00"));
        setText(R.string.short_video_phone_bind_tip);
        setVisibility(GONE);
        setOnClickListener(v -> DMGT.gotoAccountSafe(getContext(), "phone_bind_guide_" + this.from));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    /** Called once the page has set its parameters: shows the bar while a binding is needed. */
    public void onViewParamsSet() {
        setVisibility(ShortVideoPhoneBindManager.getInstance().needsPhoneBind() ? VISIBLE : GONE);
    }
}
