/*
 * Events a cast-picture card handles: list fetch failure, reset, local success, retry with a URL
 * and showing an image.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.card;

public interface CastPicCallback {
    void getCastlistFailed();
    void onCastReset();
    void onCastSucceeded(String path);
    void onCastRetry(String url);
    void showCastImage(String url);
}
