/*
 * Shows stickers as inflated items with a thumbnail, a time label and a selected state, and
 * handles taps on them. Each holder binds one list entry. A tap is always reported to the room
 * tracker. For a sticker that is not yet selected, the tap also posts a paste-card event on the
 * default EventBus, stores the sticker id as the static current id and then runs the onSelected
 * callback. The selected look comes from the isSelected flags that refreshSelection sets in the
 * base class.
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
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStickerClick;
import com.quavatro.cyvozo.view.PasteCardMoveView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Action0;

public class ExclusiveStickerAdapter extends BaseStickerAdapter<ExclusiveStickerAdapter.ExclusiveStickerHolder> {

    public ExclusiveStickerAdapter(List<StickerListModel.StickerBean.InfoBean> stickers, Action0 onSelected) {
        super(stickers, onSelected);
    }

    @Override
    public ExclusiveStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExclusiveStickerHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ExclusiveStickerHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exclusive, null);
        return new ExclusiveStickerHolder(view);
    }

    /**
     * Binding is passed to the holder, which reads the sticker at this position from the shared
     * list.
     */
    public void bindHolder(ExclusiveStickerHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    class ExclusiveStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView portrait;
        TextView timeText;

        /**
         * Sticker shown by this holder, replaced on every bind, so a tap acts on the entry that
         * was last bound to this recycled holder.
         */
        StickerListModel.StickerBean.InfoBean sticker;

        public ExclusiveStickerHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.user_portrait);
            portrait.setOnClickListener(this);
            // The selector background follows the view's selected state, which bind sets from the
            // sticker's isSelected flag.
            portrait.setBackgroundResource(R.drawable.paste_card_item_bg_selector);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        public void bind(int position) {
            sticker = stickers.get(position);

            portrait.setImageURI(sticker.thum_url);
            portrait.setSelected(sticker.isSelected);
            timeText.setText(sticker.time);
        }

        @Override
        public void onClick(View v) {

            // 跟踪点击的贴纸数据,不论贴纸是否为当前选中的
            TrackLiveStickerClick trackLiveStickerClick = new TrackLiveStickerClick();
            trackLiveStickerClick.live_id = LiveRoleUtils.getRoomId(RoomManager.ins().currentLive);
            trackLiveStickerClick.live_uid = LiveRoleUtils.getCreatorId(RoomManager.ins().currentLive);
            trackLiveStickerClick.sticker_id = String.valueOf(sticker.stickerId);
            RoomTracker.track(trackLiveStickerClick);

            // Tapping the sticker that is already selected stops after tracking, so no second
            // event is posted and the callback does not run.
            if (sticker.isSelected)
                return;

            LivePlayPasteCardEvent.StickerBean bean = LivePlayPasteCardEvent.StickerBean.CreateByInfoBean(sticker);
            bean.setTitle(sticker.title);
            LivePlayPasteCardEvent event = new LivePlayPasteCardEvent(
                    bean,
                    true);

            EventBus.getDefault().post(event);
            // The id is stored before onSelected runs, so a refreshSelection call made from the
            // callback marks this sticker and clears the one selected before.
            PasteCardMoveView.currentStickerId = sticker.stickerId;
            onSelected.call();
        }
    }
}
