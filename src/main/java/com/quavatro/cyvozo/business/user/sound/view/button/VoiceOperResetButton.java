/*
 * Frame-layout button whose whole content is the layout returned from getLayoutId. initViews binds
 * nothing, so the class keeps no child views or state of its own.
 */
package com.quavatro.cyvozo.business.user.sound.view.button;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.usercenter.R;

public class VoiceOperResetButton extends CustomBaseViewFrameLayout {
    public VoiceOperResetButton(Context context) {
        super(context);
    }

    public VoiceOperResetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oper_reset_button_view;
    }

    @Override
    protected void initViews() {

    }
}
