/*
 * Builds and shows an InkeCommonDialog in one call. The short overload forwards to the long one
 * with outside-tap cancelling turned on. The long one fills in the title, content, both button
 * labels and colours and the listener, hides the close icon, and then shows the dialog.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;

public class CommonDialogUtil {

    public static void showCommonDialog(
            Context context,
            String title,
            String content,
            String leftText,
            String rightText,
            int leftColor,
            int rightColor,
            InkeCommonDialog.CommonDialogListener listener) {
        // Passing true here lets a tap outside the dialog cancel it.
        showCommonDialog(context,
                title,
                content,
                true,
                leftText,
                rightText,
                leftColor,
                rightColor,
                listener);
    }

    public static void showCommonDialog(
            Context context,
            String title,
            String content,
            boolean isCancelable,
            String leftText,
            String rightText,
            int leftColor,
            int rightColor,
            InkeCommonDialog.CommonDialogListener listener
    ) {
        // With a null context nothing is built or shown, and the call just returns.
        if(context == null){
            return;
        }
        InkeCommonDialog commonDialog = new InkeCommonDialog(context);
        commonDialog.setDialogTitle(title);
        commonDialog.setDialogContent(content);
        commonDialog.setLeftButtonText(leftText);
        commonDialog.setRightButtonText(rightText);
        // A colour of -1 keeps the button's layout colour, because the dialog's colour setters
        // skip that value.
        commonDialog.setLeftTextColor(leftColor);
        commonDialog.setRightTextColor(rightColor);
        commonDialog.setOnBtnClickListener(listener);
        // The close icon is always hidden here, so it cannot be used to dismiss these dialogs.
        commonDialog.setCloseVisible(false);
        commonDialog.setCanceledOnTouchOutside(isCancelable);
        // Any exception thrown by show is caught and printed, so it never reaches the caller.
        try{
            commonDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
