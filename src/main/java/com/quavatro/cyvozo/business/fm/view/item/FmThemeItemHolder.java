package com.quavatro.cyvozo.business.fm.view.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.fm.model.FmTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * One FM room of a theme (item_theme): its cover and name; a tap opens the room.
 */
public class FmThemeItemHolder extends FmItemHolder<HomeRecCard> {
    private final SimpleDraweeView coverView;
    private final TextView nameView;
    private HomeRecCard card;
    private int position;

    public FmThemeItemHolder(View itemView, String from, String tabKey) {
        super(itemView, from, tabKey);
        coverView = findView(R.id.fm_theme_cover);
        nameView = findView(R.id.fm_theme_name);
        itemView.setOnClickListener(v -> openRoom());
    }

    @Override
    public void bindData(HomeRecCard card, int position) {
        this.card = card;
        this.position = position;
        LiveModel live = card == null || card.data == null ? null : card.data.live_info;
        if (live == null) {
            nameView.setText("");
            return;
        }
        nameView.setText(live.name);
        String image = !TextUtils.isEmpty(live.cover) ? live.cover : live.creator != null ? live.creator.portrait : null;
        if (!TextUtils.isEmpty(image)) {
            ImageLoader2.loadImage(image, coverView);
        }
    }

    private void openRoom() {
        LiveModel live = card == null || card.data == null ? null : card.data.live_info;
        if (live == null) {
            return;
        }
        FmTrackReporter.trackCardClick(tabKey, card, position);
        DMGT.gotoFmRoomWithModel(getContext(), live, from);
    }
}
