package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "new messages" hint over the chat list; a tap on it scrolls the list to the newest message.
 */
public class NotifyNewView extends AppCompatTextView {

    public NotifyNewView(Context context) {
        super(context);
    }

    public NotifyNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
