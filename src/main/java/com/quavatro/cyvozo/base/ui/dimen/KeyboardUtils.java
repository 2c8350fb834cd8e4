/*
 * Hides or shows the soft keyboard through the InputMethodManager system service. Each hide
 * variant gets the window token from a different source: an activity's focused view, a given
 * token, or an EditText. Most methods catch and print any exception, so a failure does not reach
 * the caller.
 */
package com.quavatro.cyvozo.base.ui.dimen;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 隐藏/显示虚拟悬浮键盘
 */
public class KeyboardUtils {

	/**
	 * 在activity中 隐藏悬浮键盘
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			View view = activity.getCurrentFocus();
			// With no focused view there is no window token, so nothing is hidden.
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED, as
				// showKeyboard does.
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在activity中 隐藏悬浮键盘 （这将隐藏指定的window中的键盘）
	 */
	public static void hideKeyboardFromWindow(Activity activity, IBinder token) {
		// A null activity throws inside the try and is only printed.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏 悬浮键盘 。此处token 可有edittext 调用getWindowToken() 得到
	 */
	public static void hideKeyboardFromToken(IBinder token, Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏 悬浮键盘 。此处token 可由view 调用getWindowToken() 得到
	 * 
	 * @param view
	 *            ： 隐藏悬浮键盘界面的view。如 EditText
	 */
	public static void hideKeyboardFromView(EditText view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This method has no catch, so a null view or context throws to the caller.
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 主动 显示 悬浮键盘
	 * 
	 * @param edittext
	 *            为键盘输入信息定位的edittext
	 * @return 显示是否成功
	 */
	public static boolean showKeyboard(Context context, EditText edittext) {
		try {
			// The field is made focusable and given focus first, so the keyboard opens for it.
			edittext.setFocusable(true);
			edittext.setFocusableInTouchMode(true);
			edittext.requestFocus();
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Returns the manager's own result. SHOW_FORCED keeps the keyboard open until it is
			// hidden explicitly.
			return imm.showSoftInput(edittext,
					InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
