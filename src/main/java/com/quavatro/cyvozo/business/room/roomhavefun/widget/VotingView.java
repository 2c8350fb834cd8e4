package com.quavatro.cyvozo.business.room.roomhavefun.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One option row of the room's vote card: the option's name and its votes, over a progress bar
 * (progress style) or above a divider (plain style).
 */
public class VotingView extends LinearLayout {
    private final TextView optionNameView;
    private final TextView voteTotalView;
    private final ProgressBar progressBar;
    private final View divider;

    public VotingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(8);

        FrameLayout row = new FrameLayout(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        row.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(32)));

        optionNameView = new TextView(context);
        optionNameView.setTextColor(Color.WHITE);
        optionNameView.setTextSize(13);
        optionNameView.setPadding(pad, 0, pad, 0);
        row.addView(optionNameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(32), Gravity.START | Gravity.CENTER_VERTICAL));
        optionNameView.setGravity(Gravity.CENTER_VERTICAL);

        voteTotalView = new TextView(context);
        voteTotalView.setTextColor(Color.WHITE);
        voteTotalView.setTextSize(13);
        voteTotalView.setPadding(pad, 0, pad, 0);
        voteTotalView.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(voteTotalView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(32), Gravity.END | Gravity.CENTER_VERTICAL));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        divider.setBackgroundColor(Color.argb(0x33, 0xFF, 0xFF, 0xFF));
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setOptionName(String name) {
        optionNameView.setText(name);
    }

    public void setOptionNameColor(int color) {
        optionNameView.setTextColor(color);
    }

    /**
     * @param unit shown after the count; null for none
     */
    public void setVoteTotal(String total, String unit) {
        voteTotalView.setVisibility(VISIBLE);
        voteTotalView.setText(unit == null ? total : total + unit);
    }

    public void setVoteTotalColor(int color) {
        voteTotalView.setTextColor(color);
    }

    /** The option's share of the votes, 0 to 100. */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void setprogressBgDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    /** Progress style: the bar shows behind the row. */
    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
    }

    /** Plain style: no bar. */
    public void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    /** A divider under the row (every row but the last in plain style). */
    public void showDivider() {
        divider.setVisibility(VISIBLE);
    }

    /** No divider under the row. */
    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /** The vote count is not shown. */
    public void hideVoteTotal() {
        voteTotalView.setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
