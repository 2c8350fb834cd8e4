/*
 * Shows the background cover of a live card and an overlay text view whose visibility depends on
 * the live id. setData hides the view for a null model; otherwise setBgPart sets the overlay, and
 * setBgImage picks the cover by live type. It falls back to the creator portrait and finally to a
 * default drawable. Image decode sizes are fractions of the screen width, which is read once in
 * initViews.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 背景
 */

public class ComponentTagBGView extends CustomBaseViewRelative {
    protected FXAASimpleDraweeView bgView;
    protected TextView shutView;
    /**
     * Screen width in pixels. For example, 1080 gives 540 for the half-width decodes and 360 for
     * setBg's third.
     */
    protected int imageSize;
    /**
     * When true, the overlay is shown whatever the live id is.
     */
    protected boolean forceShutVisible;

    public ComponentTagBGView(Context context) {
        super(context);
    }

    public ComponentTagBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_tag_bg;
    }

    @Override
    protected void initViews() {
        bgView = (FXAASimpleDraweeView) findViewById(R.id.img_bg);
        shutView = (TextView) findViewById(R.id.shut_view);
        imageSize = DensityUtils.getScreenWidth(AppContext.getContext());
    }

    public void setData(Object data) {
        setData((LiveModel) data);
    }

    public void setData(LiveModel livePrivateInfo) {
        if (livePrivateInfo == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        setBgPart(livePrivateInfo);
    }

    protected void setBgPart(LiveModel livePrivateInfo) {
        // The overlay is shown when forced, or when the id is null, empty or "0" in any letter
        // case. Only a real id hides it.
        if (forceShutVisible || !(livePrivateInfo != null && !TextUtils.isEmpty(livePrivateInfo.id) && !"0".equalsIgnoreCase(livePrivateInfo.id))) {
            shutView.setVisibility(View.VISIBLE);
        } else {
            shutView.setVisibility(View.GONE);
        }
        // Without a model there is no cover to choose, so only the overlay state changes.
        if (livePrivateInfo == null) return;
        setBgImage(livePrivateInfo);
    }

    public SimpleDraweeView getBg() {
        return bgView;
    }

    public void setBg(String url) {
        // Decodes the given URL into a square a third of the screen width wide, with default_room
        // as placeholder.
        ImageLoader2.loadImage(url, bgView, R.drawable.default_room, imageSize / 3, imageSize / 3);
    }

    protected void setBgImage(final LiveModel mLiveModel) {
        // A non-positive screen width would give non-positive decode sizes, so the bundled default
        // image is shown through a resource URI instead.
        if (imageSize <= 0) {
            bgView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            return;
        }
        if ("game".equalsIgnoreCase(mLiveModel.live_type)) {
            if (mLiveModel.extra != null && !TextUtils.isEmpty(mLiveModel.extra.cover)) {
                // Game covers are decoded into a 16:9 box half the screen wide. The integer
                // division happens first, so 540 / 16 * 9 gives 33 * 9 = 297 rather than 303.
                ImageLoader2.loadImage(mLiveModel.extra.cover, bgView, R.drawable.default_room, imageSize / 2, (imageSize / 2) / 16 * 9);
            } else if (mLiveModel.creator != null && !TextUtils.isEmpty(mLiveModel.creator.portrait)) {
                ImageLoader2.loadImage(mLiveModel.creator.portrait, bgView, R.drawable.default_room, imageSize / 2, imageSize / 2);
            } else {
                bgView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            }
        } else if ((mLiveModel.isAudioClub() || mLiveModel.isMulti4Video()) && mLiveModel.room != null && !TextUtils.isEmpty(mLiveModel.room.cover)) {
            ImageLoader2.loadImage(mLiveModel.room.cover, bgView, R.drawable.default_room, imageSize / 2, imageSize / 2);
        } else if (mLiveModel.creator != null && !TextUtils.isEmpty(mLiveModel.creator.portrait)) {
            ImageLoader2.loadImage(mLiveModel.creator.portrait, bgView, R.drawable.default_room, imageSize / 2, imageSize / 2);
        } else {
            bgView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
        }
    }

}
