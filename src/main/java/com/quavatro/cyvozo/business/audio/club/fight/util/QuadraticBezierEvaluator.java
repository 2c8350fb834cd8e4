package com.quavatro.cyvozo.business.audio.club.fight.util;

import android.animation.TypeEvaluator;

/**
 * Evaluates a quadratic Bezier curve between the start and end values around a control point.
 */
public class QuadraticBezierEvaluator implements TypeEvaluator {

    float controlPoint;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start and end values must be Float, or the cast throws ClassCastException.
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public QuadraticBezierEvaluator(float controlPoint) {
        this.controlPoint = controlPoint;
    }

    public Float interpolate(float t, Float a, Float b) {
        // B(t) = (1-t)^2*a + 2t(1-t)*c + t^2*b; t=0 gives a, t=1 gives b, and t=0.5 with a=0,
        // c=10, b=0 gives 5.
        return ((1 - t) * (1 - t) * a) + (2 * t * (1 - t) * controlPoint) + (t * t * b);
    }
}
