package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of text items across the bottom of the screen with a cancel row under them; a click on
 * an item closes the sheet and hands the item's text to the listener.
 */
public class BottomItemSheetDialog extends InkeBaseBottomSheetDialog {

    /** One row of the sheet: its text and the colour the text is drawn in. */
    public static class SheetItem {
        public final String text;
        public final int color;

        public SheetItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onItemClick(String text);
    }

    private LinearLayout itemsContainer;
    private final List<SheetItem> items = new ArrayList<>();
    private OnSheetItemClickListener listener;

    public BottomItemSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_item_sheet;
    }

    @Override
    protected void initViews() {
        itemsContainer = (LinearLayout) findViewById(R.id.bottom_sheet_items);
        findViewById(R.id.bottom_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setItems(List<SheetItem> sheetItems, OnSheetItemClickListener clickListener) {
        this.listener = clickListener;
        items.clear();
        if (sheetItems != null) {
            items.addAll(sheetItems);
        }
        itemsContainer.removeAllViews();
        for (final SheetItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.text);
            row.setTextColor(item.color);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getContext().getResources().getDisplayMetrics());
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(item.text);
                    }
                }
            });
            itemsContainer.addView(row);
        }
    }

    public List<SheetItem> getItems() {
        return items;
    }
}
