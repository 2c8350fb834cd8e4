/*
 * Runs a multi-step spotlight tour on a GuideView. A caller first reserves a number of slots with
 * reserveSteps, then fills them with addStep. Once no slot is null, the tour starts, waiting one
 * message-loop pass if the view has no size yet. showGuide wires up the clicks and the jump view.
 * Each showNextStep then pops the head step, computes the hole, line, triangle and content offset
 * from the step's position, and pushes them into the view; when no steps remain it dismisses. The
 * shown flag gates addStep, onKey and the onDismiss callback.
 */
package com.quavatro.cyvozo.business.main.entry.legacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.main.entry.legacy.model.FloatViewState;

import java.util.LinkedList;

public class GuideStepController implements CyvoZoBaseActivity.KeyUpDelegate {

    private final GuideView guideView;
    /**
     * Holds null placeholders from reserveSteps until addStep fills them. showNextStep consumes it
     * from the head, so after the tour it is empty again.
     */
    private LinkedList<FloatViewState> steps;
    /**
     * Set true when the last slot is filled, then reset by each showNextStep to whether a step was
     * shown. While it is true, addStep ignores new steps.
     */
    private boolean shown;

    GuideStepController(GuideView guideView) {
        this.steps = new LinkedList<>();
        this.guideView = guideView;
    }

    private void showGuide() {
        final GuideView guide = this.guideView;
        guide.setOnClickListener(this::onGuideClick);
        View jumpView = guide.getJumpView();
        jumpView.setVisibility(View.VISIBLE);
        guide.onShow();
        // Written before the first step is drawn, so the flag is set even if the user jumps out at
        // once.
        PreferenceStore.of("MainLinkView", false).set(true);
        View.OnClickListener jumpClickListener = guide.getOnJumpClickListener();
        // A listener supplied by the view runs first and the guide is dismissed after it; without
        // one, the jump button only dismisses.
        if (jumpClickListener != null) {
            jumpView.setOnClickListener(v -> this.dispatchJumpClick(jumpClickListener, v));
        } else {
            jumpView.setOnClickListener(this::dismissOnJump);
        }

        // The first step appears right away; each later step comes from a tap on the guide.
        showNextStep();

        Context context = guide.getContext();
        // Fullscreen is added for any Activity, but dismiss clears it only when the context is a
        // CyvoZoBaseActivity.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void onGuideClick(View v) {
        showNextStep();
    }

    private void dispatchJumpClick(View.OnClickListener clickListener, View v) {
        clickListener.onClick(v);
        dismiss();
    }

    private void dismissOnJump(View v) {
        dismiss();
    }

    /**
     * Detaches the guide and undoes what showGuide set up. It can be called at any time and leaves
     * both shown and the remaining steps as they are.
     */
    void dismiss() {
        final GuideView guide = this.guideView;
        ViewParent parent = guide.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(guide);
        }

        // When reached from showNextStep, shown still holds true from the previous step, so
        // onDismiss fires; a dismiss before the tour started skips it.
        if (shown) {
            guide.onDismiss();
        }
        // A no-op listener stops later taps from advancing the tour.
        guide.setOnClickListener(GuideStepController::ignoreView);

