/*
 * Shows a cancelable dialog pinned to the bottom of the window, with one tappable row per
 * ConfirmItem added below a cancel text. Tapping a row hands the dialog and that item to the
 * item's action, and tapping cancel dismisses the dialog.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.R;

public class IMChatListConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared by every ConfirmItem: each new item takes the current value and then increments it,
     * so ids run 1, 2, 3 and onward for the whole process.
     */
    private static int idCounter = 1;

    public static class ConfirmItem {
        public String label;
        public ConfirmAction action;
        int id = idCounter++;
    }

    public interface ConfirmAction {
        /**
         * Receives the dialog and the tapped ConfirmItem as tag; onClick does not dismiss after
         * calling it, so each action must close the dialog itself.
         */
        void onConfirm(Dialog dlg, Object tag);
    }

    public IMChatListConfirmDialog(Context context, ConfirmItem... items) {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.dialog_delete_confirm);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        TextView textView = (TextView) findViewById(R.id.txt_cancel);
        textView.setOnClickListener(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_root);
        for (ConfirmItem item : items) {
            IMChatListItemView itemView = new IMChatListItemView(context);
            itemView.setTag(item);
            itemView.setmStr(item.label);
            itemView.setId(item.id);
            itemView.setOnClickListener(this);
            layout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows carry their ConfirmItem as tag and take this branch; the cancel text gets no tag
        // here and is matched by its id instead.
        if (v.getTag() != null && v.getTag() instanceof ConfirmItem) {
            ConfirmItem item = (ConfirmItem) v.getTag();
            item.action.onConfirm(this, item);
        } else if (v.getId() == R.id.txt_cancel) {
            dismiss();
        }
    }
}
