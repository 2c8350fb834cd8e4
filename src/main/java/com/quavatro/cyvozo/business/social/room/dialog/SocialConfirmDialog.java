/*
 * Builds a cancelable confirm dialog whose message can show an inline diamond icon where the
 * "@diamond" marker appears. The constructor inflates the layout and sends both buttons' clicks to
 * this dialog's onClick. setContentText turns the message into a spanned string.
 * setOnConfirmListener supplies the callback that onClick calls for the confirm button, just
 * before the dialog closes.
 */
package com.quavatro.cyvozo.business.social.room.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.CenteredImageSpan;

public class SocialConfirmDialog extends CommonDialog implements View.OnClickListener {
    private String diamondTag;
    protected InkeDialogOneButton.OnConfirmListener confirmListener;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    public SocialConfirmDialog(Context context) {
        super(context);
        // The marker that the icon span covers; indexOf finds only its first occurrence, so later
        // copies stay as plain text.
        this.diamondTag = "@diamond";
        this.setContentView(R.layout.social_confirm_dialog);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.contentView = (TextView) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.tv_content);
        this.confirmButton = (Button) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.btn_confirm);
        this.cancelButton = (Button) this.findViewById(com.quavatro.cyvozo.base.ui.R.id.btn_cancel);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    public void setContentText(String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.pay_diamond);
        // The icon is a fixed 16dp square, converted to pixels with the app context, so its size
        // does not follow the TextView's text size.
        int diamondImageSize = DensityUtils.dpToPx(AppContext.getContext(), 16.0f);
        drawable.setBounds(0, 0, diamondImageSize, diamondImageSize);
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
        // If the content lacks "@diamond", indexOf returns -1 and the text is shown without an icon.
        int diamondTagStart = content.indexOf(this.diamondTag);
        // The span covers exactly the tag characters, e.g. 0..8 for a leading "@diamond".
        if (diamondTagStart >= 0) {
            spannableStringBuilder.setSpan(centeredImageSpan, diamondTagStart, diamondTagStart + this.diamondTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.contentView.setText(spannableStringBuilder);
    }

    public void setOnConfirmListener(InkeDialogOneButton.OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View v) {
        // ClickUtils.isValidClick gates every click; a rejected click returns before the dismiss
        // below, so the dialog stays open and no callback fires.
        if(!ClickUtils.isValidClick(v)) {
            return;
        }

        // Cancel needs no callback of its own; it falls through to the shared dismiss.
        if(v.getId() == R.id.btn_confirm) {
            if(this.confirmListener != null) {
                this.confirmListener.onConfirm(this);
            }
        }
        else if(v.getId() == R.id.btn_cancel) {
        }

        // The dismiss runs after onConfirm has returned, so the listener still gets the dialog
        // before it closes.
        this.dismiss();
    }
}
