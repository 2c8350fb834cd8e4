/*
 * EditText that still runs the normal editing touch handling but always returns false from
 * onTouchEvent. Because the down event is also reported as unhandled, the parent's own touch
 * handling gets the event, and the rest of the gesture is not sent to this view.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class NoTouchEditText extends AppCompatEditText {

    public NoTouchEditText(Context context) {
        super(context);
    }

    public NoTouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Lets the editor see the touch but reports it as not handled
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);
        return false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

}
