/*
 * Static helpers that build, configure and show the app's dialogs and popup tips in one call. Each
 * creates an InkeDialogOneButton, InkeDialogTwoButton, InkeAlertDialog, InputDialog or PopupTip,
 * applies texts, colors, sizes and cancel rules through setters, attaches the caller's listener
 * and shows it. The dialog helpers return early, or return null, on a null context and wrap show()
 * in a try that only prints the trace, so a failed show does not reach the caller; the
 * input-dialog helpers do neither. Several helpers forward to others with fixed arguments, while
 * BLOCK_BACK_KEY and dismissSafely support blocking and closing dialogs.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog.AlertButtonListener;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton.OnConfirmListener;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton.ClickListener;
import com.quavatro.cyvozo.base.ui.dialog.InputDialog.EditListener;
import com.quavatro.cyvozo.base.ui.view.PopupTip;

/**
 * 弹出框 帮助类
 * 
 */
public class DialogHelper {
    
	/**
	 * Shared key listener that lets a dialog ignore the back key; showBlockingConfirm attaches it,
	 * and callers may set it on their own dialogs since it holds no state.
	 */
	public static final DialogInterface.OnKeyListener BLOCK_BACK_KEY = new Dialog.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes a back-key event whose repeat count is 0, which includes the
			// first press, so the dialog's own back handling never sees it. Auto-repeated back
			// events and every other key return false and go on to default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	
	/**显示纯文字对话**/
    public static void showMessage(Context context, String msg)
    {
        if (context == null) {
            return;
        }
    
        // No title, button text or listener is set here, so the dialog keeps whatever defaults
        // InkeDialogOneButton supplies.
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setContent(msg);
        // Dialog.show can throw, for example a BadTokenException when the activity behind the
        // context is already finishing. The catch only logs, so the call returns normally whether
        // or not the dialog appeared.
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showMessageWithOk(Context context, String msg) {
		
		if (context == null) {
            return;
        }
    
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setContent(msg);
        // The button label comes from the confirm string resource of this UI module, looked up
        // through the caller's context.
        dlg.setBtnText(context.getResources().getString(R.string.confirm));
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**显示单个按钮对话框**/
    public static void showOneButton(Context context, String msg, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
    
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setContent(msg);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**显示单个按钮对话框 返回dialog对象**/
    public static InkeDialogOneButton showOneButtonDialog(Context context, String msg, OnConfirmListener listener)
    {
        // Unlike the void variants, this one reports a null context by returning null, so callers
        // must check the result before using it.
        if (context == null) {
            return null;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setContent(msg);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is returned even when show threw, so the caller may hold a dialog that is not
        // showing; dismissSafely copes with that because it checks isShowing first.
        return dlg;
    }
    /**显示单个按钮对话框**/
    public static void showOneButtonWithTitle(Context context, String title,String msg, String btn_text, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
    
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setTitle(title);
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 显示带标题的单个按钮对话框,设置按钮文字颜色和内容对齐方式
     * @param isTop 是否隐藏第一条线
     */
    public static void showStyledConfirm(Context context, String title, boolean isTop,int gravity,String msg, String btn_text,int btnColor,InkeDialogOneButton.OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        // The private subclass is used because the button color and content gravity are set
        // through fields that only a subclass of InkeDialogOneButton can reach.
        ConfirmStyledDialog dlg = new ConfirmStyledDialog(context);
        dlg.setTitle(title);
        // When isTop is true the first divider line is hidden; when false the layout's default
        // line stays.
        if(isTop) {
        	dlg.hideLineFirst();
        }
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setButtonTextColor(btnColor);
        // The gravity int goes straight to the content view's setGravity, so callers pass Android
        // Gravity constants such as Gravity.CENTER.
        dlg.setContentGravity(gravity);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**显示单个按钮对话框**/
    public static void showConfirmNoLine(Context context, String title,boolean isTop,String msg, String btn_text, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setTitle(title);
        // Same title, divider, text and button setup as showStyledConfirm, but on the plain
        // InkeDialogOneButton, so button color and content alignment stay at their defaults.
        if(isTop) {
        	dlg.hideLineFirst();
        }
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /***显示只有内容和确定按钮的对话框**/
    public static void showConfirmNoTitle(Context context,String msg, String btn_text, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        // The title row is hidden rather than set, leaving only the message and the single button.
        dlg.hideTitle();
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as the three-argument showConfirmNoTitle, with an extra color int handed to
     * setRightBtnTextColor for the dialog's button.
     */
    public static void showConfirmWithColor(Context context,String msg, String btn_text,int color, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.hideTitle();
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setRightBtnTextColor(color);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showUncancelableOneButton(Context context, String title,String msg, String btn_text, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setTitle(title);
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        // Only cancelling by touching outside is turned off; setCancelable is not called, so the
        // back key keeps the dialog's default behaviour.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示只有内容提示的阻塞型对话框
     */
    public static void showUncancelableNoTitle(Context context, String msg, String btn_text, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.hideTitle();
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setCanceledOnTouchOutside(false);
        // Together with the previous line this removes both outside-touch and back-key cancelling,
        // so the dialog closes only through its button handling.
        dlg.setCancelable(false);
        dlg.setOnConfirmListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示带标题的单按钮阻塞型对话框
     */
    public static void showBlockingConfirm(Context context, String title, String msg, String btn_text, OnConfirmListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogOneButton dlg = new InkeDialogOneButton(context);
        dlg.setTitle(title);
        dlg.setContent(msg);
        dlg.setBtnText(btn_text);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnConfirmListener(listener);
        // Instead of setCancelable(false), the shared BLOCK_BACK_KEY listener consumes the back
        // press. The cancelable flag keeps its default, and auto-repeated back events still reach
        // default handling.
        dlg.setOnKeyListener(BLOCK_BACK_KEY);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** Two-button confirmation with the callers' title and message; both buttons reach the listener. */
    public static void showConfirmNoTitle(Context context, String title, String msg, ClickListener listener) {
        // Pure forwarder; the null-context check and the try around show happen in showTwoButton.
        showTwoButton(context, title, msg, listener);
    }

    /**显示两个按钮的对话框**/
    public static void showTwoButton(Context context, String title, String msg, ClickListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogTwoButton dlg = new InkeDialogTwoButton(context);
        dlg.setTitle(title);
        dlg.setContent(msg);
        // Button labels are not set, so both buttons keep the texts InkeDialogTwoButton provides
        // by default.
        dlg.setOnBtnClickListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**显示两个按钮对话框，设置按钮文字**/
    public static void showTwoButtonLabels(Context context, String title, String msg, String left_str, String right_str, ClickListener listener)
    {
        if (context == null) {
            return;
        }
        
        InkeDialogTwoButton dlg = new InkeDialogTwoButton(context);
        dlg.setTitle(title);
        dlg.setContent(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setOnBtnClickListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**显示两个按钮的对话框**/
    public static void showAlert(Context context, String title, String msg,String left_str, String right_str, AlertButtonListener listener)
    {
        if (context == null) {
            return;
        }
        // InkeAlertDialog uses setTitleText and setContentText rather than setTitle and
        // setContent; auto-dismiss and outside-touch cancelling keep the dialog's defaults here.
        InkeAlertDialog dlg = new InkeAlertDialog(context);
        dlg.setTitleText(title);
        dlg.setContentText(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setOnBtnClickListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showAlertWithCancel(Context context, String title, String msg, boolean canceled, String left_str, String right_str, AlertButtonListener listener)
    {
        if (context == null) {
            return;
        }
        final InkeAlertDialog dlg = new InkeAlertDialog(context);
        dlg.setTitleText(title);
        dlg.setContentText(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setOnBtnClickListener(listener);
        // Auto-dismiss is switched off. Whatever closing after a click that flag governs is left
        // to the AlertButtonListener, which can call dismissSafely or dismiss on the dialog.
        dlg.setAutoDismiss(false);
        // canceled decides only whether a touch outside the dialog cancels it; the back key is not
        // affected by this flag.
        dlg.setCanceledOnTouchOutside(canceled);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showAlertWithColors(Context context, String title, String msg,
    		boolean canceled, String left_str, String right_str, int left_color, int right_color, AlertButtonListener listener) {
    	
        if (context == null) {
            return;
        }
		
        final InkeAlertDialog dlg = new InkeAlertDialog(context);
        dlg.setTitleText(title);
        dlg.setContentText(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setLeftBtnTextColor(left_color);
        dlg.setRightBtnTextColor(right_color);
        dlg.setOnBtnClickListener(listener);
        dlg.setAutoDismiss(false);
        dlg.setCanceledOnTouchOutside(canceled);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public static void showAlertWithSizes(Context context, float titleSize, float msgSize, String title, String msg,
    		boolean canceled, String left_str, String right_str, AlertButtonListener listener) {
    	
        if (context == null) {
            return;
        }
		
        final InkeAlertDialog dlg = new InkeAlertDialog(context);
        // Sizes are set next to their texts and passed through as floats; their unit is whatever
        // InkeAlertDialog's size setters apply.
        dlg.setTitleSize(titleSize);
        dlg.setTitleText(title);
        dlg.setContentSize(msgSize);
        dlg.setContentText(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setOnBtnClickListener(listener);
        dlg.setAutoDismiss(false);
        dlg.setCanceledOnTouchOutside(canceled);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    
    public static void showAlertFull(Context context, String title, float txtSize, int gravity, 
    		int msgColor, int left_btn_color, String msg, String left_str, AlertButtonListener listener) {
    	if (context == null) {
            return;
        }
    	// The arguments do not land where their names suggest. title becomes the content text and
    	// the title row is hidden. msg and msgColor label and color the left button, and left_str
    	// and left_btn_color do the same for the right button.
    	InkeAlertDialog dlg = new InkeAlertDialog(context);
    	dlg.setCancelable(true);
    	dlg.setAutoDismiss(false);
    	dlg.setContentText(title);
    	dlg.hideTitle();
    	dlg.setContentSize(txtSize);
    	dlg.setContentGravity(gravity);
    	dlg.setLeftBtnText(msg);
    	dlg.setLeftBtnTextColor(msgColor);
    	dlg.setRightBtnText(left_str);
    	dlg.setRightBtnTextColor(left_btn_color);
    	dlg.setOnBtnClickListener(listener);
    	dlg.setCanceledOnTouchOutside(true);
    	// This listener returns false for every key, so no key is consumed and the back key falls
    	// through to normal cancelling, which setCancelable(true) allows.
    	dlg.setOnKeyListener(new DialogInterface.OnKeyListener(){
    		@Override
    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    			return false;
    		}
    	});
    	
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A touch outside cannot cancel this dialog; back-key handling stays at InkeAlertDialog's
     * default.
     */
    public static void showAlertUncancelable(Context context, String title, String msg, String left_str, String right_str, AlertButtonListener listener) {
    	// Delegates to showAlertWithCancel with false as the canceled flag, so auto-dismiss stays
    	// off.
    	DialogHelper.showAlertWithCancel(context, title, msg, false, left_str, right_str, listener);
    }
    
    public static void showAlertColored(Context context, String title, String msg,
    		String left_str, String right_str, int left_color, int right_color, AlertButtonListener listener) {
    	
    	// Forwards with canceled fixed to true, so a touch outside cancels the dialog even though
    	// auto-dismiss is off.
    	DialogHelper.showAlertWithColors(context, title, msg, true, left_str, right_str, left_color, right_color, listener);
	}
    
	
    /**显示两个按钮的对话框**/
    public static Dialog createTwoButton(Context context, String msg, 
    		String left_str, String right_str, ClickListener listener)
    {
        if (context == null) {
            return null;
        }
        
        // Despite the name this shows the dialog as well as building it; the returned Dialog is
        // already on screen unless show threw.
        InkeDialogTwoButton dlg = new InkeDialogTwoButton(context);
        dlg.hideTitle();
        dlg.setContent(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setOnBtnClickListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlg;
    }
    
    /**
     * Title hidden and button labels left at their defaults; only the message and listener come
     * from the caller.
     */
    public static Dialog createSingleTwoButton(Context context,String msg,
    		ClickListener listener) {
    	
        if (context == null) {
            return null;
        }
        
        InkeDialogTwoButton dlg = new InkeDialogTwoButton(context);
        dlg.hideTitle();
        dlg.setContent(msg);
        dlg.setOnBtnClickListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlg;
	
    }
    
    /**
     * Same steps as createTwoButton; only the declared return type differs, so callers get
     * InkeDialogTwoButton setters without a cast.
     */
    public static InkeDialogTwoButton createTwoButtonWithLabels(Context context, String msg, String left_str, String right_str, ClickListener listener)
    {
        if (context == null) {
            return null;
        }
        
        InkeDialogTwoButton dlg = new InkeDialogTwoButton(context);
        dlg.hideTitle();
        dlg.setContent(msg);
        dlg.setLeftBtnText(left_str);
        dlg.setRightBtnText(right_str);
        dlg.setOnBtnClickListener(listener);
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlg;
    }
    
	/**
	 * 打开 到微信官网的提示框对话框
	 */
	public static void showWeixinPrompt(final Context context, final String msg) {
		if (context == null) {
			return;
		}

		// The tip title comes from the global_tip string resource, and the message text is the
		// caller's.
		DialogHelper.showTwoButton(context,
				context.getResources().getString(R.string.global_tip), msg,
				new ClickListener() {
					@Override
					public void onConfirm(InkeDialogTwoButton dialog) {
						// Confirm opens the fixed web address through an ACTION_VIEW intent, which
						// the system hands to whatever app handles such links.
						Uri uri = Uri.parse("http://weixin.qq.com");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// ActivityNotFoundException is thrown when no installed app handles the
						// intent; it is only logged, and the dialog still closes below.
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						// Both buttons dismiss explicitly, so the dialog closes on either choice
						// whatever the two-button dialog's own click handling does.
						dialog.dismiss();
					}

					@Override
					public void onCancel(InkeDialogTwoButton dialog) {
						dialog.dismiss();
					}
				});
	}
	
	
	/**
	 * 显示 提示框
	 */
	public static PopupTip showPopupTip(final Activity context, View anchor, String text, boolean canceled, int gravity) {
		// PopupTip.create runs outside the try, so failures while building the tip reach the
		// caller; only show is guarded. There is no null check on the activity.
		PopupTip tip = PopupTip.create(context, R.layout.popup_tip, canceled, gravity);
		try {
			tip.show(anchor, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
	
	public static PopupTip showPopupWithLayout(final Activity context, int layoutId, View anchor, String text, boolean canceled, int gravity) {
		// Same as showPopupTip except the caller chooses the layout resource instead of popup_tip.
		PopupTip tip = PopupTip.create(context, layoutId, canceled, gravity);
		try {
			tip.show(anchor, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
	
	/**
	 * 显示 限时提示框
	 */
	public static PopupTip showPopupDelayed(final Activity context, View anchor, String text, boolean canceled, int gravity, 
			int layoutId, int xoff) {
		
		PopupTip tip = PopupTip.create(context, layoutId, canceled, gravity);
		try {
			// Uses showTimed with a fixed 3000 and the caller's xoff instead of show. The tip is
			// returned at once, before that period ends.
			tip.showTimed(anchor, text, 3000, xoff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
	
	public static PopupTip showPopupWithOffset(final Activity context, View anchor, String text, int yoff, boolean canceled, int gravity) {
		PopupTip tip = PopupTip.create(context, R.layout.popup_tip, canceled, gravity);
		// The vertical offset must be set before show, because show positions the tip against the
		// anchor.
		tip.setYOffset(yoff);
		try {
			tip.show(anchor, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
	
	public static PopupTip showPopupWithOffsetAndLayout(final Activity context, View anchor, 
			String text, int yoff, boolean canceled, int gravity, int layout) {
		
		// The default popup_tip layout is always passed, and the caller's layout goes in as the
		// extra fifth argument of this create overload.
		PopupTip tip = PopupTip.create(context, R.layout.popup_tip, canceled, gravity, layout);
		tip.setYOffset(yoff);
		try {
			tip.show(anchor, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
	
	public static void showInputDialog(Context context, String title, int max,
			String content, String tip, int minLine,
			EditListener listener) {
		
		// No null-context check and no try around show here, so exceptions from building or
		// showing the input dialog propagate to the caller.
		InputDialog dialog = new InputDialog(context);
		dialog.setBarTitle(title);
		dialog.setMaxLength(max);
		dialog.setMinLines(minLine);
		dialog.setInputText(content, new Object[0]);
		dialog.setTipText(tip);
		dialog.setOnEditListener(listener);
		// applyHintStyle is called after the text and tip are set; showInputDialogWithFlag does
		// not call it.
		dialog.applyHintStyle();
		dialog.show();
	}
	
	public static void showInputDialogWithFlag(Context context, String title, int max, String content,
			String tip, int minLine, boolean showFlag, EditListener listener) {
		
		InputDialog dialog = new InputDialog(context);
		dialog.setBarTitle(title);
		dialog.setMaxLength(max);
		// Adds the caller's showFlag through setShowCount; otherwise the setup matches
		// showInputDialog, apart from applyHintStyle.
		dialog.setShowCount(showFlag);
		dialog.setMinLines(minLine);
		dialog.setInputText(content, new Object[0]);
		dialog.setTipText(tip);
		dialog.setOnEditListener(listener);
		dialog.show();
	}
	
	/**
	 * 显示指定位置TIP
	 */
	public static PopupTip showPopupAtPosition(final Activity context, View anchor, String text, boolean canceled, int gravity,int layoutId, int x, int y) {
		PopupTip tip = PopupTip.create(context, layoutId, canceled, gravity);
		try {
			// x and y go to showAtPosition together with the anchor instead of the show call used
			// by the other popup helpers.
			tip.showAtPosition(anchor, text,x,y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
	
	/**
	 * 关闭对话框
	 */
	public static void dismissSafely(final Dialog dialog){
		try{
			// The null and isShowing checks make this a no-op for a null dialog, for one never
			// shown, or for one already dismissed. The catch covers dismiss failing when the
			// window is already gone.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Private subclass used only by showStyledConfirm to reach the button and content fields
	 * inherited from InkeDialogOneButton; nested access lets the helper call its private members.
	 */
	private static class ConfirmStyledDialog extends InkeDialogOneButton{

		private ConfirmStyledDialog(Context context) {
			super(context);
		}
		/**
		 * The color int goes straight to setTextColor on the confirm button field.
		 */
		private void setButtonTextColor(int color){
			btn_confirm.setTextColor(color);
		}
		
		private void setContentGravity(int gravity) {
			txt_content.setGravity(gravity);
		}
	}
}
