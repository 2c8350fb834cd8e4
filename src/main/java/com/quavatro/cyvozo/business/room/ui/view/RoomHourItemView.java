package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.entity.RoomAPartRollMessageEvent;

/**
 * The hour board's roll message in the room's A part: its title, then its lines.
 */
public class RoomHourItemView extends TextView {

    public RoomHourItemView(Context context) {
        super(context);
    }

    public RoomHourItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RoomAPartRollMessageEvent event) {
        StringBuilder text = new StringBuilder(event.title == null ? "" : event.title);
        if (event.content != null) {
            for (String line : event.content) {
                if (!TextUtils.isEmpty(line)) {
                    text.append(text.length() > 0 ? " " : "").append(line);
                }
            }
        }
        setText(text);
    }
}
