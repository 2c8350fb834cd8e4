/*
 * Abstract SVGACallback whose four callbacks have empty bodies. Subclasses override only the ones
 * they need.
 */
package com.quavatro.cyvozo.business.room.roompk.util;

import com.opensource.svgaplayer.SVGACallback;

/**
 * 空实现类,方便业务实现时调用
 */

public abstract class SvgaAnimationAdapter implements SVGACallback {
    /**
     * Each override ignores its call, so an event a subclass does not override is dropped.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int i, double v) {
    }
}
