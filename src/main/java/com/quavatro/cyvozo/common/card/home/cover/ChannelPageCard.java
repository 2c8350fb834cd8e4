/*
 * Binds a home card that shows a pager of channel lives plus tag views taken from the first
 * channel entry. bindData sets the C tag from the cover and the background tag from the live info.
 * It then fills the pager with up to four channel lives when the cover has no image, and last
 * overwrites the tag views from channel card 0, so that entry's name wins over the cover text when
 * both exist. Title and subtitle are fixed at construction and only read back through their
 * getters.
 */
package com.quavatro.cyvozo.common.card.home.cover;

import android.text.TextUtils;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.recommend.view.channel.RecChannelPageView;
import com.quavatro.cyvozo.business.recommend.view.widget.RecHolderUtil;
import com.quavatro.cyvozo.common.card.rec.base.DecoratedCard;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

public class ChannelPageCard extends DecoratedCard<HomeRecCard> {
    private RecChannelPageView channelPage;
    private String channelTitle;
    private String channelSubtitle;

    public ChannelPageCard(int cardResLayoutId, String channelTitle, String channelSubtitle) {
        super(cardResLayoutId);
        this.channelTitle = channelTitle;
        this.channelSubtitle = channelSubtitle;
    }

    @Override
    protected void onViewInflated() {
        channelPage = (RecChannelPageView) findView(R.id.channel_page);
    }

    @Override
    public void bindData() {
        if (data == null || inflatedView == null)
            return;

        if (data.cover != null && data.cover.tags != null) {
            CoverTag coverTag = data.cover.tags;
            // Only the posc part of the cover tags is bound here; bindChannelCard may replace it
            // with the channel entry's name or nick.
            if (view.getTagCView() != null) {
                view.getTagCView().setData(coverTag.posc);
            }
        }
        if (data.data != null && data.data.live_info != null) {
            if (view.getTagBGView() != null)
                view.getTagBGView().setData(data.data.live_info);
        }
        updateChannelCovers();
        // Always binds position 0. bindChannelCard returns without change when data.data is
        // null.
        bindChannelCard(0);
    }

    /**
     * Also returns -1 when called before onViewInflated has found the pager.
     */
    public int getChannelPosition() {
        if (channelPage != null)
            return channelPage.getRealPosition();
        return -1;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getChannelSubtitle() {
        return channelSubtitle;
    }

    @Override
    protected void bindBgTags(LiveModel liveModel) {
        super.bindBgTags(liveModel);
    }

    private void bindChannelCard(int position) {
        // position must lie within channel.cards. A missing channel, an empty or too short list,
        // or a null entry at that index leaves every tag view as bindData set it.
        HomeRecChannel channel = data.data == null ? null : data.data.channel;
        if (channel == null)
            return;

        if (CollectionUtils.isEmpty(channel.cards) || channel.cards.size() <= position)
            return;

        LiveModel liveModel = channel.cards.get(position);
        if (liveModel == null)
            return;
        //床位1
        if (view.getTagFView() != null) {
            view.getTagFView().setData(liveModel);
        }
        //昵称
        if (view.getTagCView() != null) {
            // A fresh tag on each bind, so no text carries over from an earlier one. The live's
            // name is preferred and the creator's nick is used only when the name is empty; with
            // neither, the C view keeps the cover text.
            CoverTag.PosCTag cctag = new CoverTag.PosCTag();
            if (!TextUtils.isEmpty(liveModel.name)) {
                cctag.text = liveModel.name;
                view.getTagCView().setData(cctag);
            } else {
                UserModel user = liveModel.creator;
                if (user != null) {
                    cctag.text = user.nick;
                    view.getTagCView().setData(cctag);
                }
            }

        }

        // The city is passed even when it is null, so the B view gets a tag whenever it exists and
        // this point is reached.
        CoverTag.PosBTag btag = new CoverTag.PosBTag();
        btag.text = liveModel.city;
        //直播地点
        if (view.getTagBView() != null) {
            view.getTagBView().setData(btag);
        }
        //直播标签
        bindLabelTag(liveModel);
    }

    //直播标签
    private void bindLabelTag(LiveModel model) {
        if (model.label_tags == null) {
            return;
        }
        // RecHolderUtil converts the label tags into a CoverTag. A null result adds nothing, and a
        // non-null one goes to the inherited bindTagsExtra.
        CoverTag tab = RecHolderUtil.toCoverTag(model.label_tags);
        if (tab == null) return;

        bindTagsExtra(tab);
    }

    private void updateChannelCovers() {
        if (data == null || data.cover == null)
            return;
        if (data.data == null)
            return;

        String cover = data.cover.image;
        HomeRecChannel channel = data.data.channel;
        if (channel == null || channel.cards == null)
            return;
        ArrayList<LiveModel> channelList = channel.cards;

        // The pager is filled only when the cover has no image; otherwise setData is not called
        // and the pager keeps its previous data. At most four entries are passed, so seven channel
        // lives give subList(0, 4), a view backed by channel.cards rather than a copy.
        if (TextUtils.isEmpty(cover)) {
            int limitChannelList = Math.min(4, channelList.size());
            channelPage.setData(channelList.subList(0, limitChannelList));
        }
    }
}
