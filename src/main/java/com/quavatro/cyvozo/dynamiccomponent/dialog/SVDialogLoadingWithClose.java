/*
 * Loading dialog with message text and a close icon, set up lazily: the constructor only stores
 * the message and listener, and onCreate applies the layout, cancel settings and callbacks when
 * the dialog is first shown. The close icon does not dismiss the dialog; it only calls the
 * listener's onCloseClick, which decides what happens. Every dismissal is forwarded to the
 * listener's onDismiss.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;

public class SVDialogLoadingWithClose extends CommonDialog {
    private LoadingDialogListener listener;
    private TextView loadingText;
    private CharSequence message;
    private ImageView closeButton;

    public SVDialogLoadingWithClose(Context context, CharSequence message, LoadingDialogListener listener) {
        // Always uses the ShortVideoEditDialog style; the private two-argument constructor is
        // reached only through here.
        this(context, R.style.ShortVideoEditDialog);
        this.message = message;
        this.listener = listener;
    }

    private SVDialogLoadingWithClose(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.component_dialog_short_video_loading_with_close);
        loadingText = (TextView) findViewById(R.id.loading_text);
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
        // With no listener the dialog keeps its base class's default cancel settings.
        if (listener != null) {
            setCancelable(listener.isCancelable());
            setCanceledOnTouchOutside(listener.isCanceledOnTouchOutside());
        }
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        // Replaces any dismiss listener set on this dialog before onCreate runs.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }
}
