package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * The public chat's footer row: one hint message (e.g. a follow hint) shown under the messages.
 */
public class RoomPubicChatMsgFootView extends AppCompatTextView {

    public RoomPubicChatMsgFootView(Context context) {
        this(context, null);
    }

    public RoomPubicChatMsgFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    public void setData(PublicMessage message) {
        setText(message == null ? "" : message.content);
    }
}
