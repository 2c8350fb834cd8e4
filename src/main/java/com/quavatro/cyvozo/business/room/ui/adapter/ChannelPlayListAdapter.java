/*
 * Shows channel live entries in a list, using a "playing" layout for entries whose live_status is
 * 1 and an "on going" layout for all other entries. getItemViewType turns each entry into view
 * type 0 or 1, onCreateBaseViewHolder inflates the matching layout into a ChannelPlayViewHolder,
 * and onBindViewHolder passes the entry to that holder through bindItem. The holder fills in the
 * start time, the creator's nickname and the portrait. It also sets a background chosen by the
 * adapter-wide theme string.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.ChannelLiveModel;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPlayMenuView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

public class ChannelPlayListAdapter extends BaseRecyclerAdapter {
    /**
     * Every holder reads this when it binds. Only "red", "blue", "green" and "purple" set a
     * background; any other value, including null, leaves the row's background as it was.
     */
    private String theme;

    public ChannelPlayListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View v;
        ChannelPlayViewHolder viewHolder = null;
        // Type 0 comes from live_status 1 and type 1 from any other status. Type -1, returned for
        // a missing or null entry, falls to the default branch and yields a null holder.
        switch (viewType) {
            case 0:
                v = mInflater.inflate(R.layout.channel_playing_item, parent, false);
                viewHolder = new ChannelPlayViewHolder(v);
                break;
            case 1:
                v = mInflater.inflate(R.layout.channel_on_going_item, parent, false);
                viewHolder = new ChannelPlayViewHolder(v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<ChannelLiveModel> list = getData();
        // An empty list or a position past the end returns without binding. For example, with 3
        // entries, position 3 is greater than 2 and is skipped.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }

        ChannelLiveModel item = list.get(position);
        if (item == null) {
            return;
        }
        holder.bindData(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        List<ChannelLiveModel> list = getData();
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return -1;
        }

        ChannelLiveModel item = list.get(position);
        if (item == null) {
            return -1;
        }
        // For example, live_status 1 gives type 0 (playing layout), while a status of 0 or 2 gives
        // type 1 (on going layout).
        if (item.live_status == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    private RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener;

    public void setUserInfoListener(RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        userInfoListener = listener;
    }

    public void setTheme(String theme){
        this.theme = theme;
    }

    /**
     * Keeps the entry from its latest bind in model, so the click handler sees the row currently
     * on screen; the whole item view is the click target.
     */
    public class ChannelPlayViewHolder extends ItemViewHolder implements View.OnClickListener {
        private View rootView;
        private SimpleDraweeView portrait;
        private TextView startTimeView;
        private TextView nameView;
        private ChannelLiveModel model;


        public ChannelPlayViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            rootView = view;
            portrait = (SimpleDraweeView) view.findViewById(R.id.play_item_portrait);
            startTimeView = (TextView) view.findViewById(R.id.play_item_start_time);
            nameView = (TextView) view.findViewById(R.id.play_item_name);


        }

        /**
         * TextUtils.equals accepts null, so an unset theme matches none of the names and no
         * background is set.
         */
        private void updateBackground() {
            if(TextUtils.equals("red",theme)){
                rootView.setBackgroundResource(R.drawable.zz);
            }else if(TextUtils.equals("blue",theme)){
                rootView.setBackgroundResource(R.drawable.zz);
            }else if(TextUtils.equals("green",theme)){
                rootView.setBackgroundResource(R.drawable.zz);
            }else if(TextUtils.equals("purple",theme)){
                rootView.setBackgroundResource(R.drawable.zz);
            }
        }

        @Override
        public void bindData(Object o, int position) {
            model = (ChannelLiveModel) o;
            if (model == null) {
                return;
            }
            // The themed background is applied to the first row and to every live entry. Both
            // checks call the same method, so a live first row just sets it twice.
            if (position == 0) {
                updateBackground();
            }
            if (model.live_status == 1) {
                updateBackground();
            }

            // findViewById returns null when the inflated layout lacks the id, so the time text is
            // set only when the view exists.
            if (startTimeView != null) {
                String text = ChannelPlayMenuView.formatTime(model.start_at);
                startTimeView.setText(text);
            }
            if (model.creator != null) {
                UserModel me = model.creator;
                if (me != null) {
                    nameView.setText(me.nick);
                    // Loads the portrait with the default head as placeholder, at a 59dp square
                    // resolved to pixels from the app resources.
                    ImageLoader2.loadImage(me.portrait, portrait, R.drawable.room_public_live_default_head,
                            AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_59),
                            AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_59));

                }
            }

        }

        @Override
        public void onClick(View view) {


            if (model.creator != null) {
                UserModel me = model.creator;

            }

        }
    }
}
