/*
 * Shows a single icon taken from the first cover info entry, plus an optional center icon, on a
 * home recommendation card. bindData hands cover tags to the inherited bindTags. When live info
 * exists, it runs the overridden bindBgTags, which does the base work, sets the icon and applies
 * the center icon flag. The flag comes only from the constructor and is false with the
 * one-argument form, so that form sets the center icon GONE each time bindBgTags runs.
 */
package com.quavatro.cyvozo.common.card.home.cover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.card.rec.base.DecoratedCard;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

public class OtherIconCard extends DecoratedCard<HomeRecCard> {
    private boolean centerIconVisible;
    private SimpleDraweeView icon;
    private ImageView centerIcon;
    private FrameLayout pkIconRoot;

    public OtherIconCard(int cardResLayoutId) {
        super(cardResLayoutId);
    }

    public OtherIconCard(int cardResLayoutId, boolean centerIconVisible) {
        super(cardResLayoutId);
        this.centerIconVisible = centerIconVisible;
    }

    @Override
    protected void onViewInflated() {
        icon = (SimpleDraweeView) findView(R.id.img_other_icon);
        centerIcon = (ImageView) findView(R.id.img_other_center_icon);
        pkIconRoot = (FrameLayout) findView(R.id.pk_icon_root_view);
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
        updateOtherIcon();
        setCenterIconVisible(centerIconVisible);
    }

    private void updateOtherIcon() {
        if (data == null || data.cover == null) return;

        List<CoverModel.CoverInfoBean> icons = data.cover.cover_infos;
        // With no cover info, the whole icon root is removed from layout; the next bind that has
        // entries makes it visible again.
        if (icons == null || icons.isEmpty()) {
            pkIconRoot.setVisibility(View.GONE);
            return;
        }
        pkIconRoot.setVisibility(View.VISIBLE);
        // Only the first entry is used. A null first entry leaves the root visible with whatever
        // icon it held before.
        CoverModel.CoverInfoBean headInfo = icons.get(0);
        if (headInfo != null) {
            // The decode size comes from the icon's parent layout params rather than the icon's
            // own, at 60% of each, so a 40 by 40 parent gives 24 by 24. The portrait is passed as
            // is, with default_head as the placeholder.
            ViewGroup.LayoutParams coverLayoutParams = ((ViewGroup) icon.getParent()).getLayoutParams();
            ImageLoader2.loadImage(headInfo.portrait, icon, R.drawable.default_head, (int) (coverLayoutParams.width * 0.6f), (int) (coverLayoutParams.height * 0.6f));
        }
    }

    private void setCenterIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden center icon takes no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        centerIcon.setVisibility(visibility);

    }
}
