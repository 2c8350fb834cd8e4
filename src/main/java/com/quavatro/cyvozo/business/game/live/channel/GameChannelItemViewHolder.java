/*
 * Binds one live room row of the channel popup list: the creator's portrait and nickname, a star
 * rating, a ticket count and a highlight ring. The highlight icon is stored in the inherited
 * hitIcon field, so RoomPopChannelView can toggle it directly on visible holders. bindData
 * restores the icon from the model's isHit flag whenever the row is rebound.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class GameChannelItemViewHolder extends GameChannelViewHolder<GameChannelLiveModel> {

    private SimpleDraweeView headView;
    private TextView nameView;
    private RatingBar ratingBar;
    private TextView ticketView;

    public GameChannelItemViewHolder(View view) {
        super(view);
        headView = (SimpleDraweeView) findView(R.id.iv_head);
        nameView = (TextView) findView(R.id.tv_name);
        ratingBar = (RatingBar) findView(R.id.ratting_bar);
        ticketView = (TextView) findView(R.id.tv_ticket);

        // Filling the base-class field here lets the popup's highlight logic reach the icon
        // through any GameChannelViewHolder.
        hitIcon = (ImageView) findView(R.id.iv_hit);
    }

    @Override
    public void bindData(GameChannelLiveModel m, int position) {
        if (m == null) {
            return;
        }
        LiveModel model = m.mLiveModel;
        if (model == null || model.creator == null || model.extra == null) {
            return;
        }
        ImageLoader2.loadImage(model.creator.portrait, headView, R.drawable.game_default_channel_head,
                55, 55);
        nameView.setText(model.creator.nick);
        // A score of zero or less leaves the rating bar as it was.
        if (model.extra.score > 0.0f) {
            ratingBar.setRating(model.extra.score);
        }
        // Negative counts are clamped in the shared model itself, so later readers also see 0; for
        // example, -3 is shown as 0 followed by the ticket suffix.
        if (model.extra.in_ticket < 0) {
            model.extra.in_ticket = 0;
        }

        ticketView.setText(model.extra.in_ticket + AppContext.getString(R.string.game_ticket));

        // Visibility follows the model flag, so a row rebound after scrolling shows the same
        // highlight state that selectIndex recorded.
        hitIcon.setVisibility(m.isHit ? View.VISIBLE : View.GONE);
        // The ring gets a 2dp stroke in hitColor. If the colour cannot be parsed or the background
        // is not a GradientDrawable, the error is only logged and the previous stroke stays.
        try {
            ((GradientDrawable) hitIcon.getBackground().getCurrent()).setStroke(
                    DensityUtils.dpToPx(getContext(), 2), Color.parseColor(m.hitColor));
        } catch (IllegalArgumentException | ClassCastException ex) {
            Log.d("gchannel", "color parse error");
        }
    }

    public static GameChannelItemViewHolder create(ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new GameChannelItemViewHolder(
                inflater.inflate(R.layout.game_room_channel_item_card, group, false));
    }
}
