/*
 * Shows up to five avatar heads from the cover's info list, plus a subtitle built from the live's
 * real_number_text, on a home recommendation card. onViewInflated gathers the five head views in
 * slot order. bindData passes cover tags to the inherited bindTags and, when live info exists,
 * runs the overridden bindBgTags, which does the base work and then calls bindHeads. bindHeads
 * copies the cover info list, hides every head, shows and loads one head per entry in order, and
 * then sets the F tag text.
 */
package com.quavatro.cyvozo.common.card.home.cover;

import android.util.Pair;
import android.view.View;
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

public class HeadListCard extends DecoratedCard<HomeRecCard> {
    private List<SimpleDraweeView> headViews;
    private List<CoverModel.CoverInfoBean> coverInfos;

    public HeadListCard(int cardResLayoutId) {
        super(cardResLayoutId);
    }

    @Override
    protected void onViewInflated() {
        // List order is slot order, from index 0 for head_first to index 4 for head_fifth;
        // showHead indexes into it by that position.
        headViews = new ArrayList<>();
        headViews.add((SimpleDraweeView) findView(R.id.head_first));
        headViews.add((SimpleDraweeView) findView(R.id.head_second));
        headViews.add((SimpleDraweeView) findView(R.id.head_third));
        headViews.add((SimpleDraweeView) findView(R.id.head_forth));
        headViews.add((SimpleDraweeView) findView(R.id.head_fifth));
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
        bindHeads(liveModel);

    }

    protected void bindHeads(LiveModel liveModel) {
        if (data == null || data.cover == null)
            return;
        List<CoverModel.CoverInfoBean> headList = data.cover.cover_infos;
        // A new list on every bind, so entries from an earlier card never linger. A null or empty
        // cover_infos leaves it empty and every head stays hidden.
        coverInfos = new ArrayList<>();
        if (headList != null && !headList.isEmpty())
            coverInfos.addAll(headList);


        // All heads are hidden first so that slots past the new count stay hidden; going from five
        // entries to two leaves slots 2 to 4 invisible. INVISIBLE keeps their layout space, so the
        // shown heads keep their positions.
        hideHeadsFrom(0);
        // Capped at five, the number of head views; any further entries are ignored.
        int size = coverInfos.size() > 5 ? 5 : coverInfos.size();
        for (int i = 0; i < size; i++) {
            Pair<Integer, CoverModel.CoverInfoBean> headPair = new Pair<>(i, coverInfos.get(i));
            showHead(headPair);
        }

        // The subtitle is set only when the F tag view is a ComponentTagFView. A null live passes
        // null text to buildSubtitleSpannable.
        if (view.getTagFView() instanceof ComponentTagFView) {
            String liveCount = liveModel == null ? null : liveModel.real_number_text;
            view.getTagFView().setFTextContent(HallTextUtils.buildSubtitleSpannable(liveCount));
        }
    }

    //隐藏从hideIndex开始到末尾的头像
    public void hideHeadsFrom(int hideIndex) {
        for (int i = hideIndex; i < headViews.size(); i++) {
            headViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    //显示头像
    public void showHead(Pair<Integer, CoverModel.CoverInfoBean> headPair) {
        // headPair.first must be 0 to 4 to be a valid index into headViews. The head is made
        // visible before loading, so an entry with a null portrait shows a visible head holding
        // whatever image it already had.
        SimpleDraweeView head = headViews.get(headPair.first);
        head.setVisibility(View.VISIBLE);
        loadHead(head, headPair.second);
    }


    private void loadHead(SimpleDraweeView holder, CoverModel.CoverInfoBean cover) {
        if (cover == null || cover.portrait == null)
            return;

        ViewGroup.LayoutParams headLayoutParams = holder.getLayoutParams();

        // The requested size is 60% of the view's layout params, so 50 by 50 gives 30 by 30, and
        // the load uses the default cache choice.
        String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(cover.portrait, (int) (headLayoutParams.width * 0.6f), (int) (headLayoutParams.height * 0.6f));
        ImageLoader2.loadImage(holder, headUrl, ImageRequest.CacheChoice.DEFAULT);
    }


}
