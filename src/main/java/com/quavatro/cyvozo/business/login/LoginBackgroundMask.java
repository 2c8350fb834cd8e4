/*
 * Paints the login background overlay as three full-size rectangles, each filled by its own
 * shader: a top-to-bottom linear gradient, then a glow centred at the top middle, then a glow
 * centred past the right edge. The later layers blend over the earlier ones. Each shader is built
 * only on the first measure pass and keeps that pass's size.
 */
package com.quavatro.cyvozo.business.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LoginBackgroundMask extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearGradient linearGradient;
    private RadialGradient centerGlow;
    private RadialGradient cornerGlow;

    public LoginBackgroundMask(Context context) {
        this(context, null);
    }

    public LoginBackgroundMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBackgroundMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        if (linearGradient == null) {
            linearGradient = new LinearGradient(0, 0, 0, height, new int[]{
                    Color.parseColor("#003F0468"),
                    Color.parseColor("#73150567"),
                    Color.parseColor("#B313004B"),
                    Color.parseColor("#F5151121"),
            }, new float[]{0, 0.47f, 0.68f, 1}, Shader.TileMode.CLAMP);
        }
        if (centerGlow == null) {
            // Centred at the top middle with a radius equal to the full height, so with CLAMP the
            // glow fades across the whole view.
            centerGlow = new RadialGradient(0.5f * width, 0, height, new int[]{
                    Color.parseColor("#5C00FFF4"),
                    Color.parseColor("#00014A53"),
            }, new float[]{0, 1}, Shader.TileMode.CLAMP);
        }
        if (cornerGlow == null) {
            // For a 1080x1920 view, the centre falls at (1371.6, 134.4), to the right of the view,
            // with a radius of 1182.7, so only the left part of the glow reaches the view.
            cornerGlow = new RadialGradient(1.27f * width, 0.07f * height, 0.616f * height, new int[]{
                    Color.parseColor("#5C4757FD"),
                    Color.parseColor("#00FD47A9"),
            }, new float[]{0, 1}, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // One Paint is reused: each layer swaps its shader in before drawing, and the order
        // decides which layer sits on top.
        paint.setShader(linearGradient);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setShader(centerGlow);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(cornerGlow);
        canvas.drawRect(0, 0, width, height, paint);
    }
}
