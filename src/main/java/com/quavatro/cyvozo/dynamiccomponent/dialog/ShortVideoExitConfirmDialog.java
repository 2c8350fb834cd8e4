/*
 * Bottom-anchored dialog offering three choices when leaving short video editing: record again,
 * exit, or cancel. All three rows report their view id to one ItemClickListener, and the dialog
 * dismisses itself after any tap, so the listener does not need to close it.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavatro.cyvozo.dynamiccomponent.R;

/**
 * 退出短视频编辑确认 dialog
 */
public class ShortVideoExitConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView reRecordText;
    private TextView exitText;
    private TextView cancelText;
    private ItemClickListener clickListener;

    public ShortVideoExitConfirmDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.component_short_video_exit_confirm_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // An empty ColorDrawable replaces the window background so only the layout's own
        // background shows, and bottom gravity places the dialog at the screen's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable());
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        reRecordText = (TextView) findViewById(R.id.txt_re_record);
        reRecordText.setOnClickListener(this);
        exitText = (TextView) findViewById(R.id.txt_exit);
        exitText.setOnClickListener(this);
        cancelText = (TextView) findViewById(R.id.txt_cancel);
        cancelText.setOnClickListener(this);
    }

    /**
     * Looks the id up in the dialog's content, so it can recolour any of the three rows; an id not
     * found in the layout is ignored.
     */
    public void setItemTextColor(int id, int color) {
        TextView textView = (TextView) findViewById(id);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setClickOperListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss and receives this dialog; with no listener set, a tap
        // still closes the dialog.
        if (clickListener != null) {
            clickListener.onItemClick(v.getId(), this);
        }
        dismiss();
    }

    public interface ItemClickListener {
        /**
         * resourceId is the tapped view's id, for example R.id.txt_exit, for the listener to
         * compare against.
         */
        void onItemClick(int resourceId, Dialog dialog);
    }
}
