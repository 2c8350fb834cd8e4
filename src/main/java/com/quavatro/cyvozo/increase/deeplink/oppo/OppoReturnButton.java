/*
 * Shows a return button that opens the OPPO browser through its resume deep link and then hides
 * itself when tapped. Making the view visible also hides it again about five seconds later. Any
 * hide clears the static hostHeadVisible and titleText flags.
 */
package com.quavatro.cyvozo.increase.deeplink.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.commonui.R;

public class OppoReturnButton extends FrameLayout {
    public OppoReturnButton(Context context) {
        this(context, null);
    }

    public OppoReturnButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OppoReturnButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this frame, so the whole frame is the click target.
        LayoutInflater.from(context).inflate(R.layout.oppo_return_oppo_button, this, true);
        setOnClickListener(this::onReturnClick);

    }

    private void onReturnClick(View v) {
        jumpToOppoBrowser(getContext());

        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each VISIBLE call posts its own hide. The post defers the start of the five-second timer
        // to the next pass of the view's message queue.
        if (visibility == VISIBLE) {
            post(this::scheduleHide);
        } else {
            hostHeadVisible = false;
            titleText = false;
        }
    }

    public static boolean hostHeadVisible;
    /** Set by the launcher when the app was opened from the OPPO browser: the way back is offered. */
    public static boolean returnButtonShown;
    public static boolean titleText;

    private void scheduleHide() {
        postDelayed(this::hide, 5000);
    }

    private void hide() {
        setVisibility(GONE);
    }

    public static void jumpToOppoBrowser(Context context) {
        // The deep link carries this app's package name, e.g. from=com.example.app for that
        // package.
        final String url = "oppobrowser://resume?from=" + context.getPackageName();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
