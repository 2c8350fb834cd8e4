/*
 * Shows stickers as bare images built in code, with no layout file, and handles taps the same way
 * as the other sticker adapters. A tap is always tracked. For a sticker that is not selected, a
 * paste-card event carrying the sticker's title is posted on the default EventBus, the static
 * current sticker id is set and onSelected runs. The selected look follows each sticker's
 * isSelected flag from the base class.
 */
package com.quavatro.cyvozo.view.sticker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.bean.model.StickerListModel;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;
import com.quavatro.cyvozo.business.room.helper.LiveRoleUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStickerClick;
import com.quavatro.cyvozo.view.PasteCardMoveView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Action0;

public class ImageStickerAdapter extends BaseStickerAdapter<ImageStickerAdapter.ImageStickerHolder> {

    public ImageStickerAdapter(List<StickerListModel.StickerBean.InfoBean> stickers, Action0 onSelected) {
        super(stickers, onSelected);
    }

    @Override
    public ImageStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageStickerHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ImageStickerHolder createItemView(ViewGroup parent, int viewType) {
        final SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Fresco's aspect ratio is width over height, so a cell that fills a parent 356 px wide
        // gets 356 * 128 / 178 = 256 px of height.
        image.setAspectRatio(178f / 128f);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ImageStickerHolder(image);
    }

    public void bindHolder(ImageStickerHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    class ImageStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        StickerListModel.StickerBean.InfoBean sticker;

        public ImageStickerHolder(View itemView) {
            super(itemView);
            // The item view is the image itself, because createItemView returns the
            // SimpleDraweeView with no wrapper around it.
            image = (SimpleDraweeView) itemView;
            image.setOnClickListener(this);
            image.setBackgroundResource(R.drawable.paste_card_item_bg_selector);
        }

        public void bind(int position) {
            // Each bind replaces the held sticker, so a later tap acts on whatever entry this
            // recycled holder last showed.
            sticker = stickers.get(position);

            image.setImageURI(sticker.thum_url);
            // The selected state drives the selector background set in the constructor.
            image.setSelected(sticker.isSelected);
        }

        @Override
        public void onClick(View v) {

            // 跟踪点击的贴纸数据,不论贴纸是否为当前选中的
            TrackLiveStickerClick trackLiveStickerClick = new TrackLiveStickerClick();
            trackLiveStickerClick.live_id = LiveRoleUtils.getRoomId(RoomManager.ins().currentLive);
            trackLiveStickerClick.live_uid = LiveRoleUtils.getCreatorId(RoomManager.ins().currentLive);
            trackLiveStickerClick.sticker_id = String.valueOf(sticker.stickerId);
            RoomTracker.track(trackLiveStickerClick);

            // Tapping the selected sticker again only records the click; the event, the id change
            // and the callback are all skipped.
            if (sticker.isSelected)
                return;

            // The bean is built from the sticker and then given the sticker's title before it is
            // wrapped in the event.
            LivePlayPasteCardEvent.StickerBean bean = LivePlayPasteCardEvent.StickerBean.CreateByInfoBean(sticker);
            bean.setTitle(sticker.title);
            LivePlayPasteCardEvent event = new LivePlayPasteCardEvent(
                    bean,
                    true);

            EventBus.getDefault().post(event);
            // Set before the callback, so any refreshSelection that the callback triggers sees the
            // new id.
            PasteCardMoveView.currentStickerId = sticker.stickerId;
            onSelected.call();
        }
    }
}
