/*
 * Two-button confirm dialog built on CommonDialog, with an optional title, scrollable content and
 * a close icon. The constructor inflates the layout, looks up the views and routes clicks on the
 * content, close icon and both buttons to onClick. onClick passes left and right clicks to a
 * CommonDialogListener and dismisses on the close icon. The setters only change views that already
 * exist, so they can be called in any order before show.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class InkeCommonDialog extends CommonDialog {
    protected ImageView closeIcon;
    protected TextView titleView;
    protected TextView contentView;
    protected Button leftButton;
    protected Button rightButton;
    protected CommonDialogListener listener;

    public InkeCommonDialog(Context context) {
        super(context, R.style.InkeCommonDialog);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        this.getWindow().setDimAmount(0f);
        setContentView(R.layout.dialog_comon_inke);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        closeIcon = (ImageView) findViewById(R.id.iv_dialog_close);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);
        // Long content can scroll inside its TextView. The content view is also routed to onClick,
        // but onClick has no branch for its id, so taps on it do nothing.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        contentView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    public void setDialogTitle(String title){
        // A null or empty title hides the title view. A later non-empty title sets the text but
        // does not make the view visible again.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setVisibility(View.GONE);
        }
    }

    public void setDialogContent(String content){
        contentView.setText(content);
    }

    public void setContentTextSize(float size){
        // The size is in dp, and zero or negative sizes are ignored.
        if(contentView != null && size > 0){
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setLeftButtonText(String text){
        leftButton.setText(text);
    }

    public void setRightButtonText(String text){
        rightButton.setText(text);
    }

    public void setLeftTextColor(int colorID){
        // -1 means keep the current colour. Any other value goes straight to setTextColor as a
        // colour value, not as a resource id.
        if(colorID != -1){
            leftButton.setTextColor(colorID);
        }
    }

    public void setRightTextColor(int colorID){
        if(colorID != -1){
            rightButton.setTextColor(colorID);
        }
    }

    /**
     * 设置按钮接口
     */
    public void setOnBtnClickListener(CommonDialogListener listener){
        this.listener = listener;
    }

    /**
     * 是否可以关闭
     */
    public void setCloseVisible(boolean visible){
        if(visible){
            closeIcon.setVisibility(View.VISIBLE);
        }else{
            closeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The buttons do not dismiss the dialog themselves; the listener receives the dialog and
     * decides. With no listener set, button taps do nothing. Only the close icon dismisses here.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_dialog_left) {
            if (listener != null) {
                listener.onLeftClick(this);
            }
        } else if (id == R.id.btn_dialog_right) {
            if (listener != null) {
                listener.onRightClick(this);
            }
        } else if (id == R.id.iv_dialog_close) {
            this.dismiss();
        }

    }

    /**
     * Each callback receives the dialog, so the handler can dismiss it or read from it.
     */
    public interface CommonDialogListener {

        void onLeftClick(InkeCommonDialog dialog);

        void onRightClick(InkeCommonDialog dialog);

    }

}
