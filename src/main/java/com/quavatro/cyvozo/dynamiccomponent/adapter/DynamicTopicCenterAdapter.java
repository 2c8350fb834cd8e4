/*
 * Shows a grid of topic feed covers and, when one is tapped, opens the feed browser on that feed.
 * onCreateBaseViewHolder maps view types 2000, 2001 and 2002 to cover holders that share
 * TopicCoverViewHolder's binding and click handling. Binding loads the first attachment's image, a
 * label and the like count. A click passes the row's adapter position to openFeedBrowser. That
 * method collects every row's feed and writes the tapped feed and the list into the shared
 * DynamicMessageState singleton before launching FeedBrowseActivity.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.FeedBrowseActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;

public class DynamicTopicCenterAdapter extends InkeBaseRecyclerAdapter {

    public DynamicTopicCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;

        // All three view types inflate the same cover layout. 2001 builds
        // ThirdTopicCoverViewHolder and 2002 builds SecondTopicCoverViewHolder.
        if (viewType == 2000) {
            holder = new FirstTopicCoverViewHolder(mInflater.inflate(R.layout.component_dynamic_topic_cover, parent, false));
        } else {
            if (viewType == 2001) {
                holder = new ThirdTopicCoverViewHolder(mInflater.inflate(R.layout.component_dynamic_topic_cover, parent, false));
            } else {
                if (viewType == 2002) {
                    holder = new SecondTopicCoverViewHolder(mInflater.inflate(R.layout.component_dynamic_topic_cover, parent, false));
                }
            }
        }

        // Any other view type fails at once with the type as the exception message, rather than
        // returning a null holder.
        if (holder == null) {
            throw new RuntimeException("" + viewType);
        }
        return holder;
    }


    private class FirstTopicCoverViewHolder extends TopicCoverViewHolder {

        FirstTopicCoverViewHolder(View view) {
            super(view);
        }
    }

    private class SecondTopicCoverViewHolder extends TopicCoverViewHolder {

        SecondTopicCoverViewHolder(View view) {
            super(view);
        }
    }

    private class ThirdTopicCoverViewHolder extends TopicCoverViewHolder {

        ThirdTopicCoverViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Binds one DynamicUserTopicListDataEntity row, and handles taps on both the cover image and
     * the whole row.
     */
    private class TopicCoverViewHolder extends ItemViewHolder<DynamicUserTopicListDataEntity> implements View.OnClickListener {
        private SimpleDraweeView coverImage;
        private TextView labelView;
        private TextView likeNumView;
        /**
         * Kept from bindData so that onClick can tell whether the bound row had a feed.
         */
        private DynamicMessageEntity feedInfo;
        /**
         * Requests thumbnails sized to a quarter of the screen width; for example, a 1080 px wide
         * screen gives 270 x 270.
         */
        private int imageSize = DensityUtils.getScreenWidth(getContext()) / 4;


        TopicCoverViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.center_img_bg);
            // The image and the root view share this listener, so a tap on either takes the same
            // path through onClick.
            coverImage.setOnClickListener(this);
            labelView = (TextView) findView(R.id.tv_label);
            likeNumView = (TextView) findView(R.id.dynamic_topic_like_num_tv);
            view.setOnClickListener(this);
        }

        @Override
        public void bindData(DynamicUserTopicListDataEntity item, int position) {
            // Stored before the checks below, so a row with no usable attachment still records its
            // feed, or null, for click handling.
            feedInfo = item.feed_info;

            // Rows without a feed, user, content or attachments return here, before any image,
            // label or like count is set.
            if (item.feed_info == null || item.feed_info.user == null || item.feed_info.content == null || CollectionUtils.isEmpty(item.feed_info.content.attachments)) {
                return;
            }
            // Only the first attachment supplies the cover.
            DynamicAttachmentEntity dynamicAttachmentEntity = item.feed_info.content.attachments.get(0);

            if (dynamicAttachmentEntity == null || dynamicAttachmentEntity.data == null) {
                return;
            }
            // Type 1 loads the attachment URL itself. Any other type uses its cover image. Both
            // paths pass through HostResolver with the quarter-width size.
            if (dynamicAttachmentEntity.type == 1) {
                String url = dynamicAttachmentEntity.data.url;
                url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(url, imageSize, imageSize);
                ImageLoader2.loadImage(coverImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else {
                // A non-empty gif_cover is loaded as-is, without HostResolver, through a Fresco
                // controller that starts the animation on its own.
                if (TextUtils.isEmpty(dynamicAttachmentEntity.data.gif_cover)) {
                    String url = dynamicAttachmentEntity.data.cover;
                    url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(url, imageSize, imageSize);
                    ImageLoader2.loadImage(coverImage, url, ImageRequest.CacheChoice.DEFAULT);
                } else {
                    String url = dynamicAttachmentEntity.data.gif_cover;
                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(url))
                            .setAutoPlayAnimations(true)
                            .build();
                    coverImage.setController(draweeController);
                }
            }

            // Hidden first because holders are recycled; otherwise a previous row's label could
            // stay visible.
            labelView.setVisibility(View.GONE);
            // A room_id takes precedence over the item's tags when choosing the label.
            if (!TextUtils.isEmpty(feedInfo.room_id)) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText("");
                labelView.setBackgroundDrawable(
                        BitmapUtil2.createGradientDrawable("", "", DensityUtils.dpToPx(getContext(), 3.0F))
                );
            } else {
                if (item.tags != null && !TextUtils.isEmpty(item.tags.text)) {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(item.tags.text);

                    // The gradient is applied only when both colors are present. Each color string
                    // has its first character removed before being passed to BitmapUtil2.
                    if (!TextUtils.isEmpty(item.tags.start_color) && !TextUtils.isEmpty(item.tags.end_color)) {
                        labelView.setBackgroundDrawable(
                                BitmapUtil2.createGradientDrawable(item.tags.start_color.substring(1), item.tags.end_color.substring(1), DensityUtils.dpToPx(getContext(), 3.0F))
                        );
                    }
                }
            }

            // The like count is formatted by AppUtils2 before display.
            long like_num = feedInfo == null ? 0 : feedInfo.like_num;
            likeNumView.setText(AppUtils2.formatCountWithWanDecimal(like_num));
        }

        @Override
        public void onClick(View v) {
            if (feedInfo == null) {
                return;
            }
            // Taps that ClickUtils.isFastClick reports as too quick are ignored.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            // Always 0 here, and stored as the selected index in DynamicMessageState.
            int index = 0;

            // Uses getAdapterPosition at click time rather than the bound position, so it reflects
            // inserts and removals made since binding.
            openFeedBrowser(getAdapterPosition(), index, v.getContext());
        }


    }

    /**
     * Launches the feed browser for the row at position. It does nothing when the position is out
     * of range, the row has no feed, or the feed is local.
     */
    private void openFeedBrowser(int position, int selectedIndex, Context context) {
        List<ItemData> itemDatas = getData();
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder that is no longer
        // laid out; this check covers that case.
        if (position < 0 || position >= itemDatas.size()) {
            return;
        }

        ItemData itemData = itemDatas.get(position);
        // Assumes each row's data is a DynamicUserTopicListDataEntity.
        DynamicMessageEntity dynamicMessageEntity = ((DynamicUserTopicListDataEntity) itemData.getData()).feed_info;
        if (dynamicMessageEntity == null) {
            return;
        }
        if (dynamicMessageEntity.isLocal) {
            return;
        }
        ArrayList<DynamicMessageEntity> list = new ArrayList<>();
        // Builds the browse list from every row. Rows for which
        // DynamicItemConverter.getTopicFeedEntity returns null are skipped, so list indexes need
        // not match adapter positions.
        for (ItemData data : itemDatas) {
            DynamicMessageEntity feed = DynamicItemConverter.getTopicFeedEntity(data);

            if (feed != null) {
                list.add(feed);
            }
        }
        // The shared state is written before startActivity. The stored position is always 0 and
        // the message is the tapped row's feed.
        DynamicMessageState.INSTANCE.setMessage(dynamicMessageEntity);
        DynamicMessageState.INSTANCE.setMessages(list);
        DynamicMessageState.INSTANCE.setPosition(0);
        DynamicMessageState.INSTANCE.setIndex(selectedIndex);

        Intent intent = new Intent(context, FeedBrowseActivity.class);
        intent.putExtra("from", "");
        intent.putExtra("tabkey", "");
        intent.putExtra("with_anim", true);
        ActivityLauncher.startActivity(context, intent);
    }
}
