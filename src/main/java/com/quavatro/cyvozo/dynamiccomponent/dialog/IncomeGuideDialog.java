/*
 * Shows a dialog that points the user to the income guide. It offers a close icon and a button
 * that opens the guide URL, taken from ShortVideoRecordManager, in a web page tagged with the
 * source "feed".
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.utils.WebViewLauncher;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 引导收益开通dialog
 */
public class IncomeGuideDialog extends CommonDialog {

    /**
     * Content and listeners are set up in the constructor, so the dialog is ready before show.
     * Either button dismisses it.
     */
    public IncomeGuideDialog(final Context context) {
        super(context);
        setContentView(R.layout.component_dialog_income_guide);

        ImageView closeImageView = (ImageView) findViewById(R.id.close);
        Button moreButton = (Button) findViewById(R.id.income_guide_more);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ShortVideoRecordManager.getInstance().getIncomeGuideUrl();
                // When the URL is empty, no page opens, but the dialog is still dismissed.
                if (!TextUtils.isEmpty(url)) {
                    WebKitParam webKitParam = new WebKitParam(url);
                    webKitParam.setFrom("feed");
                    WebViewLauncher.open(context, webKitParam);
                }
                dismiss();
            }
        });
    }
}
