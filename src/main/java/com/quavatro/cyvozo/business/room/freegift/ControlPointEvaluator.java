package com.quavatro.cyvozo.business.room.freegift;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Desc 自由控制点贝塞尔曲线估值器
 */
public class ControlPointEvaluator implements TypeEvaluator {

    /**
     * Shared by every evaluated frame; must be non-null, see constructor.
     */
    private PointF controlPoint;//控制点
    /**
     * Reused on every call, so callers must read the returned point before the next evaluation.
     */
    private PointF tempPoint;

    public ControlPointEvaluator(PointF pointF) {
        if (pointF == null) {
            throw new NullPointerException("controlPoint can not be null");
        }
        controlPoint = pointF;
        tempPoint = new PointF();
    }

    /**
     * Quadratic Bezier: (1-f)^2*start + 2f(1-f)*control + f^2*end. With start (0,0), control
     * (100,0), end (100,100), f=0.5 gives (75,25).
     */
    public PointF interpolatePoint(float f, PointF startValue, PointF endValue) {
        float f2 = 1 - f;
        // Coefficients always sum to 1, so f=0 returns start and f=1 returns end.
        tempPoint.x = (startValue.x * (f2 * f2)) + (controlPoint.x * (2 * f * f2)) + (endValue.x * (f * f));
        tempPoint.y = (startValue.y * (f2 * f2)) + (controlPoint.y * (2 * f * f2)) + (endValue.y * (f * f));
        return tempPoint;
    }

    @Override
    public Object evaluate(float f, Object startValue, Object endValue) {
        return interpolatePoint(f, (PointF) startValue, (PointF) endValue);
    }

}
