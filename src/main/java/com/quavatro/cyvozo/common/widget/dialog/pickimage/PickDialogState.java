/*
 * Static state shared by the picking dialogs: the owner activity and the stack of open dialogs.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Dialog;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;

import java.util.Stack;

public class PickDialogState {
    public static CyvoZoBaseActivity currentActivity = null;
    public static Stack<Dialog> dialogStack = null;
}
