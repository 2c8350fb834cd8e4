/*
 * Shows a web page in a full-screen dialog, with the URL taken from a string resource. Taps on the
 * close icon and the confirm button are reported to a listener. The dialog does not dismiss itself
 * on either tap; the listener receives the dialog so it can decide. The static show builds the
 * dialog, attaches the listener and shows it.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.tencent.smtt.sdk.WebView;

public class AgreementDialog extends CommonDialog {

    protected AgreementListener listener;

    private WebView webView;
    private ImageView closeView;
    private Button confirmButton;

    public AgreementDialog(Context context) {
        super(context, R.style.IngkeIphoneDialog);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // An empty ColorDrawable has no color, so only the layout's own background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        setContentView(R.layout.dialog_agreement);

        webView = findViewById(R.id.webview_content);
        webView.loadUrl(getContext().getString(R.string.url_inke_anchor));
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        closeView = findViewById(R.id.img_close_agreement);
        // The dialog itself handles both clicks in onClick.
        closeView.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public static void show(Context context, AgreementListener listener) {
        // A null context makes this return without creating a dialog. An exception from show is
        // printed and not passed on to the caller.
        if (context == null) {
            return;
        }
        AgreementDialog dialog = new AgreementDialog(context);
        dialog.setListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close_agreement) {
            // With no listener set, taps do nothing.
            if (listener != null) {
                listener.onClose(AgreementDialog.this);
            }
        } else if (id == R.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirm(AgreementDialog.this);
            }
        }
    }

    /**
     * 关闭/确认协议
     */
    public interface AgreementListener {
        void onClose(AgreementDialog dialog);

        void onConfirm(AgreementDialog dialog);
    }
}