        Context context = guide.getContext();
        if (context instanceof CyvoZoBaseActivity) {
            CyvoZoBaseActivity activity = (CyvoZoBaseActivity) context;
            activity.setKeyUpDelegate(null);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * postion indexes the reserved slots, and an index at or past their count is ignored, so
     * calling this before reserveSteps does nothing. A negative index throws from LinkedList.set,
     * and filling a slot twice keeps the later step. Example: after reserveSteps(3), adding
     * positions 2, 0, then 1 starts the tour on the third call.
     */
    public GuideStepController addStep(int postion, FloatViewState step) {
        if (shown) {
            return this;
        }
        LinkedList<FloatViewState> arr = this.steps;
        if (postion >= arr.size()) {
            return this;
        }
        arr.set(postion, step);

        boolean loadCompleted = true;
        for (FloatViewState viewState : arr) {
            if (viewState == null) {
                loadCompleted = false;
                break;
            }
        }

        if (loadCompleted) {
            this.shown = true;

            final GuideView guide = this.guideView;
            int w = guide.getWidth();
            int h = guide.getHeight();
            // showNextStep picks the quadrant from the view's width and height, so an unmeasured
            // view waits for the next message-loop pass.
            if (w == 0 || h == 0) {
                guide.post(this::showGuide);
            } else {
                showGuide();
            }
        }
        return this;
    }

    /**
     * Creates stepCount null slots only when no steps are pending, and returns false otherwise so
     * a reserved or running tour is not extended. A stepCount of zero or less reserves nothing but
     * still returns true.
     */
    public boolean reserveSteps(int stepCount) {
        LinkedList<FloatViewState> arr = this.steps;
        if (arr.size() == 0) {
            for (int i = 0; i < stepCount; i++) {
                arr.add(null);
            }
            return true;
        }
        return false;
    }

    private void showNextStep() {
        // pollFirst yields null on an empty list, and that ends the tour.
        final FloatViewState step = this.steps.pollFirst();
        final boolean hasNext = step != null;
        if (hasNext) {
            final GuideView guide = this.guideView;

            final PointF location = step.position;
            final float w = guide.getWidth();
            final float h = guide.getHeight();

            float baseline;

            // 计算当前是哪个方向: 0 左上, 1 右上, 2 左下, 3 右下
            int direction;
            // Points exactly on a centre line count as left or top. Example: in a 1080×1920 view,
            // (800, 300) has x > 540 and y <= 960, so direction is 1.
            if (location.x <= (w / 2)
                    && location.y <= (h / 2)) {
                direction = 0;
            } else if (location.x > (w / 2)
                    && location.y <= (h / 2)) {
                direction = 1;

            } else if (location.x <= (w / 2)
                    && location.y > (h / 2)) {
                direction = 2;
            } else {
                direction = 3;

            }
            final float strokeWidth = AndroidUnit.DP.toPx(1f);
            final float triangleWidth = guide.getTriangleWidth();
            final float triangleHeight = guide.getTriangleHeight();

            float radius = guide.getClipCircleRadius();
            float lineLength = guide.getLineLength();

            ////// Clip View
            Path clipPath = new Path();
            clipPath.addCircle(location.x, location.y, radius, Path.Direction.CW);
            guide.setClipPath(clipPath);

            ///// Calc Params
            // 计算baseLine
            if (direction == 2
                    || direction == 3) {
                // For targets in the bottom half every vertical offset is negated, so the line and
                // triangle extend upward from the hole instead of downward.
                radius = -radius;
                lineLength = -lineLength;
                baseline = -triangleHeight;
            } else {
                baseline = triangleHeight;
            }

            // 计算Line Position
            PointF lineStart = new PointF();
            PointF lineEnd = new PointF();
            lineStart.x = location.x;
            lineStart.y = location.y + radius;
            lineEnd.x = location.x;
            lineEnd.y = location.y + radius + lineLength;

            // 计算triangle Position
            Path trianglePath = new Path();
            // The triangle's narrow edge, one stroke wide, sits on the line end. It widens by
            // triangleWidth over triangleHeight, moving away from the target.
            trianglePath.moveTo(lineEnd.x - strokeWidth / 2, lineEnd.y);
            trianglePath.lineTo(lineEnd.x - strokeWidth / 2 - triangleWidth / 2, lineEnd.y + baseline);
            trianglePath.lineTo(lineEnd.x + strokeWidth / 2 + triangleWidth / 2, lineEnd.y + baseline);
            trianglePath.lineTo(lineEnd.x + strokeWidth / 2, lineEnd.y);
            trianglePath.close();
            // Moving the line end one pixel toward the triangle makes the drawn line overlap its
            // narrow edge. This runs after the triangle is built, so only the line and the content
            // offset use the shifted end.
            if (direction == 0
                    || direction == 1) {
                lineEnd.y += 1;
            } else {
                lineEnd.y -= 1;
            }

            ///// Bind Params to view
            guide.setLineStart(lineStart)
                    .setLineEnd(lineEnd)
                    .setTrianglePath(trianglePath);

            // 计算content 布局
            GuideView.GuideContent guideContent = guide.createContent(step, direction);
            View cntContent = guideContent.getView();
            float offsetY = guideContent.getOffset();

            // The content's top goes past the triangle base, adjusted by the subclass offset; in
            // the example that is 488.5 + 24 + offset.
            guide.setContentView(cntContent)
                    .setContentOffsetY(lineEnd.y + baseline + offsetY);

            guide.invalidate();

        } else {
            this.dismiss();
        }

        this.shown = hasNext;
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // While the tour is showing, Back advances one step and is reported as consumed; other
        // keys pass through.
        boolean interrupt = this.shown && keyCode == KeyEvent.KEYCODE_BACK;
        if (interrupt) {
            showNextStep();
        }
        return interrupt;
    }

    private static void ignoreView(View v) {

    }
}
