/*
 * Completion hooks for the full-screen gift views. CannonView calls onAnimationEnd and then
 * onFinished, while GamePlaneView calls only onAnimationEnd.
 */
package com.cyvozo.gift.delegate.fullscreen.callback;

public interface AnimationCallback {
   void onFinished();

   void onAnimationEnd();
}
