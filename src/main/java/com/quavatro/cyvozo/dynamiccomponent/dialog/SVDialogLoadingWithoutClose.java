/*
 * Loading dialog that shows only a message, with no button. Its layout, cancel settings and
 * dismiss forwarding are applied in onCreate, so the message and listener given to the constructor
 * take effect when the dialog is first shown. With no close control, it closes only through a
 * dismiss from code or through cancel where the listener allows it.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;

public class SVDialogLoadingWithoutClose extends CommonDialog {
    private LoadingDialogListener listener;
    private TextView loadingText;
    private CharSequence message;

    public SVDialogLoadingWithoutClose(Context context, CharSequence message, LoadingDialogListener listener) {
        this(context, R.style.ShortVideoEditDialog);
        this.message = message;
        this.listener = listener;
    }

    /**
     * Private, so every instance gets the ShortVideoEditDialog style through the public
     * constructor.
     */
    private SVDialogLoadingWithoutClose(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.component_dialog_short_video_loading_without_close);
        loadingText = (TextView) findViewById(R.id.loading_text);
        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
        if (listener != null) {
            setCancelable(listener.isCancelable());
            setCanceledOnTouchOutside(listener.isCanceledOnTouchOutside());
        }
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
