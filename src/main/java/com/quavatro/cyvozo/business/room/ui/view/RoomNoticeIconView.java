package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The room notice entry of a room's title bar; it shows the room's current name, which the room
 * hands on whenever the anchor renames the live.
 */
public class RoomNoticeIconView extends AppCompatTextView {

    public RoomNoticeIconView(Context context) {
        super(context);
    }

    public RoomNoticeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveName(String name) {
        setText(name);
    }
}
