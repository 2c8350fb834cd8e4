/*
 * Shows the avatars of the first three entries in a ranking's top list, using the three image
 * views inflated from pk_rangkingportrait_layout. Each avatar address is resolved through
 * HostResolver with 100 and 100 as its size arguments, then loaded with ImageLoader2 into the
 * matching slot.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class RankingPortraitView extends FrameLayout {

    private SimpleDraweeView firstPortrait;
    private SimpleDraweeView secondPortrait;
    private SimpleDraweeView thirdPortrait;

    public RankingPortraitView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.pk_rangkingportrait_layout, this, true);
        bindViews();
    }

    private void bindViews() {
        firstPortrait = (SimpleDraweeView) findViewById(R.id.ranking_first);
        secondPortrait = (SimpleDraweeView) findViewById(R.id.ranking_second);
        thirdPortrait = (SimpleDraweeView) findViewById(R.id.ranking_third);
    }

    /**
     * A null entity or a null or empty top list leaves all three images as they were. Only indexes
     * 0 to 2 are used, and later entries are ignored. For example, with two entries the first and
     * second slots load, and the third keeps whatever it showed before.
     */
    public void setRankingPortrait(SelectAreaEntity.RankingBean entity) {
        if (entity == null) {
            return;
        }
        List<SelectAreaEntity.RankingBean.TopBean> topBeans = entity.getTop();
        if (topBeans == null || topBeans.isEmpty()) {
            return;
        }
        int topSize = topBeans.size();
        SelectAreaEntity.RankingBean.TopBean firstBean = null;
        SelectAreaEntity.RankingBean.TopBean secondBean = null;
        SelectAreaEntity.RankingBean.TopBean thirdBean = null;
        for (int i = 0; i < topSize; i++) {
            if (i == 0) {
                firstBean = topBeans.get(i);
            } else if (i == 1) {
                secondBean = topBeans.get(i);
            } else if (i == 2) {
                thirdBean = topBeans.get(i);
            }
        }
        if (firstBean != null) {
            // The portrait address is passed to resolveInRange with 100 for both size arguments
            // before loading, and the same is done for all three slots.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(firstBean.getPortrait(), 100, 100);
            ImageLoader2.loadImage(firstPortrait, url, ImageRequest.CacheChoice.DEFAULT);
        }
        if (secondBean != null) {
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(secondBean.getPortrait(), 100, 100);
            ImageLoader2.loadImage(secondPortrait, url, ImageRequest.CacheChoice.DEFAULT);
        }
        if (thirdBean != null) {
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(thirdBean.getPortrait(), 100, 100);
            ImageLoader2.loadImage(thirdPortrait, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }
}
