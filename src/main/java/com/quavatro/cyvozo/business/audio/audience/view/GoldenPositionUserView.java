package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.business.audio.audience.presenter.GoldenPositionPresenter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.newcontributor.entity.GoldenPositionModel;

/**
 * The pendant of a room's golden position: the portrait of the user who holds it. It loads the
 * holder of a room's creator and hides while nobody holds it.
 */
public class GoldenPositionUserView extends FrameLayout implements GoldenPositionPresenter.GoldenPositionCallback {

    private final SimpleDraweeView portraitView;
    private final GoldenPositionPresenter presenter = new GoldenPositionPresenter(this);

    public GoldenPositionUserView(Context context) {
        this(context, null);
    }

    public GoldenPositionUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        portraitView = new SimpleDraweeView(context);
        addView(portraitView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Asks who holds the golden position of the creator's room. */
    public void load(int creatorId) {
        presenter.loadGoldenPosition(creatorId);
    }

    @Override
    public void onPositionLoaded(GoldenPositionModel.GoldenPositionInfo info) {
        if (info == null || info.user == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(portraitView, info.user.portrait, ImageRequest.CacheChoice.SMALL);
    }
}
