package com.quavatro.cyvozo.imchat.chatroom.domain.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The chat input's look, read from the layout's standard text attributes (maxLines, hint, text,
 * textColor, textColorHint, background, textCursorDrawable), with the input's defaults where the
 * layout gives none.
 */
public class ChatInputStyle {

    private static final int[] ATTRS = {
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background,
            android.R.attr.text, android.R.attr.hint, android.R.attr.maxLines, android.R.attr.textCursorDrawable};

    private int maxLines = 5;
    private CharSequence hint;
    private CharSequence text;
    private int textColor = Color.BLACK;
    private int hintTextColor = Color.GRAY;
    private Drawable background;
    private Drawable cursorDrawable;

    public static ChatInputStyle obtain(Context context, AttributeSet attrs) {
        ChatInputStyle style = new ChatInputStyle();
        if (attrs == null) {
            return style;
        }
        // obtainStyledAttributes wants the attributes sorted by id, as ATTRS lists them.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            style.textColor = a.getColor(0, style.textColor);
            style.hintTextColor = a.getColor(1, style.hintTextColor);
            style.background = a.getDrawable(2);
            style.text = a.getText(3);
            style.hint = a.getText(4);
            style.maxLines = a.getInt(5, style.maxLines);
            style.cursorDrawable = a.getDrawable(6);
        } finally {
            a.recycle();
        }
        return style;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public CharSequence getHint() {
        return hint;
    }

    public CharSequence getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getCursorDrawable() {
        return cursorDrawable;
    }
}
