/*
 * A centered tip dialog with a title, content text and cancel and confirm buttons, wired the same
 * way as InkeDialogTwoButton but on its own layout. Taps route by view id to a ClickListener whose
 * two callbacks are both abstract, so the dialog closes on a button only if the listener dismisses
 * it. initWindow centers the window, sizes it to its content, binds an owning Activity and lets
 * back dismiss unless fromBackToShow is true.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import torviNor.widget.dialog.CommonDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class TipPushDialog
  extends CommonDialog
{
  protected Button cancelButton;
  protected Button confirmButton;
  /**
   * Starts false; when true, the back-key handler in initWindow leaves the dialog open.
   */
  protected boolean fromBackToShow = false;
  /**
   * Null until setOnBtnClickListener; without it the buttons do nothing.
   */
  protected ClickListener listener;
  protected TextView titleView;
  protected TextView contentView;
  
  public TipPushDialog(Context context)
  {
    super(context);
    setContentView(R.layout.tip_push_dialog);
    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.contentView = ((TextView)findViewById(R.id.txt_content));
    this.cancelButton = ((Button)findViewById(R.id.btn_cancel));
    this.cancelButton.setOnClickListener(this);
    this.confirmButton = ((Button)findViewById(R.id.btn_confirm));
    this.confirmButton.setOnClickListener(this);
  }
  
  protected void initWindow(Context context)
  {
    boolean isActivity = context instanceof Activity;
    setCanceledOnTouchOutside(true);
    getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(Gravity.CENTER);
    // Writing the attributes back applies the wrap-content size, zero offset and centered gravity.
    getWindow().setAttributes(getWindow().getAttributes());
    if (isActivity) {
      setOwnerActivity((Activity)context);
    }
    setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        // Acts only on the first back event of a press while showing; returning false leaves the
        // key reported as unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (TipPushDialog.this.isShowing()) && (!TipPushDialog.this.fromBackToShow)) {
          dialog.dismiss();
        }
        return false;
      }
    });
  }
  
  public void setTitleText(String title)
  {
    this.titleView.setText(title);
  }
  
  public void setContentText(String content)
  {
    this.contentView.setText(content);
  }
  
  public void setCancelText(String text)
  {
    this.cancelButton.setText(text);
  }

  public void setConfirmText(String text)
  {
    this.confirmButton.setText(text);
  }
  
  public void setOnBtnClickListener(ClickListener clickListener)
  {
    this.listener = clickListener;
  }
  
  public void onClick(View view)
  {
    int id = view.getId();
    // Neither callback has a default, so a tap never dismisses by itself; the listener decides.
    if (id == R.id.btn_cancel)
    {
      if (this.listener != null) {
        this.listener.onCancel(this);
      }
    }
    else if (id == R.id.btn_confirm) {
      if (this.listener != null) {
        this.listener.onConfirm(this);
      }
    }
  }
  
  public static abstract interface ClickListener
  {
    public abstract void onCancel(TipPushDialog dialog);
    
    public abstract void onConfirm(TipPushDialog dialog);
  }
}
