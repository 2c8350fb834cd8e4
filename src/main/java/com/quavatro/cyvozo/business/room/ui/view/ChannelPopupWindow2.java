/*
 * Shows a popup that lists live rooms as channel items in a RecyclerView. The list drops game
 * rooms, audio-club rooms, rooms for which LiveTypeUtils.isAudioRoom, isFindHomie or isRotated
 * hold, and duplicates. The constructor filters the given selections into the inherited channels
 * field, builds a ChannelAdapter over that same list and wires the "channel_all" entry.
 * updateChannels later re-filters and swaps the adapter's data. Tapping an item posts a
 * RoomPositionEvent and logs a click report. Tapping the "channel_all" entry posts two flag
 * events, opens NewChannelActivity with the stored resource settings and the current live model,
 * then dismisses the popup.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.BorderView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.ui.activity.NewChannelActivity;
import com.quavatro.cyvozo.business.room.ui.bean.LiveSelection;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.PairFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomPositionEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelPopupWindow2 extends ChannelPopupWindow implements View.OnClickListener {
    private String recommendTabKey;
    private View channelAllView;
    private String resourceIcon;
    private String resourceText;
    private ChannelAdapter channelAdapter;
    private LiveModel currentLiveModel;
    private String resourceBg;
    private String resourceBgColor;
    private int borderWidth;
    private int borderGap;
    private int borderColor;
    private ArrayList<String> gradientColor;
    private String channelTabKey;
    /**
     * Height limit as passed to the constructor; a value of zero or below makes the popup wrap its
     * content, and getMaxHeight hands it back unchanged.
     */
    private final int maxHeight;


    public ChannelPopupWindow2(Activity context, ArrayList<LiveSelection> liveSelections, LiveModel liveModel, String channelTabKey, String resourceBg, String resourceBgColor, ArrayList<String> gradientColor , String resourceIcon, String resourceText, String recommendTabKey, int maxHeight, boolean isLiveTypeResp, boolean entryAnimated) {
        super(context, liveSelections, entryAnimated);
        this.channelTabKey = channelTabKey;
        this.recommendTabKey = recommendTabKey;
        this.resourceBg = resourceBg;
        this.resourceBgColor = resourceBgColor;
        this.gradientColor = gradientColor;
        // Border sizes are converted from dp to pixels once here, and every ChannelViewHolder
        // applies them, so they must be set before the adapter creates any holder.
        borderWidth = DensityUtils.dpToPx(AppContext.getApplication(), 2.0f);
        borderGap = DensityUtils.dpToPx(AppContext.getApplication(), 4.0f);
        // The selection border colour is derived from the same resourceBgColor string that is
        // later forwarded to NewChannelActivity.
        borderColor = this.parseColor(resourceBgColor);
        this.resourceIcon = resourceIcon;
        this.resourceText = resourceText;
        currentLiveModel = liveModel;
        // channels holds the filtered list, and the adapter below is built from the same list.
        channels = filterChannels(liveSelections);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A positive maxHeight fixes the popup height; otherwise the height follows the content.
        if (maxHeight > 0) {
            setHeight(maxHeight);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.maxHeight = maxHeight;
        channelAllView = contentView.findViewById(R.id.channel_all);
        channelAllView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the space the entry occupies in the layout when no
        // scrolling is needed.
        channelAllView.setVisibility(needsScroll()? View.VISIBLE: View.INVISIBLE);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list object that was just stored in channels, so both see
        // the same items until updateChannels replaces them.
        channelAdapter = new ChannelAdapter(activity, channels);
        recyclerView.setAdapter( channelAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // The scroll listener and the show tracking below both use the field value of
        // channelTabKey, which was assigned at the top of the constructor.
        recyclerView.setOnScrollListener(new ChannelScrollListener(liveModel, this.channelTabKey));
        trackChannelShow(liveModel, this.channelTabKey);
        setTimerEnabled(isLiveTypeResp);

        setTouchInterceptor(new OutsideTouchListener());
    }

    @Override
    protected int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void refreshItems() {
        // Rebinds every row, which also refreshes each row's border visibility from its
        // selection.selected flag.
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onItemSelected(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * A null or empty input gives an empty list and no rows. Both the field and the adapter are
     * pointed at the new filtered list before the refresh.
     */
    public void updateChannels(ArrayList<LiveSelection> channels) {
        this.channels = filterChannels(channels);
        this.channelAdapter.setData(this.channels);
        this.channelAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list and never returns null, keeping the input order. It skips null selections,
     * selections without a live model, excluded room types, and any selection that result.contains
     * already finds. For example, [A, null, B with live_type "game", A] yields [A].
     */
    private ArrayList<LiveSelection> filterChannels(ArrayList<LiveSelection> channels) {
        ArrayList<LiveSelection> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(channels)) {
            return result;
        }
        for (LiveSelection selection : channels) {
            if (selection == null) {
                continue;
            }
            LiveModel liveModel = selection.live;
            if (liveModel != null
                    && !"game".equals(liveModel.live_type)
                    && !LiveTypeUtils.isAudioRoom(liveModel)
                    && !LiveTypeUtils.isFindHomie(liveModel)
                    && !LiveTypeUtils.isRotated(liveModel)
                    && !liveModel.isAudioClub()
                    && !result.contains(selection)) {
                result.add(selection);
            }
        }
        return result;
    }

    /**
     * Only the "channel_all" entry is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.channel_all) {
            Intent intent = new Intent(activity, NewChannelActivity.class);
            Bundle bundle = new Bundle();
            final NewChannelActivity.Param param = new NewChannelActivity.Param();
            param.channelTabKey = channelTabKey;
            param.resourceBg = resourceBg;
            param.resourceBgColor = resourceBgColor;
            param.gradientColor = gradientColor;
            param.resourceIcon = resourceIcon;
            param.resourceText = resourceText;
            param.recommendTabKey = this.recommendTabKey;
            param.currentLiveInfo = currentLiveModel;
            // streamUrl is filled only when a current live model is known; otherwise it keeps the
            // Param default.
            if (currentLiveModel != null) {
                param.streamUrl = currentLiveModel.stream_addr;
            }
            param.from = "live";
            // The whole Param travels as one Serializable under the key "param".
            bundle.putSerializable("param", param);
            // Both flag events are posted before the activity is started.
            DualFlagEvent event = new DualFlagEvent();
            event.leftFlag = true;
            EventBus.getDefault().post(event);
            PairFlagEvent event2 = new PairFlagEvent();
            event2.secondFlag = true;
            event2.firstFlag = false;
            EventBus.getDefault().post(event2);
            intent.putExtras(bundle);
            ActivityLauncher.startActivity(activity, intent);
            // The popup is dismissed first, and cancelDismiss is called after that.
            dismiss();
            cancelDismiss();
        }
    }

    /**
     * Replaces the live model that a later "channel_all" tap will pass on, including its
     * stream_addr.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.currentLiveModel = liveModel;
    }

    /**
     * A raw RecyclerView.Adapter, so onBindViewHolder casts each holder to ChannelViewHolder.
     */
    class ChannelAdapter extends RecyclerView.Adapter {
        private List<LiveSelection> channels;
        private LayoutInflater layoutInflater;

        ChannelAdapter(Context context, List<LiveSelection> channels) {
            this.layoutInflater = LayoutInflater.from(context);
            this.channels = channels;
        }

        /**
         * Only swaps the list reference; the caller must call notifyDataSetChanged, as
         * updateChannels does.
         */
        public void setData(List<LiveSelection> channels) {
            this.channels = channels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.channel_item_layout, null);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            bindHolder(channelViewHolder, position);
        }

        /**
         * The whole bind runs inside a catch of Throwable. Any error is printed and the row keeps
         * whatever it showed before. A null list returns without binding.
         */
        public void bindHolder(final ChannelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                if (channels == null) {
                    return;
                }
                final LiveSelection selection = channels.get(position);
                if (selection != null && selection.live != null && selection.live.creator != null && !TextUtils.isEmpty(selection.live.creator.portrait)) {
                    ImageLoader2.loadImage(holder.coverImage,
                            selection.live.creator.portrait, ImageRequest.CacheChoice.DEFAULT, (ControllerListener) new BaseControllerListener() {
                                @Override
                                public void onFinalImageSet(String s, Object o, Animatable animatable) {
                                    handleFinalImageSet(s, (ImageInfo) o, animatable);
                                }

                                public void handleFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                    // The shader appears only after the portrait has been set and
                                    // only when the room has a non-empty channel_tag. A failed
                                    // load hides it.
                                    if (holder.channelNameShader != null && selection.live != null && !TextUtils.isEmpty(selection.live.channel_tag)) {
                                        holder.channelNameShader.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    if (holder.channelNameShader != null) {
                                        holder.channelNameShader.setVisibility(View.GONE);
                                    }
                                }

                            });
                } else {
                    holder.coverImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.unsupport_default));
                }
                // The listener captures this bind's selection and position, so a rebind replaces
                // it with the values for the new item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selection != null) {
                            if (selection.live != null) {
                                // The room is marked as a channel room before the event carrying
                                // it is posted.
                                selection.live.setChannelRoom(true);
                            }
                            // The Integer tag read here is the position stored on borderView at
                            // the end of bindHolder.
                            EventBus.getDefault().post(new RoomPositionEvent(selection.live, (Integer) holder.borderView.getTag()));
                            // The position is reported 1-based, e.g. the first item is sent as
                            // "1". The report is skipped when selection.live or its creator is null.
                            if (selection.live != null && selection.live.creator != null) {
                                LiveTrackLogger.reportLiveView
                                        (
                                                selection.live.id
                                                , selection.live.creator.id
                                                , "live_channel_" + channelTabKey
                                                , String.valueOf(position + 1)
                                                , selection.live.online_users
                                                , ""
                                                , selection.live.distance
                                                , "click"
                                                , selection.live.token
                                                , ""
                                        );
                            }
                            cancelDismiss();
                        }
                    }
                });
                // The tag label is shown only for a non-empty channel_tag and is hidden otherwise,
                // so recycled rows never keep a stale tag.
                if (selection.live != null && !TextUtils.isEmpty(selection.live.channel_tag)) {
                    holder.channelTagText.setVisibility(View.VISIBLE);
                    holder.channelTagText.setText(selection.live.channel_tag);
                } else {
                    holder.channelTagText.setVisibility(View.GONE);
                }
                // Only the selected entry shows the coloured border.
                if (selection.selected) {
                    holder.borderView.setVisibility(View.VISIBLE);
                } else {
                    holder.borderView.setVisibility(View.GONE);
                }
                // The adapter position is stored as the tag that the click handler posts in
                // RoomPositionEvent.
                holder.borderView.setTag(position);
                bindChannelInfo(holder, selection);
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

        /**
         * The name falls back to the creator's nick when the room name is empty, and stays
         * unchanged when neither exists. An online_users value of zero or below also leaves the
         * audience text untouched. Counts below 10000 are shown as is. Larger counts are divided
         * by 10000 and shown with one decimal followed by the unit_wan string: for example, 12345
         * becomes "1.2" plus that unit. Locale.US keeps the decimal separator a dot.
         */
        protected void bindChannelInfo(final ChannelViewHolder holder, final LiveSelection selection) {
            LiveModel live = selection.live;
            if(live != null) {
                if (!TextUtils.isEmpty(live.name)) {
                    holder.nameText.setText(live.name);
                } else if(live.creator != null ) {
                    holder.nameText.setText(live.creator.nick);
                }
                if (live.online_users > 0) {
                    if (live.online_users < 10000) {
                        holder.audienceText.setText(StyledText.of(String.valueOf(live.online_users)).asCharSequence());
                    } else {
                        StyledText first = StyledText.of(String.format(Locale.US, "%.1f",live.online_users * 1.0f / 10000f));
                        StyledText second = StyledText.of(AppContext.getString(R.string.unit_wan));
                        holder.audienceText.setText(StyledText.join(first.asCharSequence(), second.asCharSequence()));
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current list. Lists produced by filterChannels are never null.
            return channels.size();
        }

        /**
         * Looks up each row's views once and applies the border style and the audience typeface
         * when the holder is created rather than on every bind.
         */
        class ChannelViewHolder extends RecyclerView.ViewHolder{
            BorderView borderView;
            SimpleDraweeView coverImage;
            ImageView channelNameShader;
            TextView channelTagText;
            TextView nameText;
            TextView audienceText;

            ChannelViewHolder(View view) {
                super(view);
                coverImage = (SimpleDraweeView) view.findViewById(R.id.round_imageview);
                channelNameShader = (ImageView) view.findViewById(R.id.channel_name_shader);
                borderView = (BorderView) view.findViewById(R.id.border_view);
                channelTagText = (TextView) view.findViewById(R.id.channel_name_tv);
                // Reads borderColor, borderWidth and borderGap from the enclosing popup, which the
                // constructor assigns before building the adapter.
                borderView.setColorBorder(borderColor, borderWidth, borderGap);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                audienceText = (TextView) view.findViewById(R.id.tv_audience_num);
                // The numeric typeface is loaded from the activity's assets through
                // TypefaceService for each new holder.
                Typeface typeFace = ServiceLocator.getInstance().getService(TypefaceService.class)
                        .loadTypeface(ChannelPopupWindow2.this.activity.getAssets(), "DINCond-Bold-Num-Regular.ttf");
                audienceText.setTypeface(typeFace);
            }
        }
    }
}
