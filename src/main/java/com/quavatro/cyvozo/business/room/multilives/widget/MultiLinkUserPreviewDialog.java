package com.quavatro.cyvozo.business.room.multilives.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * The viewer's camera settings before linking; closed with either button.
 */
public class MultiLinkUserPreviewDialog extends Dialog {

    public MultiLinkUserPreviewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_link_invite);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.multi_link_preview_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
