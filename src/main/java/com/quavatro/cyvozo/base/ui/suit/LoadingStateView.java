package com.quavatro.cyvozo.base.ui.suit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

/**
 * The state of a list laid over its container: loading (a spinner), empty (an image and a text),
 * error (a text; tapping it asks the listener to load again) or hidden while the content shows.
 */
public class LoadingStateView extends FrameLayout {

    private final ProgressBar progress;
    private final LinearLayout message;
    private final ImageView image;
    private final TextView text;
    private final OnRefreshListener refreshListener;

    public LoadingStateView(Context context, ViewGroup parent, OnRefreshListener listener) {
        super(context);
        this.refreshListener = listener;
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new LinearLayout(context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        message.addView(image, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.parseColor("#FF999999"));
        text.setGravity(Gravity.CENTER);
        message.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
        if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showLoading() {
        show(true, 0, null, false);
    }

    /** Hides the state so the content shows. */
    public void hideLoading() {
        setVisibility(GONE);
    }

    public void showEmpty() {
        showEmpty(0, getResources().getString(R.string.base_state_empty));
    }

    public void showEmpty(int imageRes, String tip) {
        show(false, imageRes, tip, false);
    }

    /** A failed load; a tap on it asks the listener to load again. */
    public void showError() {
        show(false, 0, getResources().getString(R.string.base_state_error), true);
    }

    private void show(boolean loading, int imageRes, String tip, boolean retry) {
        bringToFront();
        setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setVisibility(loading ? GONE : VISIBLE);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        text.setText(tip == null ? "" : tip);
        if (retry && refreshListener != null) {
            message.setOnClickListener(v -> {
                showLoading();
                refreshListener.onRefresh();
            });
        } else {
            message.setOnClickListener(null);
            message.setClickable(false);
        }
    }
}
