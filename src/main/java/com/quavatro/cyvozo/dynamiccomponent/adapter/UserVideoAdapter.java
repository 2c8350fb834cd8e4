/*
 * Shows a user's posts as quarter-width cover tiles, plus one live replay tile and one tab header,
 * in a RecyclerView built on InkeBaseRecyclerAdapter. Three cover view types share CoverViewHolder
 * and differ only in the corner icon. The replay and header holders are created once and kept in
 * fields, so updateRecordHeader can fill them before or after the RecyclerView asks for them.
 * Tapping a cover gathers every post in the adapter data, stores it with the tapped post in
 * DynamicMessageState, and opens FeedBrowseActivity; tapping the replay tile opens the current
 * user's record list.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import com.quavatro.cyvozo.mechanism.route.DMGT;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.FeedBrowseActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class UserVideoAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Holds exactly the five view types onCreateBaseViewHolder accepts.
     */
    public static List<Integer> viewTypes = Arrays.asList(2002, 2001, 2000, 2004, 2003);

    private RecordViewHolder recordHolder;
    private TabHeadViewHolder headHolder;

    public UserVideoAdapter(Context context) {
        super(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // 2000 gets the play icon, 2001 no icon and 2002 the multi-image icon, all on the same
        // cover layout; any other type throws.
        switch (viewType) {
            case 2000:
                return new VideoViewHolder(mInflater.inflate(R.layout.component_dynamic_cover, parent, false));
            case 2001:
                return new NoIconViewHolder(mInflater.inflate(R.layout.component_dynamic_cover, parent, false));
            case 2002:
                return new MultiImageViewHolder(mInflater.inflate(R.layout.component_dynamic_cover, parent, false));
            case 2003:
                // The replay holder is inflated without a parent so it can also be built from
                // updateRecordHeader; each request for type 2003 returns this same instance.
                if (recordHolder == null) {
                    recordHolder = new RecordViewHolder(
                            mInflater.inflate(R.layout.component_layout_record_item, null));
                }
                return recordHolder;
            case 2004:
                // The header uses the same single-instance caching, here inflated against the
                // parent.
                if (headHolder == null) {
                    headHolder = new TabHeadViewHolder(
                            mInflater.inflate(R.layout.component_layout_user_tab_video_head, parent, false));
                }
                return headHolder;
            default:
                throw new RuntimeException("没有这个type: " + viewType);
        }
    }

    /**
     * Creates either cached holder if missing, hides the header after setting its text, and writes
     * the replay count on a second line; Locale.US keeps ASCII digits, e.g. 12 gives a second line
     * of 12.
     */
    @SuppressLint("InflateParams")
    public void updateRecordHeader(int totalLiveReplay, int softid) {
        if (recordHolder == null) {
            recordHolder = new RecordViewHolder(
                    mInflater.inflate(R.layout.component_layout_record_item, null));
        }
        if (headHolder == null) {
            headHolder = new TabHeadViewHolder(
                    mInflater.inflate(R.layout.component_layout_user_tab_video_head, null));
        }
        ((TextView) headHolder.itemView).setText("全部");
        ((TextView) headHolder.itemView).setVisibility(View.GONE);
        recordHolder.descText.setText(String.format(Locale.US, "直播回放\n%d", totalLiveReplay));
    }

    private class CoverViewHolder extends ItemViewHolder<DynamicMessageEntity> {

        final SimpleDraweeView coverView;
        final ImageView favorIcon;
        final ImageView rightIcon;
        final TextView bottomText;

        private int coverSize;
        /**
         * Kept so the click listener can ignore taps on a row whose last bind had a null entity.
         */
        private DynamicMessageEntity boundEntity;

        CoverViewHolder(View itemView) {
            super(itemView);
            this.coverView = (SimpleDraweeView) itemView.findViewById(R.id.center_img_bg);
            this.favorIcon = (ImageView) itemView.findViewById(R.id.dynamic_favor);
            this.rightIcon = (ImageView) itemView.findViewById(R.id.center_right_icon);
            this.bottomText = (TextView) itemView.findViewById(R.id.center_bottom_text);
            this.coverSize = DensityUtils.getScreenWidth(getContext()) / 4;
        }

        @Override
        public void bindData(DynamicMessageEntity entity, int position) {
            this.boundEntity = entity;

            // Cleared first so a recycled row that returns early below does not keep the previous
            // like count.
            bottomText.setText("");
            if (entity == null) {
                return;
            }
            if (entity.user == null || entity.content == null || CollectionUtils.isEmpty(entity.content.attachments)) {
                return;
            }

            final DynamicAttachmentEntity attach = entity.content.attachments.get(0);
            if (attach == null || attach.data == null) {
                return;
            }

            // type 1 shows the image itself, other types show their cover
            String imgUrl = attach.type == 1
                    ? attach.data.url : attach.data.cover;
            // The chosen URL is passed to HostResolver with the quarter-screen size, computed once
            // per holder, before loading.
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            imgUrl = resolver.resolveHttpsInRange(imgUrl, coverSize, coverSize);

            ImageLoader2.loadImage(coverView, imgUrl, ImageRequest.CacheChoice.DEFAULT);
            bottomText.setText(AppUtils2.formatCountWithWanDecimal(entity.like_num));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boundEntity == null) {
                        return;
                    }
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }

                    // Uses the holder's current adapter position rather than the one it was bound
                    // with; openDetail rejects a negative value, which getAdapterPosition returns
                    // for a row no longer in the adapter.
                    openDetail(getAdapterPosition(), 0, v.getContext());
                }
            });
        }
    }

    private class MultiImageViewHolder extends CoverViewHolder {

        MultiImageViewHolder(View itemView) {
            super(itemView);
            // Each subclass sets its corner icon once at construction, and binding never changes
            // it.
            rightIcon.setImageResource(R.drawable.dynamic_center_multiimage);
        }
    }

    private class NoIconViewHolder extends CoverViewHolder {

        NoIconViewHolder(View itemView) {
            super(itemView);
            rightIcon.setVisibility(View.GONE);
        }
    }

    private class VideoViewHolder extends CoverViewHolder {

        VideoViewHolder(View itemView) {
            super(itemView);
            rightIcon.setImageResource(R.drawable.dynamic_center_play);
        }
    }

    private static class RecordViewHolder extends ItemViewHolder {

        private SimpleDraweeView coverImage;
        private TextView descText;

        RecordViewHolder(View itemView) {
            super(itemView);

            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);

            // Opens the record list with source uc and the id of the current session user.
            itemView.setOnClickListener((v) -> onRecordClicked(v));
        }

        private void onRecordClicked(View v) {
            DMGT.gotoRecordList(getContext(),
                    "uc",
                    ServiceLocator.getInstance().getService(UserSessionProvider.class).getCurrentUser().id);
        }

        @Override
        public void bindData(Object item, int position) {
            // Assumes the bound item is a LiveRecordListModel. The image comes from the first
            // record, or from that record's creator portrait when the image is empty; with no
            // records the URL stays null.
            LiveRecordListModel model = (LiveRecordListModel) item;
            String imgUrl;
            if (!CollectionUtils.isEmpty(model.records)) {
                imgUrl = model.records.get(0).image;
            } else {
                imgUrl = null;
            }
            // Falls back to the creator portrait when the image is empty and there are records.
            imgUrl = TextUtils.isEmpty(imgUrl) && !CollectionUtils.isEmpty(model.records)
                    ? model.records.get(0).creator.portrait : imgUrl;
            int coverSize = DensityUtils.getScreenWidth(getContext()) / 4;
            imgUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(imgUrl, coverSize, coverSize);
            ImageLoader2.loadImage(coverImage, imgUrl, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    private static class TabHeadViewHolder extends ItemViewHolder {

        TabHeadViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The header has no per-item content to bind.
         */
        @Override
        public void bindData(Object item, int position) {

        }
    }

    /**
     * Validates the position, then skips null conversions and local posts, which are not opened.
     */
    private void openDetail(final int position, final int postion2, Context context) {
        List<ItemData> data = getData();
        if (position < 0 || position >= data.size()) {
            return;
        }
        DynamicMessageEntity item = DynamicItemConverter.getMessageEntity(data.get(position));
        if (item == null) {
            return;
        }
        if (item.isLocal) {
            return;
        }

        // Collects every convertible post in adapter order and drops entries that do not convert,
        // so indices in this list can differ from adapter positions.
        ArrayList<DynamicMessageEntity> messageEntities = new ArrayList<>();
        for (ItemData itemEntity : data) {
            DynamicMessageEntity entity = DynamicItemConverter.getMessageEntity(itemEntity);
            if (entity != null) {
                messageEntities.add(entity);
            }
        }

        // The tapped post goes in as the message and the full list as messages, with position
        // fixed at 0 and index taken from postion2, which the cover click passes as 0.
        DynamicMessageState.INSTANCE.setMessage(item);
        DynamicMessageState.INSTANCE.setMessages(messageEntities);
        DynamicMessageState.INSTANCE.setPosition(0);
        DynamicMessageState.INSTANCE.setIndex(postion2);
        startFeedActivity(context, "uc", "", true);
    }

    /**
     * Passes the source, tab key and animation flag as extras under the keys from, tabkey and
     * with_anim.
     */
    private void startFeedActivity(Context context, String from, String tabKey, boolean withAnim) {
        Intent intent = new Intent(context, FeedBrowseActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("tabkey", tabKey);
        intent.putExtra("with_anim", withAnim);
        ActivityLauncher.startActivity(context, intent);
    }
}
