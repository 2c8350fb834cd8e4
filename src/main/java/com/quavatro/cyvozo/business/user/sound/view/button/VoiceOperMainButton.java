/*
 * Frame-layout button that shows a single status icon and swaps its drawable to match the current
 * operation. initViews finds the icon, and each setter does nothing while iconView is still null.
 */
package com.quavatro.cyvozo.business.user.sound.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.usercenter.R;

public class VoiceOperMainButton extends CustomBaseViewFrameLayout {

    private ImageView iconView;

    public VoiceOperMainButton(Context context) {
        super(context);
    }

    public VoiceOperMainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oper_main_button_view;
    }

    @Override
    protected void initViews() {
        iconView = findViewById(R.id.button_status_icon);
    }

    /**
     * Uses the same stop drawable as setInListen, so recording and listening look the same on this
     * button.
     */
    public void setInRecord() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_voice_card_stop);
        }
    }

    public void setNotInListen() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_voice_card_play);
        }
    }

    public void setInListen() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_voice_card_stop);
        }
    }

    /**
     * Shows the microphone drawable instead of play or stop.
     */
    public void setMicIcon() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.icon_voice_card_mic);
        }
    }
}
