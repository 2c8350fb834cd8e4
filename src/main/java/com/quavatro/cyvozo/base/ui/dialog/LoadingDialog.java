/*
 * A loading dialog with one subtitle line. It tells an optional custom listener after each dismiss
 * call.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import torviNor.widget.dialog.CommonDialog;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class LoadingDialog
  extends CommonDialog
{
  private DismissListener dismissListener;
  private Handler handler = null;
  private TextView subtitleView;
  
  public LoadingDialog(Context context)
  {
    super(context);
    setContentView(R.layout.dialog_loading);
    this.subtitleView = ((TextView)findViewById(R.id.subtitle));
    this.handler = new Handler();
  }
  
  public void setSubtitle(String subtitle)
  {
    this.subtitleView.setText(subtitle);
  }
  
  /**
   * super.dismiss runs first, so the listener sees the dialog already closed; it fires on every
   * call, even when the dialog was not showing.
   */
  public void dismiss()
  {
    super.dismiss();
    if (this.dismissListener != null) {
      this.dismissListener.onDismiss();
    }
  }
  
  public void setCustomDismissListener(DismissListener listener)
  {
    this.dismissListener = listener;
  }
  
  public static abstract interface DismissListener
  {
    public abstract void onDismiss();
  }
}
