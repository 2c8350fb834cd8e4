package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stands in place of the message input while the user may not speak in the room.
 */
public class MessageBannedView extends AppCompatTextView {

    public MessageBannedView(Context context) {
        super(context);
    }

    public MessageBannedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
