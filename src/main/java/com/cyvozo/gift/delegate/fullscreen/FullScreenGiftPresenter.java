/*
 * Marker interface that gives the full-screen gift presenter Lifecycle2's methods and adds none.
 */
package com.cyvozo.gift.delegate.fullscreen;

import com.cyvozo.gift.base.Lifecycle2;

public interface FullScreenGiftPresenter extends Lifecycle2 {

}
