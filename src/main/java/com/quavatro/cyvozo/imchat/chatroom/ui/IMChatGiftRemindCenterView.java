/*
 * Supplies a fixed gift reminder layout id to its base view and binds no child views or state, so
 * what it shows comes entirely from that layout resource.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.imchat.R;

public class IMChatGiftRemindCenterView extends CustomBaseViewLinear {

    public IMChatGiftRemindCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_gift_remind_center;
    }

    @Override
    protected void initViews() {

    }


}
