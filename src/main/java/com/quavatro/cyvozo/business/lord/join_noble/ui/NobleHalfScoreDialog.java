/*
 * Dialog that shows two score lines from a list: the first as plain text, and the second with its
 * first run of numeric characters in bold and enlarged. The constructor keeps the list, and
 * refreshScoreText renders it once onCreate has bound the two TextViews. Tapping the backdrop,
 * tapping outside the window, or pressing the confirm button only dismisses the dialog.
 */
package com.quavatro.cyvozo.business.lord.join_noble.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.lord.join_noble.spans.NobleSpanUtils;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

public class NobleHalfScoreDialog extends Dialog {

    private TextView scoreView2,scoreView1;
    /**
     * Held by reference, and entries past index 1 are never shown.
     */
    private ArrayList<String> scores;

    public NobleHalfScoreDialog(Context context, ArrayList<String> scores) {
        super(context, R.style.LordDialog);
        this.setCanceledOnTouchOutside(true);
        this.scores = scores;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_lord_half_score_short);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.scoreView2 = (TextView) this.findViewById(R.id.lord_score_half_tv2);
        this.scoreView1 = (TextView) this.findViewById(R.id.lord_score_half_tv1);

        this.findViewById(R.id.root_container).setOnClickListener(this::onRootClick);
        this.findViewById(R.id.lord_score_half_confirm_tv).setOnClickListener(this::onConfirmClick);

        refreshScoreText();
    }

    private void onRootClick(View view) {
        this.dismiss();
    }

    private void onConfirmClick(View view) {
        this.dismiss();
    }

    /**
     * Must run after onCreate, because it writes to the views found there. A null or empty list
     * leaves both views as the layout set them, and a one-item list fills only the first view.
     */
    public void refreshScoreText() {
        if (!CollectionUtils.isEmpty(scores) && scores.size()>=1) {
            scoreView1.setText(scores.get(0));
        }

        if (!CollectionUtils.isEmpty(scores) && scores.size()>=2) {
            // findNumberRange returns {start, length}, so the span ends at start + length. For
            // "Get 300 points" the span runs from 4 to 7.
            int[] numberRange = NobleSpanUtils.findNumberRange(scores.get(1));

            SpannableString spannableString = new SpannableString(scores.get(1));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, numberRange[0], numberRange[0] + numberRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true); // 字号 20，第二个参数为 true 表示单位是 dp
            spannableString.setSpan(sizeSpan, numberRange[0], numberRange[0] + numberRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            scoreView2.setText(spannableString);
        }
    }
}
