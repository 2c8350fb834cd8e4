/*
 * Animates a PointF along a cubic Bezier curve from the animator's start value to its end value,
 * bent by two control points fixed at construction; evaluate casts both values to PointF and
 * delegates to interpolate.
 */
package com.quavatro.cyvozo.business.login.preview;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator
{
    private PointF controlPoint1;
    private PointF controlPoint2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue)
    {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        return interpolate(fraction, start, end);
    }

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2)
    {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    public PointF interpolate(float t, PointF startPoint, PointF endPoint)
    {
        PointF point = new PointF();
        // Cubic Bernstein weights: t=0 returns the start point, t=1 the end point, and t=0.5
        // weights start, first control, second control and end by 0.125, 0.375, 0.375 and 0.125.
        point.x = startPoint.x * (1 - t) * (1 - t) * (1 - t)
                + 3 * controlPoint1.x * t * (1 - t) * (1 - t)
                + 3 * controlPoint2.x * t * t * (1 - t)
                + endPoint.x * t * t * t;
        point.y = startPoint.y * (1 - t) * (1 - t) * (1 - t)
                + 3 * controlPoint1.y * t * (1 - t) * (1 - t)
                + 3 * controlPoint2.y * t * t * (1 - t)
                + endPoint.y * t * t * t;
        return point;
    }
}
