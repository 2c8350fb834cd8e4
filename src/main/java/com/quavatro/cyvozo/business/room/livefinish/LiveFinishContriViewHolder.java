/*
 * Binds one contributor row of the live-finish list: rank, nickname, contribution amount with a 映币
 * suffix, and an avatar resolved to a 100x100 image URL. The model from the most recent bind is
 * kept, so both buttons act on the user shown in the row. The gift and private-chat buttons each
 * log a tracking event tagged "live_end" with that user's id, pass the logged-in uid to
 * ChatEventManager.onTabSwitched, and open the chat room for the contributor. The two paths differ
 * only in the event type and in the last gotoChatRoomActivity argument.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.manager.ChatEventManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class LiveFinishContriViewHolder extends ItemViewHolder implements View.OnClickListener {

    private TextView rankText, nameText, coinText;
    private FrameLayout giftButton;
    private ImageView privateChatButton;
    private SimpleDraweeView avatarView;

    /**
     * Set by bindModel and read by onClick to get the user for the tracking event and the chat
     * room.
     */
    private LiveFinishInfoContriModel model;

    public LiveFinishContriViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindViews() {
        rankText = (TextView) findView(R.id.tv_num);
        nameText = (TextView) findView(R.id.tv_name);
        coinText = (TextView) findView(R.id.tv_coin);
        avatarView = (SimpleDraweeView) findView(R.id.icon);
        giftButton = (FrameLayout) findView(R.id.img_gift);
        privateChatButton = (ImageView) findView(R.id.img_private_chat);
        giftButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data, int position) {
        final LiveFinishInfoContriModel model = (LiveFinishInfoContriModel) data;
        if (model != null) {
            bindModel(model);
        }
    }

    /**
     * The rank comes from getAdapterPosition, not the position passed to bindData, so adapter
     * position 0 shows "No.1" and position 4 shows "No.5".
     */
    protected void bindModel(LiveFinishInfoContriModel model) {
        this.model = model;
        int position = getAdapterPosition();
        rankText.setText("No." + (position+1));
        nameText.setText(model.user.nick);
        coinText.setText(formatContribution(model.contribution, 1) + "映币");
        // Asks HostResolver for a 100x100 version of the portrait; the SMALL cache choice fits
        // these small avatar images.
        String avatarUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(model.user.portrait, 100, 100);
        ImageLoader2.loadImage(avatarView, avatarUrl, ImageRequest.CacheChoice.SMALL);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int me = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        if (id == R.id.img_private_chat) {
            TrackMessEnter evt = new TrackMessEnter();
            evt.enter = "live_end";
            evt.obj_uid = String.valueOf(model.user.id);

            RoomTracker.track(evt);
            ChatEventManager.getInstance().onTabSwitched(me);
            // The last argument is false here and true on the gift path; that flag is the only
            // difference between the two chat-room launches.
            DMGT.gotoChatRoomActivity(getContext(), model.user, 1, false, "", "", "", false);

        } else if (id == R.id.img_gift) {
            TrackGiftBox evt = new TrackGiftBox();
            evt.enter = "live_end";
            evt.obj_uid = String.valueOf(model.user.id);

            RoomTracker.track(evt);
            ChatEventManager.getInstance().onTabSwitched(me);
            DMGT.gotoChatRoomActivity(getContext(), model.user, 1, false, "", "", "", true);
        }
    }

    /**
     * Values below 10000 come back as plain integers, so 9999 gives "9999". Larger values are
     * divided by 10000 and printed with the given number of decimals plus "W": 12345 with
     * precision 1 becomes 1.2345 and then "1.2W". A negative precision returns "" before any
     * formatting.
     */
    public static String formatContribution(int contribution, int precision) {
        if (precision < 0) {
            return "";
        }

        String result = "";
        if (contribution < 1000 * 10) {
            result = String.valueOf(contribution);
        } else {
            float w = contribution * 1f / 10000;
            result = String.format("%." + precision + "fW", w);
        }

        return result;
    }

}
