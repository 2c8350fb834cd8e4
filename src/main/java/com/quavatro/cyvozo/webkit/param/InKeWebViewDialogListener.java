/*
 * Holds optional callbacks for an InKeWebDialog: four Android DialogInterface listeners and four
 * RxJava actions, three of which receive the dialog itself. Every field is public and mutable, and
 * the no-argument constructor leaves them all null, so any code invoking one must check it first.
 */
package com.quavatro.cyvozo.webkit.param;

import android.content.DialogInterface;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import rx.functions.Action0;
import rx.functions.Action1;

public class InKeWebViewDialogListener implements ProguardKeep {
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnShowListener onShowListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public Action0 mDismissListener;
    public Action1<InKeWebDialog> onCloseBtnClickListener;
    public Action1<InKeWebDialog> onBackPressedListener;
    public Action1<InKeWebDialog> onJSCloseCalled;

    /**
     * Leaves every listener null; callers then assign only the fields they need.
     */
    public InKeWebViewDialogListener() {

    }

    /**
     * Arguments map one to one onto the fields in declaration order. Three parameters share the
     * type Action1<InKeWebDialog>, so swapping them still compiles and silently rewires the
     * callbacks.
     */
    public InKeWebViewDialogListener(DialogInterface.OnCancelListener onCancelListener,
                                     DialogInterface.OnShowListener onShowListener,
                                     DialogInterface.OnDismissListener onDismissListener,
                                     DialogInterface.OnKeyListener onKeyListener,
                                     Action0 mDismissListener,
                                     Action1<InKeWebDialog> onCloseBtnClickListener,
                                     Action1<InKeWebDialog> onBackPressedListener,
                                     Action1<InKeWebDialog> onJSCloseCalled) {

        this.onCancelListener = onCancelListener;
        this.onShowListener = onShowListener;
        this.onDismissListener = onDismissListener;
        this.onKeyListener = onKeyListener;
        this.mDismissListener = mDismissListener;
        this.onCloseBtnClickListener = onCloseBtnClickListener;
        this.onBackPressedListener = onBackPressedListener;
        this.onJSCloseCalled = onJSCloseCalled;
    }
}
