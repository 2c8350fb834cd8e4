/*
 * Animator evaluator that moves a PointF along a quadratic Bezier curve from the start value to
 * the end value, bent toward the fixed control point given at construction.
 */
package com.quavatro.cyvozo.business.room.freegift;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Desc 自由控制点贝塞尔曲线估值器
 */
public class ControlPointEvaluator implements TypeEvaluator {

    private PointF controlPoint;//控制点
    /**
     * Reused output point: every evaluation returns this same instance, so a caller that keeps a
     * result must copy it before the next frame.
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
     * Quadratic Bezier B(t) = (1-t)^2*P0 + 2t(1-t)*C + t^2*P1; for fraction 0.5 the weights are
     * 0.25, 0.5 and 0.25, so the point lies halfway between the chord midpoint and the control
     * point.
     */
    public PointF interpolatePoint(float fraction, PointF startValue, PointF endValue) {
        float oneMinusFraction = 1 - fraction;
        // Coefficients always sum to 1, so fraction=0 returns start and fraction=1 returns end.
        tempPoint.x = (startValue.x * (oneMinusFraction * oneMinusFraction)) + (controlPoint.x * (2 * fraction * oneMinusFraction)) + (endValue.x * (fraction * fraction));
        tempPoint.y = (startValue.y * (oneMinusFraction * oneMinusFraction)) + (controlPoint.y * (2 * fraction * oneMinusFraction)) + (endValue.y * (fraction * fraction));
        return tempPoint;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be PointF, or the casts throw ClassCastException.
        return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
    }

}
