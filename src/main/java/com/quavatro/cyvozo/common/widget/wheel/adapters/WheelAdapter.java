package com.quavatro.cyvozo.common.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The items of a wheel: a text per index, each shown in a view made from the item layout, in the
 * text view of that layout that the text resource names (the layout's root when that is 0 and the
 * root is a text view).
 */
public abstract class WheelAdapter {

    private static final int DEFAULT_TEXT_SIZE = 18;

    private final LayoutInflater inflater;
    private int itemResource;
    private int itemTextResource;
    private int textSize = DEFAULT_TEXT_SIZE;
    private Runnable dataChangedListener;

    protected WheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The items' text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The view of one item; null for an index outside the items. */
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        TextView textView = null;
        if (itemTextResource != 0) {
            View found = view.findViewById(itemTextResource);
            textView = found instanceof TextView ? (TextView) found : null;
        } else if (view instanceof TextView) {
            textView = (TextView) view;
        }
        if (textView != null) {
            textView.setText(getItemText(index));
            styleItemText(textView);
        }
        return view;
    }

    protected void styleItemText(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
    }

    /** The wheel that shows this adapter shows its items again. */
    protected void notifyDataChanged() {
        if (dataChangedListener != null) {
            dataChangedListener.run();
        }
    }

    /** Set by the wheel that shows this adapter. */
    public void setDataChangedListener(Runnable listener) {
        this.dataChangedListener = listener;
    }
}
