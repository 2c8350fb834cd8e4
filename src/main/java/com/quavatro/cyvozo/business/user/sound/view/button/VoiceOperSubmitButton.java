/*
 * Frame-layout button whose whole content is the layout returned from getLayoutId. initViews binds
 * nothing, so the class keeps no child views or state of its own.
 */
package com.quavatro.cyvozo.business.user.sound.view.button;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.usercenter.R;

public class VoiceOperSubmitButton extends CustomBaseViewFrameLayout{
    public VoiceOperSubmitButton(Context context) {
        super(context);
    }

    public VoiceOperSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oper_submit_button_view;
    }

    @Override
    protected void initViews() {

    }
}
