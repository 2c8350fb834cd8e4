package com.cyvozo.gift.bitmap;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.cyvozo.gift.delegate.enterroom.domain.LottieBitmapLoader;

/**
 * Plays a downloaded Lottie animation whose pictures lie in a folder on disk.
 */
public final class LottieHelper {

    private LottieHelper() {
    }

    /** Shows the composition in the view once, its images read from assetFolder. */
    public static void playLottie(LottieAnimationView view, String assetFolder, LottieBitmapLoader loader,
                                  LottieComposition composition) {
        if (view == null || composition == null) {
            return;
        }
        if (loader != null) {
            loader.setImageFolder(assetFolder);
            view.setImageAssetDelegate(loader);
        }
        view.setComposition(composition);
        view.setVisibility(View.VISIBLE);
        view.playAnimation();
    }
}
