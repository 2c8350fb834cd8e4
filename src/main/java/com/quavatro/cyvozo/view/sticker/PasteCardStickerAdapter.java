/*
 * Shows paste cards as inflated items with an image, a name and a description, and handles taps on
 * each item's root view. A tap is always tracked with the room id and creator id of the current
 * live. If the card is not already selected, an event built from it is posted on the default
 * EventBus, its id becomes the static current sticker id and onSelected runs. Binding fills only
 * the image and the two text fields.
 */
package com.quavatro.cyvozo.view.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;
import com.quavatro.cyvozo.business.room.helper.LiveRoleUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStickerClick;
import com.quavatro.cyvozo.view.PasteCardMoveView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Action0;

public class PasteCardStickerAdapter extends BaseStickerAdapter<PasteCardStickerAdapter.PasteCardStickerHolder> {

    public PasteCardStickerAdapter(List<StickerListModel.StickerBean.InfoBean> stickers, Action0 onSelected) {
        super(stickers, onSelected);
    }

    @Override
    public PasteCardStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PasteCardStickerHolder holder, int position) {
        bindHolder(holder, position);
    }

    public PasteCardStickerHolder createItemView(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item layout's own layout
        // params, and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paste_card, parent, false);
        return new PasteCardStickerHolder(view);
    }

    public void bindHolder(PasteCardStickerHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    class PasteCardStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView image;
        TextView nameText;
        TextView descText;

        StickerListModel.StickerBean.InfoBean sticker;

        public PasteCardStickerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.card_image);
            nameText = itemView.findViewById(R.id.card_name);
            descText = itemView.findViewById(R.id.card_desc);
            // Clicks are caught on the child with id root_item, which is looked up inside the item
            // view.
            itemView.findViewById(R.id.root_item).setOnClickListener(this);
        }

        public void bind(int position) {
            // Each bind replaces the held sticker, so a later tap acts on whatever entry this
            // recycled holder last showed.
            sticker = stickers.get(position);
            IKLog.error("itemBean:" + sticker.toString());
            image.setImageURI(sticker.thum_url);
            nameText.setText(sticker.name);
            descText.setText(sticker.desc);
        }

        @Override
        public void onClick(View v) {

            // 跟踪点击的贴纸数据,不论贴纸是否为当前选中的
            TrackLiveStickerClick trackLiveStickerClick = new TrackLiveStickerClick();
            trackLiveStickerClick.live_id = LiveRoleUtils.getRoomId(RoomManager.ins().currentLive);
            trackLiveStickerClick.live_uid = LiveRoleUtils.getCreatorId(RoomManager.ins().currentLive);
            trackLiveStickerClick.sticker_id = String.valueOf(sticker.stickerId);
            RoomTracker.track(trackLiveStickerClick);

            // A card that is already selected only gets its click tracked; no event is posted and
            // the callback does not run.
            if (sticker.isSelected)
                return;

            LivePlayPasteCardEvent event = new LivePlayPasteCardEvent(
                    LivePlayPasteCardEvent.StickerBean.CreateByInfoBean(sticker),
                    true);

            EventBus.getDefault().post(event);
            // Stored before onSelected, so a refreshSelection run from the callback marks this
            // card as the selected one.
            PasteCardMoveView.currentStickerId = sticker.stickerId;
            onSelected.call();
        }
    }
}
