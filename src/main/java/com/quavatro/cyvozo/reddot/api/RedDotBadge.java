/*
 * Chainable contract for a badge attached to a target view. Each style setter returns the badge so
 * calls can be strung together, and show, hide, dismiss and setVisible are its visibility
 * operations.
 */
package com.quavatro.cyvozo.reddot.api;

import android.view.View;

public interface RedDotBadge {

    interface ClickListener {

        public void onClick(int tag_id, RedDotBadge view, View target);
    }

    RedDotBadge setTextColor(int mTextColor);

    RedDotBadge setBackgroundColor(int mBadgeBackgroundColor);

    RedDotBadge setGravity(int mPosition);

    RedDotBadge setAnimated(boolean mIsAnimated);

    RedDotBadge setOffset(float x, float y, boolean isAnimated);

    RedDotBadge setDotRadius(float mBadgeDotRadius, boolean isAnimated);

    void hide();

    void show();

    void dismiss();

    void setVisible(boolean mIsVisible);
}
