/*
 * Recycler item holder that renders one live room entry and opens the room when its cover or
 * avatar is tapped. bindData first clears the stored model, returns when the model, its liveModel
 * or the creator is missing, then stores the model and writes the 1-based position into model.tag.
 * It fills cover, title, nickname, distance or city and avatar. The tag, medal, status and label
 * views each get their visibility set in both branches, so a reused holder never shows them for
 * the wrong room. onClick passes the stored room, a source string, the position tag and the g_tag
 * text to LiveNavigator.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.game.resource.GameResourceManager;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class GameRecentCategoryHolder extends ItemViewHolder<CustomGameHomeModel> implements View.OnClickListener{
    private SimpleDraweeView coverImage = null;

    private TextView labelText = null;

    private SimpleDraweeView tagImage = null;

    private TextView nameText = null;

    private TextView titleText = null;

    private TextView statusText = null;

    private TextView distanceText = null;

    private SimpleDraweeView headImage = null;

    private CustomGameHomeModel model = null;
    private SimpleDraweeView medalImage = null;

    /**
     * Item width in pixels from create; cover loads use half of it.
     */
    private int size = 0;

    public GameRecentCategoryHolder(View itemView, int size) {
        super(itemView);
        this.size = size;
        bindViews(itemView);
    }

    public static GameRecentCategoryHolder create(LayoutInflater inflater, ViewGroup parent, int itemWidth) {
        View v = inflater.inflate(R.layout.game_recent_category_item, parent, false);
        return new GameRecentCategoryHolder(v, itemWidth);
    }

    private void bindViews(View v) {
        coverImage = (SimpleDraweeView) v.findViewById(R.id.iv_cover);
        coverImage.setOnClickListener(this);
        labelText = (TextView) v.findViewById(R.id.tv_label);
        tagImage = (SimpleDraweeView) v.findViewById(R.id.iv_tag);
        nameText = (TextView) v.findViewById(R.id.tv_name);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText = (TextView) v.findViewById(R.id.tv_title);
        distanceText = (TextView) v.findViewById(R.id.tv_distance);
        headImage = (SimpleDraweeView) v.findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);
        statusText = (TextView) v.findViewById(R.id.tv_status);
        medalImage = (SimpleDraweeView) v.findViewById(R.id.iv_medal);
    }

    @Override
    public void bindData(CustomGameHomeModel model, int position) {
        // Cleared before the checks so an early return leaves no model from an earlier bind in
        // this reused holder.
        this.model = null;
        if (model == null || model.liveModel == null) {
            return;
        }
        if(model.liveModel.creator == null){
            return;
        }
        this.model  = model;

        // The position is stored 1-based as text on the passed-in model object, e.g. position 0
        // gives "1"; onClick forwards it to openLiveRoom.
        this.model.tag = String.valueOf(position+1);

        if (model.liveModel.extra != null && !TextUtils.isEmpty(model.liveModel.extra.cover)) {
            // The cover URL goes through HostResolver with half the item width and a 16:9 height
            // computed left to right in integer math, e.g. size 720 gives 360 wide and 360/16*9 =
            // 22*9 = 198 tall rather than 202.
            String cover = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(model.liveModel.extra.cover, size/2,  size/2 /16*9);
            ImageLoader2.loadImage(coverImage, cover, ImageRequest.CacheChoice.DEFAULT);
        } else {
            // Without a cover, the creator's portrait fills the cover slot at the same dimensions.
            ImageLoader2.loadImage(model.liveModel.creator.portrait, coverImage, R.drawable.default_head, size/2,  size/2 /16*9);
        }
        titleText.setText(model.liveModel.name);
        // A g_tag of 0 or below hides the tag icon, and so does a positive id whose URL lookup
        // comes back empty.
        if (model.liveModel.extra != null  && model.liveModel.extra.g_tag > 0) {
            String url = GameResourceManager.getPicUrl(model.liveModel.extra.g_tag);

            if (!TextUtils.isEmpty(url)) {
                ImageLoader2.loadImage(url, tagImage);
                tagImage.setVisibility(View.VISIBLE);
            } else {
                tagImage.setVisibility(View.GONE);
            }
        } else {
            tagImage.setVisibility(View.GONE);
        }
        nameText.setText(model.liveModel.creator.nick);
        // Both branches turn on fake bold for the distance paint; the city is the fallback text
        // when distance is empty.
        TextPaint tp = distanceText.getPaint();

        if (!TextUtils.isEmpty(model.liveModel.distance)) {
            tp.setFakeBoldText(true);
            distanceText.setText(model.liveModel.distance);
        } else {
            tp.setFakeBoldText(true);
            distanceText.setText(model.liveModel.city);
        }

        // The avatar always loads at a fixed 36 by 36, whatever the item width.
        ImageLoader2.loadImage(model.liveModel.creator.portrait, headImage, R.drawable.default_head, 36, 36);
        if (model.liveModel.extra != null  && !TextUtils.isEmpty(model.liveModel.extra.mark_title)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(model.liveModel.extra.mark_title);
        } else {
            statusText.setVisibility(View.GONE);
        }

        // Each level of extra.user_card.purpose is null-checked before card_key is read, so a
        // missing level at any depth hides the label.
        if (model.liveModel.extra != null  && model.liveModel.extra.user_card != null && model.liveModel.extra.user_card.purpose != null && ! TextUtils.isEmpty(model.liveModel.extra.user_card.purpose.card_key)) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(model.liveModel.extra.user_card.purpose.card_key);
        } else {
            labelText.setVisibility(View.GONE);
        }

        // Same lookup as the tag icon, keyed by medal_id instead of g_tag.
        if (model.liveModel.extra != null  && model.liveModel.extra.medal_id > 0) {
            String url = GameResourceManager.getPicUrl(model.liveModel.extra.medal_id);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader2.loadImage(url, medalImage);
                medalImage.setVisibility(View.VISIBLE);
            } else {
                medalImage.setVisibility(View.GONE);
            }
        } else {
            medalImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // g_tag stays empty text unless extra exists with a positive g_tag, e.g. 12 becomes "12".
        String g_tag = "";
        if (model != null  && model.liveModel != null ) {
            if(model.liveModel.extra != null && model.liveModel.extra.g_tag > 0){
                g_tag = String.valueOf(model.liveModel.extra.g_tag);
            }
        }
        int id = v.getId();
        // If bindData returned early, model is null here and the click opens nothing.
        if (model == null || model.liveModel == null) {
            return;
        }
        // Cover and avatar taps open the same room with the same arguments; clicks from any other
        // view id do nothing.
        if (id == R.id.iv_cover) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).
                    openLiveRoom(itemView.getContext(), model.liveModel,"FUJINABCD_game", model.tag, g_tag);
        } else if (id == R.id.iv_head) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).
                    openLiveRoom(itemView.getContext(), model.liveModel,"FUJINABCD_game", model.tag, g_tag);
        }
    }
}
