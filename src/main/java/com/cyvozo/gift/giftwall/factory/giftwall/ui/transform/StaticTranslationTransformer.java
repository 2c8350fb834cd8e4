/*
 * Adds no per-page effect. Base translation stays on, offsetting each page by -width × position so
 * the pages hold still.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.transform;

import android.view.View;

public class StaticTranslationTransformer extends BasePageTransformer {
  @Override
  protected void transformItem(View page, float position) {

  }

  @Override
  public boolean isTranslationSuppressed() {
    return false;
  }
}
