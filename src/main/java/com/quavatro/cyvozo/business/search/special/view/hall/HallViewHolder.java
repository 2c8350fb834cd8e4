/*
 * Base holder for a hall card that fills the room name, creator labels, avatar, rank icon,
 * nickname and online count from a HallItemModel's live. The constructor stores the tab and
 * channel arguments and then calls bindViews, so a subclass's bindViews override runs before that
 * subclass's own constructor body. Clicks on the avatar open the creator's home, and clicks on the
 * cover open the live room and then call the onLiveEvent hook, which subclasses override.
 */
package com.quavatro.cyvozo.business.search.special.view.hall;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.GlowRecyclerView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CreatorLiveLabelModel;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.tab.view.adapter.CreatorLiveLabelAdapter;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;

import java.util.ArrayList;
import java.util.List;

public class HallViewHolder extends ItemViewHolder implements View.OnClickListener {
    protected TextView nameText;
    protected SimpleDraweeView creatorIcon;
    protected SimpleDraweeView userTypeIcon;
    protected ImageView nameShadow;
    protected TextView creatorNameText;
    protected TextView onlineNumText;
    /*个人标签*/
    protected GlowRecyclerView labelRecycler;
    protected CreatorLiveLabelAdapter labelAdapter;
    protected LiveModel live;
    protected String source;
    /**
     * The constructor's position argument, passed on to openLiveRoom when the cover is clicked.
     */
    private int index;
    private String tabType = "";
    protected String tabKey;


    public HallViewHolder(View itemView, String tagtype, String tag, int position, String channelId) {
        super(itemView);
        this.tabType = tagtype;
        this.index = position;
        this.source = channelId;
        this.tabKey = tag;
        if (itemView != null) {
            this.bindViews();
        }
    }

    /**
     * Looks up the shared views; the label row and adapter are not set here, so labels appear only
     * when a subclass creates labelAdapter.
     */
    protected void bindViews() {
        nameText = (TextView) this.findView(R.id.txt_room_name);
        creatorIcon = (SimpleDraweeView) this.findView(R.id.img_creator_icon);
        creatorIcon.setClickable(true);
        creatorIcon.setOnClickListener(this);
        userTypeIcon = (SimpleDraweeView) this.findView(R.id.img_user_type);
        creatorNameText = (TextView) this.findView(R.id.txt_creator_name);
        onlineNumText = (TextView) this.findView(R.id.txt_onlinenum);
    }

    @Override
    public void bindData(Object item, int position) {
        HallItemModel itemModel = (HallItemModel) item;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HallViewHolder:setModel:model:" + itemModel);
        }

        if (itemModel != null) {
            updateViewData(itemModel);
        }
    }

    /**
     * Sets live from the model first, and does nothing more when it is null, so the views keep the
     * data of their previous binding.
     */
    protected void updateViewData(HallItemModel model) {
        this.live = model.live;
        if (this.live == null) {
            return;
        }
        //item name
        if (TextUtils.isEmpty(this.live.name)) {
            nameText.setText("");
        } else {
            nameText.setText(this.live.name);
        }

        if (this.labelAdapter != null) {
            // Labels from the live's extra are used when present; otherwise a single label built
            // from the city is shown.
            if (this.live.extra != null && !CollectionUtils.isEmpty(this.live.extra.label)) {
                this.labelAdapter.setData(this.live.extra.label);
                this.labelAdapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(this.live.city)) {
                    // Writes the default location text back into the live model, so later bindings
                    // of the same live see it as its city.
                    this.live.city = AppContext.getString(R.string.default_user_tab_location);
                }
                CreatorLiveLabelModel.CreatorLiveLabelItem labelItem = new CreatorLiveLabelModel.CreatorLiveLabelItem();
                labelItem.tab_key = this.live.city;
                labelItem.tab_name = this.live.city;
                labelItem.cl = new int[]{0, 216, 201, 1};
                List<CreatorLiveLabelModel.CreatorLiveLabelItem> labels = new ArrayList<>();
                labels.add(labelItem);
                this.labelAdapter.setData(labels);
                this.labelAdapter.notifyDataSetChanged();
            }
        }

        if (live.creator != null) {
            //icon
            AppUtils2.loadDraweeImage(live.creator.portrait, creatorIcon, R.drawable.default_head);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("rank_veri:" + live.creator.rank_veri);
            }

            // The rank icon is bound by RankService from the creator's rank_veri value.
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeIcon, live.creator.rank_veri, live.creator);

            //creator name
            creatorNameText.setText(UserListUtils.getNickOrDefault(live.creator.nick, live.creator.id));
        }

        //num
        if (LiveTypeUtils.isSpecialRoom(this.live)) {
            // Special rooms get a fixed text suffix after the count; other rooms show the bare
            // number.
            onlineNumText.setText(this.live.online_users + " 在听");
        } else {
            onlineNumText.setText(String.valueOf(live.online_users));
        }
    }

    @Override
    public void onClick(View v) {
        // No live means no click action at all, including for the avatar.
        if (this.live == null) {
            return;
        }
        // Only the avatar and the cover ids are handled; clicks from a view with any other id end
        // here with no action.
        int vId = v.getId();
        if (vId == R.id.img_creator_icon) {
            if (this.live.creator != null) {
                ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeByModel(itemView.getContext(),
                        this.live.creator,
                        "",
                        "", false,
                        false);
            }
            return;
        }
        if (vId == R.id.img_cover) {
            // Sets and commits the "has_into_hot_room" preference before the room opens.
            PreferenceManager.getInstance().putBoolean("has_into_hot_room", true);
            PreferenceManager.getInstance().commit();

            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), this.live, index, source, tabType, tabKey, live.position);

            this.onLiveEvent(live, tabType, tabKey, live.position);
        }


    }

    /**
     * Empty hook called after the cover opens a live room; HallHotLiveBigPicViewHolder overrides
     * it to stop its preview player.
     */
    public void onLiveEvent(LiveModel liveModel, String tagType, String tag, int position) {
    }

}
