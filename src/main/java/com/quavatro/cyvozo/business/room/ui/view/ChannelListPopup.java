/*
 * Shows a popup list of live rooms that can be switched to, built from the channels it is given
 * after keeping only the special rooms. The constructor filters the list, sizes the window, wires
 * a RecyclerView to the inner ChannelAdapter and records a show event. Tapping a row posts a
 * RoomPositionEvent carrying that row's position and logs the click. The "all channels" view
 * instead opens AudioNewChannelActivity with this popup's resource settings and dismisses the
 * popup. updateChannels swaps in a new filtered list, and refreshItems and onItemSelected are the
 * hooks through which the parent class redraws rows or scrolls to one.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.BorderView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.business.audio.channel.AudioNewChannelActivity;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.ui.bean.LiveSelection;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.PairFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomPositionEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelListPopup extends ChannelPopupWindow implements View.OnClickListener {
    private String channelTabKey;
    private String recommendTabKey;
    private String resourceBg;
    /**
     * Passed on unchanged to AudioNewChannelActivity when the "all channels" view is tapped.
     */
    private ArrayList<String> gradientColors;
    private String resourceIcon;
    private String resourceText;
    private View allChannelView;

    private ChannelAdapter adapter;

    private String resourceBgColor;
    private int borderWidth;
    private int cornerRadius;
    /**
     * Border styling that every ChannelViewHolder applies to its selection border. It is resolved
     * once in the constructor, so all rows share the same values.
     */
    private int borderColor;

    private String logSource;
    private String logTag;
    private LiveModel liveModel;

    /**
     * Height passed to the constructor, kept so getMaxHeight can report it. A value of zero or
     * less means the window wraps its content.
     */
    private int height;

    @Override
    protected int getMaxHeight() {
        return height;
    }

    public ChannelListPopup(final Activity activity, ArrayList<LiveSelection> channels, LiveModel liveModel,
                            String channelTabKey, String bgRes, String bgResColor, ArrayList<String> gradientColors, String resourceTitle,
                            String resourceText, String reactTabKey, int height, boolean fromSplash, String logTag, String logSource, boolean isPortrait) {
        super(activity, channels, isPortrait);
        this.channelTabKey = channelTabKey;
        this.logSource = logSource;
        this.logTag = logTag;

        this.recommendTabKey = reactTabKey;
        this.resourceBg = bgRes;
        this.resourceBgColor = bgResColor;
        this.gradientColors = gradientColors;
        this.borderWidth = DensityUtils.dpToPx(AppContext.getApplication(), 2f);
        this.cornerRadius = DensityUtils.dpToPx(AppContext.getApplication(), 4f);
        // This must run after resourceBgColor is assigned above, or parseColor would receive null.
        this.borderColor = parseColor(resourceBgColor);
        this.resourceIcon = resourceTitle;
        this.resourceText = resourceText;
        this.liveModel = liveModel;
        // Filtered before the adapter is built, and the adapter below is given this filtered
        // list, so the adapter's list and this.channels match.
        this.channels = filterChannels(channels);
        setContentView(this.contentView);

        // 如果提供了高度，则使用它作为窗口的高度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A positive height fixes the window height. Any other value falls back to WRAP_CONTENT.
        if (height > 0) {
            setHeight(height);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        this.height = height;

        allChannelView = this.contentView.findViewById(R.id.channel_all);
        allChannelView.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the view keeps its layout space when no scrolling is
        // needed.
        allChannelView.setVisibility(needsScroll() ? View.VISIBLE : View.INVISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter(this.activity, this.channels);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration());

        recyclerView.setOnScrollListener(new ChannelScrollListener(liveModel, this.channelTabKey));

        // Runs once per popup, with the live model and tab key given at construction.
        trackChannelShow(liveModel, this.channelTabKey);

        setTimerEnabled(fromSplash);
        setTouchInterceptor(new OutsideTouchListener());
    }

    /**
     * Filters the new list before handing it to the adapter, so the popup and the adapter keep
     * pointing at the same list, then redraws every row.
     */
    public void updateChannels(ArrayList<LiveSelection> channels) {
        this.channels = filterChannels(channels);
        adapter.setChannels(this.channels);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list and leaves the input untouched; a null or empty input gives an empty
     * list. Entries that are null, or whose live is null, are dropped, and only special rooms are
     * kept. For example, [special A, null, B with null live, ordinary C] becomes [A].
     */
    public static ArrayList<LiveSelection> filterChannels(ArrayList<LiveSelection> channels) {
        ArrayList<LiveSelection> filtered = new ArrayList<>();
        if (CollectionUtils.isEmpty(channels)) {
            return filtered;
        }

        for (LiveSelection item : channels) {
            if (item == null || item.live == null) {
                continue;
            }
            // 过滤掉非特殊房
            if (LiveTypeUtils.isSpecialRoom(item.live)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Adapter over the popup's filtered channels. Its list is replaced only through setChannels,
     * and the caller must notify it afterwards.
     */
    class ChannelAdapter extends RecyclerView.Adapter {
        private List<LiveSelection> channels;
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            bindData((ChannelViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return this.inflateHolder(viewGroup, viewType);
        }

        ChannelAdapter(final Context context, List<LiveSelection> channels) {
            this.inflater = LayoutInflater.from(context);
            this.channels = channels;
        }

        public void setChannels(List<LiveSelection> channels) {
            this.channels = channels;
        }

        public ChannelViewHolder inflateHolder(final ViewGroup parent, final int viewType) {
            return new ChannelViewHolder(inflater.inflate(R.layout.channel_item_layout, null));
        }

        public void bindData(final ChannelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Any exception while binding, such as a position outside the list, is caught and
            // printed, so that row is left as it was.
            try {
                if (channels == null) {
                    return;
                }

                final LiveSelection selection = this.channels.get(position);
                if (selection != null && selection.live != null && selection.live.creator != null && !TextUtils.isEmpty(selection.live.creator.portrait)) {
                    ImageLoader2.loadImage(selection.live.creator.portrait, holder.avatarView, R.drawable.unsupport_default, 134, 134);
                } else {
                    Uri uri = Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.unsupport_default);
                    holder.avatarView.setImageURI(uri);
                    holder.avatarView.setTag(null);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The position is read back from the border view's tag, which this bind
                        // sets below. The listener keeps the selection captured at bind time.
                        EventBus.getDefault().post(new RoomPositionEvent(selection.live, (Integer) holder.borderView.getTag()));

                        if (selection.live.creator != null) {
                            // The position is reported 1-based, so the third row sends "3". When
                            // the live has no numbers, 0 is sent as its count.
                            LiveTrackLogger.reportLiveView(selection.live.id,
                                    selection.live.creator.id,
                                    "live_channel_" + channelTabKey,
                                    String.valueOf(position + 1),
                                    selection.live.numbers != null ? selection.live.numbers.real : 0, "", selection.live.distance, "click", selection.live.token, "",
                                    logTag, logSource, "0");
                        }
                        cancelDismiss();
                    }
                });

                // Only the row whose selection flag is set shows the colored border.
                if (selection.selected) {
                    holder.borderView.setVisibility(View.VISIBLE);
                } else {
                    holder.borderView.setVisibility(View.GONE);
                }
                holder.borderView.setTag(position);

                bindLiveInfo(holder, selection);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        protected void bindLiveInfo(ChannelViewHolder holder, LiveSelection model) {
            LiveModel live = model.live;
            if (live != null) {
                // The room name is used when it is set; otherwise the creator's nickname is shown.
                if (!TextUtils.isEmpty(live.name)) {
                    holder.nameView.setText(live.name);
                } else {
                    if (live.creator != null) {
                        holder.nameView.setText(live.creator.nick);
                    }
                }
                // Only positive counts set the text. Below 10000 the raw number is shown. From
                // 10000 up, the count is divided by 10000 to one decimal place and followed by the
                // unit_wan string, so 25340 shows as "2.5" plus that unit. Locale.US keeps the
                // decimal separator a dot.
                if (live.online_users > 0) {
                    if (live.online_users < 10000) {
                        holder.audienceNumView.setText(StyledText.of(String.valueOf(live.online_users)).asCharSequence());
                    } else {
                        StyledText numberText = StyledText.of(String.format(Locale.US, "%.1f", 1f * live.online_users / 10000));
                        StyledText unitText = StyledText.of(AppContext.getString(R.string.unit_wan));
                        holder.audienceNumView.setText(StyledText.join(numberText.asCharSequence(), unitText.asCharSequence()));
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because only filterChannels results are ever stored in
            // it.
            return channels.size();
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView avatarView;
            TextView nameView;
            TextView audienceNumView;
            BorderView borderView;

            ChannelViewHolder(final View convertView) {
                super(convertView);
                avatarView = (SimpleDraweeView) convertView.findViewById(R.id.round_imageview);
                borderView = (BorderView) convertView.findViewById(R.id.border_view);
                // Uses the border values the outer popup resolved in its constructor.
                borderView.setColorBorder(borderColor, borderWidth, cornerRadius);
                nameView = (TextView) convertView.findViewById(R.id.tv_name);
                audienceNumView = (TextView) convertView.findViewById(R.id.tv_audience_num);

                TypefaceService service = ServiceLocator.getInstance().getService(TypefaceService.class);
                // The count typeface is loaded from the activity's assets for each holder that is
                // created.
                Typeface typeface = service.loadTypeface(activity.getAssets(), "DINCond-Bold-Num-Regular.ttf");
                audienceNumView.setTypeface(typeface);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the "all channels" view is handled. Its Param carries this popup's tab keys,
        // resource styling and current live model, and the stream address is added only when a
        // live model is set.
        if (v.getId() == R.id.channel_all) {
            Intent intent = new Intent(activity, AudioNewChannelActivity.class);
            Bundle bundle = new Bundle();
            AudioNewChannelActivity.Param param = new AudioNewChannelActivity.Param();
            param.channelTabKey = this.channelTabKey;
            param.resourceBg = this.resourceBg;
            param.resourceBgColor = this.resourceBgColor;
            param.gradientColor = this.gradientColors;
            param.resourceIcon = this.resourceIcon;
            param.resourceText = this.resourceText;
            param.recommendTabKey = recommendTabKey;
            param.currentLiveInfo = liveModel;
            if (liveModel != null) {
                param.streamUrl = liveModel.stream_addr;
            }
            param.from = "live";
            bundle.putSerializable("param", param);

            // Both flag events are posted before the activity is launched.
            DualFlagEvent dualFlagEvent = new DualFlagEvent();
            dualFlagEvent.leftFlag = true;
            EventBus.getDefault().post(dualFlagEvent);

            PairFlagEvent pairFlagEvent = new PairFlagEvent();
            pairFlagEvent.secondFlag = true;
            pairFlagEvent.firstFlag = false;
            EventBus.getDefault().post(pairFlagEvent);

            intent.putExtras(bundle);
            ActivityLauncher.startActivity(activity, intent);
            // The popup is dismissed after the launch, and cancelDismiss is called as well.
            dismiss();
            cancelDismiss();
        }
    }

    /**
     * This affects only the Param built on a later "all channels" tap. The scroll listener and the
     * show event keep the model given at construction.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * True when no channel is left to list.
     */
    public boolean isDataEmpty() {
        return CollectionUtils.isEmpty(channels);
    }

    @Override
    protected void refreshItems() {
        // Called by the parent class; redraws all rows so that changed selection flags show.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onItemSelected(final int position) {
        // Called by the parent class with an adapter position, which is scrolled smoothly into
        // view.
        recyclerView.smoothScrollToPosition(position);
    }
}
