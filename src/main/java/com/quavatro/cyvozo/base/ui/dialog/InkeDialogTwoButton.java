/*
 * A centered confirmation dialog with a title, a content text and a cancel and a confirm button.
 * The constructor inflates the layout and passes the dialog itself as the click listener for both
 * buttons. onClick then routes each tap by view id to the ClickListener stored through
 * setOnBtnClickListener. When initWindow runs, it sizes the window to its content, centers it,
 * binds the owning Activity when the context is one, and installs a back-key handler that
 * dismisses unless isFromBackToShow is set.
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

public class InkeDialogTwoButton
  extends CommonDialog
{
  protected Button btn_cancel;
  protected Button btn_confirm;
  /**
   * When true, the back-key handler installed in initWindow leaves the dialog open on a back
   * press; it starts false.
   */
  protected boolean isFromBackToShow = false;
  /**
   * Null until setOnBtnClickListener is called; with no listener, tapping either button does
   * nothing, not even dismiss.
   */
  protected ClickListener mOnClickListener;
  protected TextView txt_content;
  protected TextView txt_title;
  
  public InkeDialogTwoButton(Context context)
  {
    super(context);
    setContentView(R.layout.dialog);
    this.txt_title = ((TextView)findViewById(R.id.tv_title));
    this.txt_content = ((TextView)findViewById(R.id.txt_content));
    this.btn_cancel = ((Button)findViewById(R.id.btn_cancel));
    this.btn_cancel.setOnClickListener(this);
    this.btn_confirm = ((Button)findViewById(R.id.btn_confirm));
    this.btn_confirm.setOnClickListener(this);
  }
  
  public void setFromBackToShow(boolean isFromBackToShow)
  {
    this.isFromBackToShow = isFromBackToShow;
  }
  
  protected void initWindow(Context context)
  {
    boolean isActivity = context instanceof Activity;
    setCanceledOnTouchOutside(true);
    getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(Gravity.CENTER);
    // Writing the attributes back is what applies the changed width, height, offset and gravity to
    // the window.
    getWindow().setAttributes(getWindow().getAttributes());
    if (isActivity) {
      setOwnerActivity((Activity)context);
    }
    setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        // Only the first event of a press (repeat count 0) counts, so holding the key dismisses at
        // most once; returning false reports the key as unhandled either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (InkeDialogTwoButton.this.isShowing()) && (!InkeDialogTwoButton.this.isFromBackToShow)) {
          dialog.dismiss();
        }
        return false;
      }
    });
  }
  
  public static InkeDialogTwoButton newInstance(Context context)
  {
    return new InkeDialogTwoButton(context);
  }
  
  public void hideTitle()
  {
    this.txt_title.setVisibility(View.GONE);
  }
  
  public void setTitle(String title)
  {
    this.txt_title.setText(title);
  }
  
  public void setContent(String content)
  {
    this.txt_content.setText(content);
  }
  
  public void setLeftBtnText(String text)
  {
    this.btn_cancel.setText(text);
  }
  
  public void setRightBtnTextColor(int color)
  {
    this.btn_confirm.setTextColor(color);
  }
  
  public void setRightBtnText(String text)
  {
    this.btn_confirm.setText(text);
  }
  
  public void setOnBtnClickListener(ClickListener listener)
  {
    this.mOnClickListener = listener;
  }
  
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.btn_cancel)
    {
      // With a listener set, cancel dismisses only through the default onCancel; a listener that
      // overrides it must call dismiss itself to close the dialog.
      if (this.mOnClickListener != null) {
        this.mOnClickListener.onCancel(this);
      }
    }
    else if (id == R.id.btn_confirm) {
      if (this.mOnClickListener != null) {
        this.mOnClickListener.onConfirm(this);
      }
    }
  }
  
  public static abstract interface ClickListener
  {
    /** Cancel closes the dialog unless the listener says otherwise, so a confirm-only lambda fits. */
    public default void onCancel(InkeDialogTwoButton dialog) {
      dialog.dismiss();
    }
    
    /**
     * Has no default, so after a confirm tap the dialog stays open unless the listener dismisses
     * it.
     */
    public abstract void onConfirm(InkeDialogTwoButton dialog);
  }
}
