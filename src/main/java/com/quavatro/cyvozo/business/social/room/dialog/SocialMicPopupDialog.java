/*
 * Shows a centered, wrap-content popup with the room creator's portrait, a title, a message and
 * cancel and confirm buttons, obtained through create and customised with the setters. Button
 * clicks reach onClick, which forwards them to the MicPopupListener but never dismisses the dialog
 * itself, so the listener decides whether to close it. initWindow, an override of CommonDialog,
 * sizes and centres the window and installs a back-key handler that dismisses unless
 * blockKeyDismiss is set.
 */
package com.quavatro.cyvozo.business.social.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class SocialMicPopupDialog extends CommonDialog {
    /**
     * When true, the back-key handler in initWindow skips its dismiss; this class only ever sets
     * it to false, so subclasses or package callers must set it.
     */
    protected boolean blockKeyDismiss;
    protected Button cancelButton;
    protected Button confirmButton;
    protected MicPopupListener btnClickListener;
    protected TextView contentView;
    protected SimpleDraweeView portraitView;
    protected TextView titleView;

    public SocialMicPopupDialog(Context context) {
        super(context);
        this.blockKeyDismiss = false;
        this.setContentView(R.layout.social_micpopup_dialog);
        this.titleView = (TextView) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.tv_title);
        this.contentView = (TextView) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.txt_content);
        this.cancelButton = (Button) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = (Button) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this);
        this.portraitView = (SimpleDraweeView) this.findViewById(R.id.iv_portrait);
        // The portrait comes from the shared RoomManager's creator; with no creator, no image load
        // is attempted and the view keeps its layout state.
        UserModel userModel = RoomManager.ins().creator;
        if(userModel != null) {
            ImageLoader2.loadImage(userModel.portrait, this.portraitView, R.drawable.default_head);
        }
    }

    @Override  // torviNor.widget.dialog.CommonDialog
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        this.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().y = 0;
        this.getWindow().setGravity(Gravity.CENTER);
        // The attributes are edited in place and then passed back, so the window applies the
        // wrap-content size, zero y offset and centre gravity.
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        // Only an Activity context becomes the owner activity; any other context leaves the owner
        // unset.
        if(context instanceof Activity) {
            this.setOwnerActivity(((Activity)context));
        }

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override  // android.content.DialogInterface$OnKeyListener
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Acts only on the first back-key event while the dialog is showing; repeat events
                // from holding the key are ignored.
                if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && SocialMicPopupDialog.this.isShowing()) {
                    if(!SocialMicPopupDialog.this.blockKeyDismiss) {
                        dialog.dismiss();
                    }
                }

                // Returning false leaves the event unconsumed, so the dialog's own key handling
                // still runs after this listener.
                return false;
            }
        });
    }

    /**
     * Plain factory; the caller still configures the dialog and shows it.
     */
    public static SocialMicPopupDialog create(Context context) {
        return new SocialMicPopupDialog(context);
    }

    public void hideTitle() {
        this.titleView.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    public void setCancelText(String cancelText) {
        this.cancelButton.setText(cancelText);
    }

    public void setConfirmTextColor(int color) {
        this.confirmButton.setTextColor(color);
    }

    public void setConfirmText(String confirmText) {
        this.confirmButton.setText(confirmText);
    }

    public void setOnBtnClickListener(MicPopupListener listener) {
        this.btnClickListener = listener;
    }

    /**
     * Neither branch dismisses. With no listener set, a confirm click does nothing, and clicks
     * from other ids are ignored.
     */
    @Override  // android.view.View$OnClickListener
    public void onClick(View v) {
        if(v.getId() == com.quavatro.cyvozo.base.ui.R.id.btn_cancel) {
            if(this.btnClickListener != null) {
                this.btnClickListener.onCancelClick(this);
            }
        }
        else if(v.getId() == com.quavatro.cyvozo.base.ui.R.id.btn_confirm && this.btnClickListener != null) {
            this.btnClickListener.onConfirmClick(this);
        }
    }

    /**
     * Both callbacks receive the dialog, so the handler can dismiss it or read it.
     */
    public interface MicPopupListener {
        void onCancelClick(SocialMicPopupDialog dialog);

        void onConfirmClick(SocialMicPopupDialog dialog);
    }
}
