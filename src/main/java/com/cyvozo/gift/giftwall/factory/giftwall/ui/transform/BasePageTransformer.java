package com.cyvozo.gift.giftwall.factory.giftwall.ui.transform;

import android.annotation.TargetApi;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Resets every property it touches on each call, so subclasses only set what differs from a flat,
 * static page.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

  /**
   * Override this to transform a tab in your pager. Any changes will be automatically undone the
   * next time the tab is transformed.
   *
   * @param page The tab that needs to be transformed
   * @param position The position of the tab, relative to the middle position
   */
  protected abstract void transformItem(View page, float position);

  /**
   * Whether this transformer suppresses the default translations, scrolling normally rather than
   * arranged into a traditional pager.
   *
   * @return true to scroll normally, false to scroll in a pager (the default behavior).
   */
  protected boolean isTranslationSuppressed() {
    return false;
  }

  /**
   * Whether this transformer uses the default alpha behavior for hiding pages that are scrolled past
   * the edges.
   *
   * @return true for standard (paged) scrolling, false for free scrolling.
   */
  protected boolean isFadeEnabled() {
    return true;
  }


  /**
   * Override this to apply an extra transformation after {@link #transformItem(View, float)}.
   *
   * @see #transformItem(View, float)
   */
  protected void transformOverlay(View page, float position) {
  }

  @Override
  public void transformPage(View view, float position) {
    // Order matters: the common reset runs first, so transformItem and transformOverlay build on a
    // clean state rather than on the last frame's values.
    applyCommonTransform(view, position);
    transformItem(view, position);
    transformOverlay(view, position);
  }

  @TargetApi(11)
  protected void applyCommonTransform(View view, float position) {
    final float width = view.getWidth();
    view.setRotationX(0);
    view.setRotationY(0);
    view.setRotation(0);
    view.setScaleX(1.0f);
    view.setScaleY(1.0f);
    view.setPivotX(0);
    view.setPivotY(0);
    view.setTranslationY(0);
    // Cancels the pager's own scroll offset, so every page stays in place. With width 400 and
    // position 0.5, the translation is -200.
    view.setTranslationX(isTranslationSuppressed() ? 0f : -width * position);
    if (isFadeEnabled()) {
      // Pages one full width or more from centre are hidden. Otherwise stacked pages would show
      // through each other.
      if (position <= -1.0f || position >= 1.0f) {
        view.setAlpha(0.0f);
      } else {
        view.setAlpha(1.0f);
      }
    } else {
      view.setAlpha(1.0f);
    }
  }
}
