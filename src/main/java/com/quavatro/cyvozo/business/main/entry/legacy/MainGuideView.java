/*
 * Concrete guide for the main screen. It fixes the spotlight's sizes and colours, sends tracking
 * events on show and on the jump button, and reports the end of the tour to EventCollectManager.
 * Each step's caption is an icon above a line of text, built off-screen by TextGuideContent and
 * measured to the screen width so the base view can draw it directly. The caption's side and its
 * vertical offset depend on the quadrant of the target.
 */
package com.quavatro.cyvozo.business.main.entry.legacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.EventCollectManager;
import com.quavatro.cyvozo.business.main.entry.legacy.model.FloatViewState;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallNewGuide;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallNewGuideJump;

public class MainGuideView extends GuideView {

    public MainGuideView(Context context) {
        this(context, null);
    }

    private MainGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private MainGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sizes are in dp, so the geometry scales with density; at 3x the hole radius is 75 px and
        // the line is 112.5 px.
        this.setClipCircleRadius(AndroidUnit.DP.toPx(25f))
                .setLineLength(AndroidUnit.DP.toPx(37.5f))
                .setTriangleWidth(AndroidUnit.DP.toPx(16f))
                .setTriangleHeight(AndroidUnit.DP.toPx(8f))
                .setMaskColor(Color.parseColor("#CC000000"))
                .setLineColor(Color.parseColor("#CC12DEE0"));

        View jumpView = findViewById(R.id.tv_main_link_jump);
        // Set before showGuide reads it. showGuide then replaces the jump view's listener with one
        // that runs this tracker and then dismisses.
        this.jumpClickListener = MainGuideView::onJumpClicked;
        jumpView.setOnClickListener(jumpClickListener);
    }

    private static void onJumpClicked(View v) {
        TrackDispatcher.track(new TrackHallNewGuideJump());
    }

    @Override
    public void onShow() {
        TrackDispatcher.track(new TrackHallNewGuide());
    }

    @Override
    public void onDismiss() {
        // Runs only when the controller dismisses after a step was shown.
        EventCollectManager.getInstance().requestUserGuideFinished();
    }

    @Override
    protected GuideContent createContent(FloatViewState step, int arrow) {
        return new TextGuideContent(step, arrow).buildContent();
    }

    private LinearLayout.LayoutParams getWrapContentParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * One instance is built per step and never reused. getView and getOffset return null and 0
     * until buildContent has run.
     */
    private class TextGuideContent implements GuideContent {
        private FrameLayout contentLayout;
        private FloatViewState step;
        private float offset;
        private int position;

        private TextGuideContent(FloatViewState step, int position) {
            this.step = step;
            this.position = position;
        }

        @Override
        public float getOffset() {
            return offset;
        }

        @Override
        public View getView() {
            return contentLayout;
        }

        public TextGuideContent buildContent() {
            contentLayout = new FrameLayout(getContext());
            // The outer layout spans the full width so the inner column can be pushed to either
            // edge by gravity.
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            ImageView icon = new ImageView(getContext());
            // getDrawable may return null, and the offset code below treats that as zero height.
            Drawable iconDrawable = ContextCompat.getDrawable(getContext(), step.iconRes);
            icon.setImageDrawable(iconDrawable);

            TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.main_link_text_content_view, ll, false);
            text.setText(step.text);

            final LinearLayout.LayoutParams wrapParams = getWrapContentParams();
            // positions 1 and 3: the target lies in the right half
            if (position != 0
                    && position != 2) {
                // Right-side targets put the column against the right edge with a 15 dp margin and
                // align the icon to the column's start; left-side targets mirror this.
                wrapParams.gravity = Gravity.START;
                params.gravity = Gravity.END;
                params.rightMargin = (int) AndroidUnit.DP.toPx(15f);
            } else {
                wrapParams.gravity = Gravity.END;
                params.gravity = Gravity.START;
                params.leftMargin = (int) AndroidUnit.DP.toPx(15f);
            }
            ll.addView(icon, wrapParams);
            ll.addView(text);

            contentLayout.addView(ll, params);

            // The view is never attached, so it is measured and laid out by hand: its width is
            // exactly the screen width and its height at most the screen height.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(WindowUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(WindowUtils.getScreenHeight(getContext()), MeasureSpec.AT_MOST);
            contentLayout.measure(widthMeasureSpec, heightMeasureSpec);
            contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
            // positions 0 and 1: the target lies in the top half, content goes below the arrow
            if (position == 0
                    || position == 1) {
                // The caption moves up by the icon height plus 3 px, so the icon ends 3 px short
                // of the triangle base and the text begins there. Example: a 60 px icon gives an
                // offset of -63.
                offset = -(iconDrawable == null ? 0 : iconDrawable.getIntrinsicHeight()) - 3;
            } else {
                // Subtracting the whole measured height places the caption's bottom 3 px past the
                // upward triangle base, toward the target.
                offset = -contentLayout.getMeasuredHeight() + 3;
            }
            return this;
        }
    }
}
