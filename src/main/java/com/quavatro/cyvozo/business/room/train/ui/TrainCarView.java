package com.quavatro.cyvozo.business.room.train.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * One car of the user train: the car image with the boarded user's portrait on it.
 */
public class TrainCarView extends FrameLayout {

    private final SimpleDraweeView carImage;
    private final SimpleDraweeView userPortrait;

    public TrainCarView(Context context) {
        super(context);
        int carSize = DensityUtils.dpToPx(context, 55);
        int portraitSize = DensityUtils.dpToPx(context, 30);
        carImage = new SimpleDraweeView(context);
        addView(carImage, new LayoutParams(carSize, carSize));
        userPortrait = new SimpleDraweeView(context);
        addView(userPortrait, new LayoutParams(portraitSize, portraitSize, Gravity.CENTER));
    }

    /** Shows the car image and the user's portrait. */
    public void setData(String carUrl, String portraitUrl) {
        ImageLoader2.loadImage(carUrl, carImage, R.drawable.default_head, 55, 55);
        ImageLoader2.loadImage(portraitUrl, userPortrait, R.drawable.default_head, 30, 30);
    }
}
