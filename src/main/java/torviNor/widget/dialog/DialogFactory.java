/*
 * Builds, fills and shows a title-less two-button dialog in one call, returning it so the caller
 * can keep it or dismiss it.
 */
package torviNor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * Description: 创建对话框的工厂类
 */
public class DialogFactory {

    /**
     * 返回一个两按钮的基础 Dialog 实例
     *
     * @param content 对话框的内容
     * @param cancel 取消按钮的文字
     * @param confirm 确定按钮的文字
     * @param listener InkeDialogTwoButton.OnButtonClickListener
     * @return 生成的 InkeDialogTwoButton
     */
    public static Dialog createTwoButtonDialog(Context context, String content, String cancel,
                                               String confirm, InkeDialogTwoButton.OnButtonClickListener listener) {
        // A null context yields null instead of a dialog, so callers must check the result.
        if (context == null) {
            return null;
        }

        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.hideTitle();
        dialog.setContent(content);
        dialog.setCancelText(cancel);
        dialog.setConfirmText(confirm);
        dialog.setOnBtnClickListener(listener);


        try {
            // A non-Activity context switches to the system alert window type, which needs the
            // overlay permission. Any failure while showing is printed, and the dialog is returned
            // anyway, possibly not showing.
            if (!(context instanceof Activity)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }
}
