/*
 * Shows a bottom sheet of message actions (save, copy, delete, cancel) for one chat message. The
 * constructor pins the window to the bottom, lets back or an outside touch cancel it, and wires
 * each action text to this dialog. showItems reveals the chosen actions by their view ids. A tap
 * on any action maps the view id back to a ClickItemType, passes it with the dialog and message to
 * the listener if one is set, and then dismisses.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;

public class IMChatMsgOperDialog extends Dialog implements View.OnClickListener{

    protected UiMessageEntity message;
    private TextView saveView;
    private TextView copyView;
    private TextView cancelView;
    private TextView deleteView;

    private OperListener listener;

    public IMChatMsgOperDialog(Context context, UiMessageEntity msg) {
        super(context, R.style.BottomShowDialog);
        message = msg;
        setContentView(R.layout.dialog_chatmsg_oper);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // An empty ColorDrawable is transparent, so only the layout's own background shows around
        // the sheet.
        window.setBackgroundDrawable(new ColorDrawable());
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        deleteView = (TextView) findViewById(R.id.txt_delete);
        deleteView.setOnClickListener(this);
        copyView= (TextView) findViewById(R.id.txt_copy_content);
        copyView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.txt_save);
        saveView.setOnClickListener(this);

    }

    public void setItemTextColor(int color){
      saveView.setTextColor(color);
      copyView.setTextColor(color);
      cancelView.setTextColor(color);
      deleteView.setTextColor(color);
    }

    /**
     * Sets each listed item's view visible and skips types whose id has no view in this layout. It
     * never hides anything, so visibility only accumulates across calls.
     */
    public void showItems(ClickItemType... types){
        for (ClickItemType type : types) {
            View v = findViewById(type.resId);
            if(v != null){
                v.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Ties each action to its view id. LINE is a divider id with no click listener here, and
     * UNKNOWN is what getType returns for an id that matches no other constant.
     */
    public enum ClickItemType{
        SAVE(R.id.txt_save),COPY(R.id.txt_copy_content),DELETE(R.id.txt_delete),LINE(R.id.line_copy_content),CANCEL(R.id.txt_cancel),
        UNKNOWN(0);

        int resId;

        ClickItemType(int id) {
            resId = id;
        }

        public static ClickItemType getType(int id){
            for (int i = 0; i < ClickItemType.values().length; i++) {
                if(ClickItemType.values()[i].resId == id){
                    return ClickItemType.values()[i];
                }
            }
            return UNKNOWN;
        }
    }


    public void setClickOperListener(OperListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onItemClick(ClickItemType.getType(v.getId()),this,message);
        }
        // Dismissal follows every tap, even when no listener is set, so a listener cannot keep the
        // dialog open.
        dismiss();
    }


    public interface  OperListener{
        void onItemClick(ClickItemType id, Dialog dialog, UiMessageEntity msg);
    }
}
