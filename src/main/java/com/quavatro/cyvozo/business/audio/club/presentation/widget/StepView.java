package com.quavatro.cyvozo.business.audio.club.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The blind-date game's stages (introduce, choose, publish) as a row of dots joined by a line; the
 * dots up to the current stage are filled.
 */
public class StepView extends View {
    private static final int STEP_COUNT = 3;
    private static final int DONE_COLOR = Color.parseColor("#FF5E8B");
    private static final int TODO_COLOR = Color.parseColor("#CCCCCC");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current stage, 1 to 3; 0 or less shows none reached. */
    public void setStep(int step) {
        this.step = step;
        invalidate();
    }

    public int getStep() {
        return step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getHeight(), getWidth() / (STEP_COUNT * 2f)) / 2f;
        if (radius <= 0) {
            return;
        }
        float cy = getHeight() / 2f;
        float gap = (getWidth() - 2 * radius) / (STEP_COUNT - 1);
        paint.setStrokeWidth(radius / 3f);
        for (int i = 0; i < STEP_COUNT; i++) {
            float cx = radius + i * gap;
            paint.setColor(i < step ? DONE_COLOR : TODO_COLOR);
            if (i > 0) {
                canvas.drawLine(cx - gap + radius, cy, cx - radius, cy, paint);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
