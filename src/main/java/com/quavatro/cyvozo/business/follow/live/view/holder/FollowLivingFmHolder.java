/*
 * A row for an audio live room in the follow list, created by the adapter for view type 999. The
 * constructor finds the portrait, title, name and listener-count views and applies a DIN number
 * typeface to the count when TypefaceService can load it. It also sets a click that opens the
 * bound room. bindData keeps the LiveModel for that click and fills the views from the room's
 * creator, name and online count.
 */
package com.quavatro.cyvozo.business.follow.live.view.holder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.Locale;

public class FollowLivingFmHolder extends ItemViewHolder<LiveModel> {

    private SimpleDraweeView portraitView;
    private TextView titleView;
    private TextView personNumView;
    private TextView nameView;
    private LiveModel liveModel;
    private String source;
    private String channel;

    /**
     * type becomes channel, which openLiveRoom later receives as its page argument.
     */
    public static FollowLivingFmHolder create(LayoutInflater inflater, ViewGroup parent, String type, String source, int layout) {
        View inflate = inflater.inflate(R.layout.item_follow_living_friend_private_fm, parent, false);
        return new FollowLivingFmHolder(inflate, type, source, layout);
    }

    public FollowLivingFmHolder(View itemView, final String type, final String source, final int layout) {
        super(itemView);
        this.source = source;
        this.channel = type;

        portraitView = itemView.findViewById(R.id.fm_portrait_sdv);
        titleView = itemView.findViewById(R.id.fm_title_tv);
        personNumView = itemView.findViewById(R.id.persion_num_tv);

        TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
        Typeface tf = typefaceService.loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        // When the font cannot be loaded the count keeps the layout's default typeface.
        if (null != tf) {
            personNumView.setTypeface(tf);
        }

        nameView = itemView.findViewById(R.id.fm_name_tv);

        itemView.setOnClickListener(v -> onItemClick(v));
    }


    private void onItemClick(View v) {
        openLiveRoom();
    }

    /**
     * Does nothing until bindData has stored a model; the holder's current adapter position is
     * sent as the card position.
     */
    private void openLiveRoom() {
        if (null != liveModel) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), liveModel, 0, null,
                    channel, source, getAdapterPosition());
        }
    }

    @Override
    public void bindData(LiveModel liveModel, int position) {
        if (liveModel == null)
            return;

        // Stored before the creator check, so a row whose creator is null is still clickable while
        // its views keep their earlier content.
        this.liveModel = liveModel;

        UserModel owner = this.liveModel.creator;
        if (owner == null) {
            return;
        }

        ImageLoader2.loadImage(owner.portrait, portraitView, R.drawable.default_room, 80, 80);
        nameView.setText(owner.nick);

        setOnlineCount(this.liveModel.online_users, personNumView);
        titleView.setText(this.liveModel.name);
    }

    @SuppressLint("SetTextI18n")
    private void setOnlineCount(int online, TextView view) {
        if (online < 0) {
            return;
        }
        if (online < 10000) {
            view.setText(online + "人");
        } else {
            Float f = (float) online * 1.0f / 10000.0f;
            view.setText(String.format(Locale.ROOT, "%.1f", f) + "万人");
        }
    }
}
