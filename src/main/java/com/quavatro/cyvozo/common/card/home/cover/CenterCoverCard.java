/*
 * Shows a single centered cover image on a home recommendation card. bindData first hands any
 * cover tags to the inherited bindTags. When live info exists, it then runs the overridden
 * bindBgTags, which does the base work and picks the cover's own image or, failing that, the
 * creator portrait. The chosen image is resolved to a size derived from imageSize and loaded into
 * the view found in onViewInflated, so inflation has to happen before the image can appear.
 */
package com.quavatro.cyvozo.common.card.home.cover;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.card.rec.base.DecoratedCard;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class CenterCoverCard extends DecoratedCard<HomeRecCard> {
    private FXAASimpleDraweeView centerCover;

    public CenterCoverCard(int cardResLayoutId) {
        super(cardResLayoutId);
    }

    @Override
    protected void onViewInflated() {
        centerCover = (FXAASimpleDraweeView) findView(R.id.img_center_cover);
    }

    @Override
    public void bindData() {
        if (data == null || inflatedView == null)
            return;

        if (data.cover != null && data.cover.tags != null) {
            bindTags(data.cover.tags);
        }

        if (data.data != null && data.data.live_info != null) {
            bindBgTags(data.data.live_info);
        }

    }

    @Override
    protected void bindBgTags(LiveModel liveModel) {
        super.bindBgTags(liveModel);
        if (data.cover != null && !TextUtils.isEmpty(data.cover.image)) {
            String image = data.cover.image;
            // The resolver is asked for a width of 89% of a third of imageSize and a height of a
            // third. imageSize / 3 is integer division done first, so imageSize 300 gives 89 by
            // 100, and 299 gives 88 by 99.
            String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(image, (int) (imageSize / 3 * 0.89f), imageSize / 3);
            loadCover(headUrl);
        } else if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.portrait)) {
            String url = liveModel.creator.portrait;
            String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(url, (int) (imageSize / 3 * 0.89f), imageSize / 3);
            loadCover(headUrl);
        }
    }

    private void loadCover(String headUrl) {
        // Skipped when the view was not found or inflation has not run. The decode size is 60% of
        // the view's layout params, not its measured size, so a 100 by 100 layout gives 60 by 60.
        if (centerCover != null) {
            ViewGroup.LayoutParams coverLayoutParams = centerCover.getLayoutParams();
            ImageLoader2.loadImage(headUrl, centerCover, R.drawable.default_head, (int) (coverLayoutParams.width * 0.6f), (int) (coverLayoutParams.height * 0.6f));
        }
    }


}
