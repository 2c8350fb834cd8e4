/*
 * Callback that receives the Lottie animation composition loaded for a resource id.
 */
package com.quavatro.cyvozo.resourcemanage.api.listener;

import com.airbnb.lottie.LottieComposition;

public interface LottieListener {
    void onLottieLoaded(int resId, LottieComposition composition);
}
