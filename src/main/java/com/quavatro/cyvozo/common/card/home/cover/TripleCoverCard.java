/*
 * Fills one big cover and two small covers on a home recommendation card, and sets a subtitle in
 * the F tag. bindData passes cover tags to bindTags and, when live info exists, runs the
 * overridden bindBgTags. That method resets all three covers to the default head, loads the cover
 * image or the creator portrait into the big cover, then loads up to three cover info portraits
 * into the covers in slot order. Index 0 of that list is the big cover, so a first cover info
 * entry is also loaded into it, after the cover image.
 */
package com.quavatro.cyvozo.common.card.home.cover;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.card.rec.base.DecoratedCard;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagFView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;

public class TripleCoverCard extends DecoratedCard<HomeRecCard> {
    private SimpleDraweeView bigCover;
    private SimpleDraweeView smallCover1;
    private SimpleDraweeView smallCover2;
    private List<SimpleDraweeView> allCovers;


    public TripleCoverCard(int cardResLayoutId) {
        super(cardResLayoutId);
    }

    @Override
    protected void onViewInflated() {
        bigCover = (SimpleDraweeView) findView(R.id.img_center_cover_big);
        smallCover1 = (SimpleDraweeView) findView(R.id.img_center_cover_small1);
        smallCover2 = (SimpleDraweeView) findView(R.id.img_center_cover_small2);
        // Slot order is big, small1, small2; the loops in bindBgTags index this list with 0 to 2.
        allCovers = new ArrayList<>();
        allCovers.add(bigCover);
        allCovers.add(smallCover1);
        allCovers.add(smallCover2);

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
        // Runs before the loads below on all three views, on every bind, so a cover that gets no
        // image shows the default head.
        for (int i = 0; i < 3; i++) {
            setDefaultImage(allCovers.get(i));
        }
        if (data.cover != null && !TextUtils.isEmpty(data.cover.image)) {
            String image = data.cover.image;
            // Resolved here to 89% of a third of imageSize by a third, so imageSize 300 gives 89
            // by 100, and resolved again inside loadCover against the big cover's size.
            String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(image, (int) (imageSize / 3 * 0.89f), imageSize / 3);
            loadCover(headUrl);
        } else if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.portrait)) {
            String url = liveModel.creator.portrait;
            String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(url, (int) (imageSize / 3 * 0.89f), imageSize / 3);
            loadCover(headUrl);
        }

        if (data != null && data.cover != null) {
            List<CoverModel.CoverInfoBean> headList = data.cover.cover_infos;
            // When the F tag view is not a ComponentTagFView, all cover info loading is skipped
            // along with the text, and the covers are left on the default head except for the big
            // cover's main image.
            if (view.getTagFView() instanceof ComponentTagFView) {
                if (headList != null && !headList.isEmpty()) {
                    // At most three entries, one per cover view: five entries load only indices 0
                    // to 2, and a single entry loads only the big cover while both small ones keep
                    // the default.
                    int size = headList.size() > 3 ? 3 : headList.size();
                    for (int i = 0; i < size; i++) {
                        loadCoverInfo(headList.get(i), allCovers.get(i));
                    }
                    setTagText(liveModel);
                } else {
                    setTagText(liveModel);
                }
            }
        }

    }

    private void setTagText(LiveModel liveModel) {
        // A null live gives an empty builder, so the F text is cleared rather than left over from
        // an earlier bind.
        SpannableStringBuilder tag = liveModel != null ? HallTextUtils.buildSubtitleSpannable(liveModel.real_number_text) : new SpannableStringBuilder();
        view.getTagFView().setFTextContent(tag);
    }

    private void loadCover(String headUrl) {
        ViewGroup.LayoutParams coverLayoutParams = bigCover.getLayoutParams();
        // headUrl was already resolved by the caller and is resolved again here at 60% of the big
        // cover's layout size, so 200 by 200 gives 120 by 120. It is then loaded with the default
        // cache choice.
        String s = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(headUrl, (int) (coverLayoutParams.width * 0.6f), (int) (coverLayoutParams.height * 0.6f));
        ImageLoader2.loadImage(bigCover, s, ImageRequest.CacheChoice.DEFAULT);
    }

    private void setDefaultImage(SimpleDraweeView cover) {
        cover.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head));
    }

    private void loadCoverInfo(CoverModel.CoverInfoBean headInfo, SimpleDraweeView cover) {
        // A null entry is skipped, leaving that view on the default head set at the start of
        // bindBgTags. The portrait is loaded without the host resolver, with default_head as the
        // placeholder and 60% of the view's layout size.
        if (headInfo != null) {
            ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();
            ImageLoader2.loadImage(headInfo.portrait, cover, R.drawable.default_head, (int) (coverLayoutParams.width * 0.6f), (int) (coverLayoutParams.height * 0.6f));
        }
    }

}
