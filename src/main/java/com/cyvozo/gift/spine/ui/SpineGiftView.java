/*
 * Contract between gift playback and its host: setting up and swapping hints, hiding, alpha,
 * intercept and lifecycle.
 */
package com.cyvozo.gift.spine.ui;

import com.cyvozo.gift.base.Lifecycle2;

/**
 * Setters return the view, so calls can be chained.
 */
public interface SpineGiftView extends Lifecycle2 {
    SpineGiftView showNormalHint(int kind);
    SpineGiftView setLandHide(float statue);
    SpineGiftView setGiftHidden(boolean hidden);
    void stopGift();

    SpineGiftView setGiftAlpha(float statue);

    SpineGiftView showCreatorHint(int kind);

    SpineGiftView replaceWithLargeFontHint(int kind);

    SpineGiftView replaceWithCreatorHint(int kind);

    void pauseGift();

    void resumeGift();

    void setSpineSenderViewPosition(int statue);

    void setGiftIntercept(boolean intercept);
}
