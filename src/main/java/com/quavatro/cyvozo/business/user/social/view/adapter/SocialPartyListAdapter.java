/*
 * Lists party rooms for one user; each row shows icons, a title, a name and a fan count, and its
 * enter button opens that party's room. The adapter keeps the context, user and source, and the
 * holder stores the bound item for the button handler. If the item has a live id, the room page
 * opens with the source and row position. Otherwise a RoomInfo built from the item, with the
 * adapter's user as owner, goes to LiveNavigator.
 */
package com.quavatro.cyvozo.business.user.social.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.social.model.entity.SocialPartyListModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.usercenter.R;

public class SocialPartyListAdapter extends InkeBaseRecyclerAdapter {

    private Context context;
    private UserModel user;
    private String source = "";

    public SocialPartyListAdapter(Context context, UserModel user, String source) {
        super(context);
        this.context = context;
        this.user = user;
        this.source = source;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        PartyViewHolder viewholder = null;
        // Only view type 0 builds a holder; other types return null.
        switch (viewType) {
            case 0:
                View view = mInflater.inflate(R.layout.user_social_party_list_item, parent, false);
                viewholder = new PartyViewHolder(view);
                break;
        }
        return viewholder;
    }

    private class PartyViewHolder extends ItemViewHolder<SocialPartyListModel> implements View.OnClickListener {

        /**
         * These field initializers run after super(itemView) returns and before the rest of the
         * constructor body, so findView can resolve them and fansNum exists when its typeface is
         * set.
         */
        SimpleDraweeView titleIcon = (SimpleDraweeView) findView(R.id.sdv_title_icon);

        SimpleDraweeView cover = (SimpleDraweeView) findView(R.id.sdv_cover);

        SimpleDraweeView stat = (SimpleDraweeView) findView(R.id.sdv_stat);

        TextView title = (TextView) findView(R.id.tv_title);

        TextView name = (TextView) findView(R.id.tv_name);

        TextView fansNum = (TextView) findView(R.id.tv_fans_num);

        Button enterButton;

        SocialPartyListModel party;

        private PartyViewHolder(View itemView) {
            super(itemView);

            // The typeface is requested from the assets through TypefaceService each time a holder
            // is created.
            Typeface typeface = (ServiceLocator.getInstance().getService(TypefaceService.class)).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");

            fansNum.setTypeface(typeface);

            enterButton = (Button) findView(R.id.btn_enter);
            // Only the enter button is wired to this listener, so taps elsewhere on the row do
            // nothing.
            enterButton.setOnClickListener(this);
        }

        @Override
        public void bindData(SocialPartyListModel item, int position) {
            // party is replaced on every bind, so the button always acts on the item now shown.
            party = item;

            ImageLoader2.loadImage(item.title_icon, titleIcon, R.drawable.default_room, 35, 35);

            ImageLoader2.loadImage(item.party_cover, cover, R.drawable.default_room, 50, 50);

            // VISIBLE is set explicitly because a recycled row may have been hidden by an earlier
            // item with no party_stat.
            if (!StringUtils.isEmpty((item).party_stat)) {
                stat.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(stat, (item).party_stat, ImageRequest.CacheChoice.DEFAULT, true);
            } else {
                stat.setVisibility(View.GONE);
            }

            title.setText(item.title);
            name.setText(item.name);
            // The numeric fan count is turned into text by concatenation, so 1200 shows as "1200".
            fansNum.setText("" + item.fans_num);

        }

        @Override
        public void onClick(View v) {
            // Nothing happens before a bind or without a user, and rapid repeat taps are dropped.
            if (party == null || user == null) return;
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            if (v.getId() == R.id.btn_enter) {
                // An empty live_id opens the room from a RoomInfo built from the party's name,
                // room id and cover, with the adapter's user as owner. A non-empty live_id opens
                // the room page with the source and adapter position instead.
                if (StringUtils.isEmpty(party.live_id)) {
                    RoomInfo info = new RoomInfo();
                    info.title = party.name;
                    info.id = party.room_id;
                    info.cover = party.party_cover;
                    info.owner = user.id;

                    ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(context, info);
                } else {
                    PageNavigator.openRoomPage(context, party.live_id, source, getAdapterPosition());
                }
            }
        }

    }
}
