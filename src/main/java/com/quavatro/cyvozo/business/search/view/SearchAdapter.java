/*
 * Builds the search screen's list. onCreateBaseViewHolder maps each view type to a holder for
 * history tags, recommendation cards, horizontal live rows, section titles, recommended users or
 * topics, and each holder's bindData casts its row's data object. The history holder is shared
 * through one field with resetHistoryEditing and clearAllHistory. The adapter also acts as the
 * ItemBinder for card holders, so card taps come back to handleCardClick, while long presses on
 * card rows go to an optional listener. Taps elsewhere open profiles, live rooms or the special
 * search screen through ServiceLocator services.
 */
package com.quavatro.cyvozo.business.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.common.util.AppUtils2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.hall.holder.OneCardHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.recommend.view.ItemBinder;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.business.search.model.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchLiveNodeModel;
import com.quavatro.cyvozo.business.search.special.SpecialSearchActivity;
import com.quavatro.cyvozo.business.search.widget.FlowLayout;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.card.rec.CardFactory;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchHis;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索适配器
 */
public class SearchAdapter extends InkeBaseRecyclerAdapter implements ItemBinder<HomeRecCard> {
    /**
     * 用于显示搜索历史
     */
    public class HistoryHolder extends ItemViewHolder implements View.OnClickListener {
        /**
         * The first tap toggles edit mode and the second clears all history; see onClick.
         */
        private LinearLayout clearButton;
        private FlowLayout flowLayout;
        /**
         * Holds the list passed to bindData by reference, because a cast makes no copy, so
         * removeNullItems and removeExtraItems shrink the adapter's own data. Each tag view's tag
         * is an index into this list.
         */
        private List<SearchHistoryModel> historyItems;
        /**
         * Whether the clear button is armed; true means the next tap on it deletes all history.
         */
        private Boolean editing = false;

        private ImageView deleteIcon;
        private TextView deleteText;

        public HistoryHolder(View itemView) {
            super(itemView);

            int hSpace = DensityUtils.dpToPx(AppContext.getContext(), 12f);
            int vSpace = DensityUtils.dpToPx(AppContext.getContext(), 15f);

            this.clearButton = (LinearLayout) this.findView(R.id.container_button_clear);
            this.clearButton.setOnClickListener(this);
            this.flowLayout = itemView.findViewById(R.id.flowlayout);
            this.flowLayout.setHorizontalSpacing(hSpace);
            this.flowLayout.setVerticalSpacing(vSpace);
            // Limits the tags to two lines and passes the cut-off position to removeExtraItems,
            // which trims historyItems to match.
            this.flowLayout.setMaxLine(2, (pos) -> removeExtraItems(pos));

            deleteIcon = itemView.findViewById(R.id.image_view_delete_icon);
            deleteText = itemView.findViewById(R.id.text_view_delete);
        }

        /**
         * 删除listArry中多出来的item
         *
         * @param index
         */
        private void removeExtraItems(int index) {
            if (historyItems == null) return;
            // Removes the element at index repeatedly, so the list ends with exactly index
            // entries. For example, size 7 and index 5 removes two items and leaves entries 0 to
            // 4. An index at or beyond the size removes nothing.
            while (historyItems.size() > index) {
                historyItems.remove(index);
            }
        }

        @Override
        public void bindData(Object o, int position) {
            // Clearing first keeps a recycled holder from showing another bind's tags, even when
            // the data is null or empty and the method returns early.
            flowLayout.removeAllViews();
            if (o == null) {
                return;
            }

            this.historyItems = (List<SearchHistoryModel>) o;
            if (this.historyItems.size() < 1) {
                return;
            }

            // Nulls are removed before populateTags, which reads each item's title without a null
            // check. A list of only nulls ends up empty and adds no tags.
            this.removeNullItems(this.historyItems);
            this.populateTags();
        }

        private void removeNullItems(List<SearchHistoryModel> items) {

            if (items == null || items.isEmpty()) {
                return;
            }

            int i = 0;
            // The index advances only when nothing was removed, because a removal shifts the next
            // element into slot i. For example, [a, null, null, b] becomes [a, b].
            while (i < items.size()) {
                if (items.get(i) == null) {
                    items.remove(i);
                } else {
                    i++;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The clear button works in two taps: the first switches to edit mode, the second
            // deletes all history and switches back.
            if (v.getId() == R.id.container_button_clear) {
                if (editing) {
                    this.clearAllHistory();
                    this.setEditMode(false);
                } else {

                    this.setEditMode(true);
                }

                return;
            }

            TrackDispatcher.track(new TrackSearchHis());

            // The tag holds the index set in createTagView, which is the tapped item's position in
            // historyItems.
            Integer position = (Integer) v.getTag();
            SearchHistoryModel model = this.historyItems.get(position);
            if (model != null) {
                UserNavigator helper = ServiceLocator.getInstance().getService(UserNavigator.class);
                // Opens the profile of the user whose id the history entry stores.
                helper.openOtherHomeTracked(getContext(), model.otherId, "", "", false, false, 0);
            }
            this.recordHistory(position);
        }

        private void recordHistory(int position) {
            // Saves only when the tapped tag is not the first one and at least two tags are shown.
            // For example, tapping index 2 of 4 saves it, but tapping index 0 does not.
            if (position != 0 && flowLayout.getChildCount() > 1) {
                SearchHistoryModel model = this.historyItems.get(position);
                SearchApi.getInstance().saveSearchHistory(model.otherId, model.title);
            }
        }

        private void clearAllHistory() {
            // Acts only when the first adapter row is view type 5, the history row. That row is
            // then removed from the data and the adapter is notified. The holder reference is
            // dropped so resetHistoryEditing no longer reaches it.
            if (SearchAdapter.this.getData() != null && SearchAdapter.this.getData().size() > 0
                    && ((ItemData) SearchAdapter.this.getData().get(0)).getViewType() == 5) {
                SearchApi.getInstance().clearSearchHistory();
                SearchAdapter.this.getData().remove(0);
                SearchAdapter.this.notifyItemRemoved(0);
                historyHolder = null;
            }
        }

        public void populateTags() {
            int count = this.historyItems.size();
            // Tags are added in list order, each tagged with its index, which onClick later uses
            // to find the item.
            for (int i = 0; i < count; i++) {
                SearchHistoryModel item = this.historyItems.get(i);
                TextView tagTextView = this.createTagView(i);
                // A null or empty title shows as an empty tag; other titles are trimmed first.
                tagTextView.setText(TextUtils.isEmpty(item.title) ? "" : item.title.trim());
                this.flowLayout.addView(tagTextView);
            }
        }

        private TextView createTagView(int position) {
            TextView textView = new TextView(this.getContext());
            textView.setBackgroundResource(R.drawable.shape_searchhistory_tag);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(0xff333333);
            textView.setGravity(Gravity.CENTER);
            // TextView applies its filters on setText, so a title longer than eight characters is
            // cut to its first eight. Ellipsizing then handles text that is still too wide.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            textView.setPadding(DensityUtils.dpToPx(this.getContext(), 10f), DensityUtils.dpToPx(this.getContext(), 8f), DensityUtils.dpToPx(this.getContext(), 10f), DensityUtils.dpToPx(this.getContext(), 8f));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setTag(position);
            textView.setLayoutParams(params);
            textView.setOnClickListener(this);
            return textView;
        }


        /**
         * Switches the delete icon and text colour between the confirm look and the normal look.
         * Called from onClick and resetHistoryEditing.
         */
        public void setEditMode(boolean editing) {
            this.editing = editing;
            if (editing) {
                deleteIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.search_page_delete_icon_affirm));
                deleteText.setTextColor(0xffff506d);
            } else {
                deleteIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.search_page_delete_icon));
                deleteText.setTextColor(0xff999999);
            }
        }
    }

    /**
     * Set when a history holder is created and cleared by clearAllHistory; null means there is no
     * history row to reset.
     */
    private HistoryHolder historyHolder;

    /**
     * Leaves history edit mode without touching the data, and does nothing when no history holder
     * exists.
     */
    public void resetHistoryEditing() {
        if (historyHolder != null)
            historyHolder.setEditMode(false);
    }

    ArrayList<LiveModel> lives = new ArrayList<LiveModel>();

    public SearchAdapter(Context context) {
        super(context);
    }

    public static class TitleHolder extends ItemViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bindData(Object o, int position) {
            // Non-string or empty data leaves the view with whatever text it already had.
            if (o == null || !(o instanceof String)) {
                return;
            }

            String text = (String) o;
            if (TextUtils.isEmpty(text)) {
                return;
            }

            this.titleView.setText(text);
        }

    }


    public static class LiveRowHolder extends ItemViewHolder implements View.OnClickListener {
        private Context context;
        private TextView moreButton;
        private RecyclerView recyclerView;
        private LiveGridAdapter liveAdapter;
        private TextView titleView;
        private List<ItemData> items;
        private String trackTag = "";
        private String title = "";
        private ArrayList<String> liveIds = new ArrayList<>();

        public LiveRowHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.moreButton = (TextView) itemView.findViewById(R.id.tv_more);
            this.moreButton.setOnClickListener(this);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new SafeLinearLayoutManager(context);
            // Live cards scroll horizontally within the row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            // Added once in the constructor rather than in bindData, so rebinding does not stack
            // more spacing.
            recyclerView.addItemDecoration(new SpacingDecoration(itemView.getContext(), 16, 10));
        }

        @Override
        public void bindData(Object o, int position) {
            if (o == null || !(o instanceof SearchLiveNodeModel)) {
                return;
            }

            SearchLiveNodeModel item = (SearchLiveNodeModel) o;
            // Rows with no lives return before changing anything, so the previous title and cards
            // stay.
            if (item.lives == null || item.lives.size() < 1) {
                return;
            }

            title = item.title;
            this.titleView.setText(title);

            // The more button appears only when the row has three or more lives. For example, 2
            // lives hide it and 3 show it.
            if (item.lives.size() >= 3) {
                this.moreButton.setVisibility(View.VISIBLE);
                this.moreButton.setOnClickListener(this);
            } else {
                this.moreButton.setVisibility(View.GONE);
            }
            this.items = new ArrayList<>();

            // Tracking tag passed to the live room. For example, title "Music" gives "cc_Music",
            // and a null title gives "cc_null".
            trackTag = "cc_" + title;

            // A fresh adapter is built on every bind, so the card list always matches this node's
            // lives.
            liveAdapter = new LiveGridAdapter(context);
            liveIds.clear();
            for (LiveModel model : item.lives) {
                // liveIds holds only this bind's IDs. All of them are sent as "top_live".
                liveIds.add(model.id);
                // View type 0 is the only type LiveGridAdapter builds a holder for.
                ItemData itemData = new ItemData(0, model);
                this.items.add(itemData);
            }
            liveAdapter.setData(items);
            recyclerView.setAdapter(liveAdapter);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_more) {
                // An empty title, whether no bind has happened yet or the node had none, gives no
                // keyword, so the tap is ignored.
                if (TextUtils.isEmpty(title)) {
                    return;
                }

                Intent intent = new Intent(getContext(), SpecialSearchActivity.class);
                // Opens the special search screen with type 2, with the row title as both keyword
                // and screen title and the row's live ids under top_live.
                intent.putExtra("search_type", 2);
                intent.putExtra("search_keyword", title);
                intent.putExtra("title_name", title);
                intent.putStringArrayListExtra("top_live", liveIds);
                ActivityLauncher.startActivity(getContext(), intent);
            }
        }

        /**
         * Gives the first card a wide left margin and the last card a wide right margin, with half
         * the inner gap on every other side.
         */
        private class SpacingDecoration extends RecyclerView.ItemDecoration {
            private int edgeSpacing;
            private int innerSpacing;

            SpacingDecoration(Context context, int edgeSpacing, int innerSpacing) {
                this.edgeSpacing = DensityUtils.dpToPx(context, edgeSpacing);
                this.innerSpacing = DensityUtils.dpToPx(context, innerSpacing);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterIndex = parent.getChildAdapterPosition(view);
                int childCount = parent.getAdapter().getItemCount();
                // With this row's values of 16dp edge and 10dp inner spacing, the first card gets
                // 16dp left and 5dp right. Middle cards get 5dp on each side, so neighbours sit
                // 10dp apart, and the last card gets 16dp right. A single card gets 16dp on both
                // sides.
                if (childAdapterIndex == 0) {
                    outRect.left = edgeSpacing;
                } else {
                    outRect.left = innerSpacing / 2;
                }

                if (childAdapterIndex == (childCount - 1)) {
                    outRect.right = edgeSpacing;
                } else {
                    outRect.right = innerSpacing / 2;
                }
            }
        }

        /**
         * An inner, non-static class, so it reads the enclosing row's title and trackTag at the
         * moment a card is tapped.
         */
        private class LiveGridItemHolder extends ItemViewHolder implements View.OnClickListener {
            private TextView countText;
            private LiveModel live;
            private SimpleDraweeView portrait;

            LiveGridItemHolder(View iv) {
                super(iv);
                portrait = (SimpleDraweeView) iv.findViewById(R.id.sdv_portrait);
                countText = (TextView) iv.findViewById(R.id.txt_count);
                HallTextUtils.applyDinTypeface(countText);
                iv.setOnClickListener(this);
            }

            @Override
            public void bindData(Object o, int position) {
                if (o == null || !(o instanceof LiveModel)) {
                    return;
                }
                live = (LiveModel) o;
                // Without a creator the card keeps its old count and portrait, but live has
                // already been replaced, so a tap opens the new live.
                if (live.creator == null) {
                    return;
                }
                countText.setText(HallTextUtils.buildSubtitleSpannable(live.real_number_text));
                // The portrait is requested at 123 by 123.
                ImageLoader2.loadImage(live.creator.portrait,
                        portrait, 0, 123, 123);
            }

            @Override
            public void onClick(View v) {
                // Opens the live room with type 2 and the enclosing row's title and tracking tag.
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(getContext(), live, 2, title, trackTag, null, 0);
            }

        }

        private class LiveGridAdapter extends InkeBaseRecyclerAdapter {
            LiveGridAdapter(Context context) {
                super(context);
            }

            @Override
            public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent,
                                                         int viewType) {
                View sView = null;
                ItemViewHolder itemHolder = null;
                // Only view type 0 is built; any other type returns null.
                switch (viewType) {
                    case 0:
                        sView = mInflater.inflate(R.layout.search_live_grid_item, parent, false);
                        itemHolder = new LiveGridItemHolder(sView);
                        break;
                    default:
                        break;
                }

                return itemHolder;
            }
        }
    }

    public static class UserRecommendHolder extends ItemViewHolder implements View.OnClickListener {
        private SimpleDraweeView portrait;
        private Button followButton;
        private ImageView genderIcon;
        private ImageView levelIcon;
        private SimpleDraweeView livingIcon;
        private RecommendUserModel recommend;
        private TextView reasonText;
        /**
         * The view type this holder was created for, 3 or 4. Only 4 sends a follow tracking event.
         */
        private int source;

        public UserRecommendHolder(View itemView, int source) {
            super(itemView);
            this.source = source;
            itemView.setOnClickListener(this);
            this.portrait = (SimpleDraweeView) itemView.findViewById(R.id.user_portrait);
            this.followButton = (Button) itemView.findViewById(R.id.img_follow);
            this.followButton.setOnClickListener(this);
            livingIcon = (SimpleDraweeView) findView(R.id.living_icon);
            livingIcon.setOnClickListener(this);
            // The living badge image is loaded once per holder, not on each bind; bindData only
            // changes its visibility.
            ImageLoader2.loadImage(livingIcon, "http://img2.cdn.example/MTUzMjA4MzM1OTgyMSMzNDkjanBn.jpg", ImageRequest.CacheChoice.DEFAULT, true);
            this.genderIcon = (ImageView) itemView.findViewById(R.id.img_gender);
            this.levelIcon = (ImageView) itemView.findViewById(R.id.img_level);
            this.reasonText = (TextView) itemView.findViewById(R.id.txt_tip);
        }

        @Override
        public void bindData(Object o, int position) {
            // Hidden first so a recycled row never shows the previous user's level while a new
            // bitmap loads, or when the new user has no level.
            this.levelIcon.setVisibility(View.GONE);
            if (o == null || !(o instanceof RecommendUserModel)) {
                return;
            }
            this.recommend = (RecommendUserModel) o;
            if (recommend.user == null) {
                return;
            }
            // The badge shows whenever the recommendation carries a live id.
            livingIcon.setVisibility(!TextUtils.isEmpty(recommend.live_id) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(recommend.live_id) && ("audiolive".equals(recommend.live_type))) {
                livingIcon.setVisibility(View.VISIBLE);
            }
            this.onBind(recommend.user.nick, recommend.user.id);
            bindReason();
            UserListUtils.setGenderIcon(this.genderIcon, recommend.user.gender);

            if (recommend.user.level > 0) {
                ResourceManagerService bitmapMgr = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                // The level becomes a resource id by adding 400000; for example, level 12 requests
                // 400012.
                bitmapMgr.getBitmapWithResId(recommend.user.level + 400000, new BitmapListener() {

                    @Override
                    public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object tag) {
                        // The model passed as the request tag is compared by identity, so a bitmap
                        // that arrives after the holder has been rebound to another user is
                        // dropped.
                        if (tag != UserRecommendHolder.this.recommend) {
                            return;
                        }
                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            UserRecommendHolder.this.levelIcon.setVisibility(View.VISIBLE);
                            UserRecommendHolder.this.levelIcon.setImageBitmap(bitmap);
                        }
                    }
                }, recommend);
            }

            this.loadPortrait(recommend.user.portrait);
            this.bindFollowState();
        }

        private void bindReason() {
            String reason = recommend.reason;
            if (reason == null) {
                return;
            }
            // Reasons of 15 characters or more keep their first 14 and gain six dots, so a
            // 20-character reason becomes 14 characters plus "......". A 14-character reason is
            // shown as is, and a null reason leaves the old text.
            if (reason.length() >= 15) {
                reason = reason.substring(0, 14) + "......";
            }

            this.reasonText.setText(reason);
        }

        private void loadPortrait(String imageUrl) {
            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // The portrait URL is resolved for a 100 by 100 size and loaded into the small image
            // cache.
            imageUrl = hostResolver.resolveInRange(imageUrl, 100, 100);
            ImageLoader2.loadImage(portrait, imageUrl, ImageRequest.CacheChoice.SMALL);
        }

        private void bindFollowState() {
            // isFollowing is derived from the recommendation's relation, not the user's, so
            // onClick must keep both relations in step.
            recommend.user.isFollowing = AppUtils2.isFollowing(recommend.relation);
            AppUtils2.setFollowButton(followButton, recommend.user.isFollowing, recommend.user.relation);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (recommend.user == null && id != R.id.living_icon) {
                return;
            }
            if (id == R.id.img_follow) {
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                // Follow and unfollow need a logged-in user; ensureLogin returning false stops the
                // tap.
                if (!loginService.ensureLogin(getContext())) {
                    return;
                }

                String from = "1";
                // from is 1 for a follow and 2 for an unfollow, and is used only in the tracking
                // event below.
                if (recommend.user.isFollowing) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(recommend.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                    from = "2";
                } else {
                    ServiceLocator.getInstance().getService(UserInfoService.class).follow(recommend.user, null)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                }
                // The state flips at once without waiting for the request. The new relation is
                // written to both user and recommendation so a later bindFollowState shows the
                // same button.
                recommend.user.isFollowing = !recommend.user.isFollowing;
                String relation = AppUtils2.convertFollowState(recommend.user.relation, recommend.user.isFollowing);
                recommend.user.relation = relation;
                recommend.relation = relation;
                AppUtils2.setFollowButton(followButton, recommend.user.isFollowing, recommend.user.relation);
                if (source == 4) {
                    LegacyTrackers.sendFollowAction(recommend.user.id, "srh_rec", from, null, null, null, null);
                }
            } else if (id == R.id.living_icon) {
                // With no live id the tap is ignored; otherwise the live opens with this row's
                // adapter position.
                if (TextUtils.isEmpty(recommend.live_id))
                    return;

                LiveNavigator helper = ServiceLocator.getInstance().getService(LiveNavigator.class);
                helper.openUrl(getContext(), recommend.live_id, "day_rec", getAdapterPosition(), null);
            } else {
                UserNavigator helper = ServiceLocator.getInstance().getService(UserNavigator.class);
                helper.openOtherHomeTracked(getContext(), recommend.user.id, "", "", false, false, 0);
            }
        }

        /**
         * Empty hook called on each successful bind with the nickname and id, for subclasses to
         * override.
         */
        protected void onBind(String user, int userId) {
        }
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemHolder = null;
        // Types 0 and 6 build recommendation cards whose clicks return to this adapter as
        // ItemBinder, 1 a live row, 2 a section title, 3 and 4 user rows that differ only in
        // source, 5 the history row and 7 a topic row. Any other type yields null.
        switch (viewType) {
            case 0:
            case 6: {
                itemHolder = OneCardHolder.create(mInflater, parent
                        , CardFactory.create("srh_result", "search_new_rec", viewType, false)
                        , this);
                break;
            }
            case 1: {
                View sView = mInflater.inflate(R.layout.search_live_item, parent, false);
                itemHolder = new LiveRowHolder(sView);
                break;
            }

            case 2: {
                View sView = mInflater.inflate(R.layout.search_user_title_item, parent, false);
                itemHolder = new TitleHolder(sView);
                break;
            }

            case 3: {
                View sView = mInflater.inflate(R.layout.search_user_item, parent, false);
                itemHolder = new UserRecommendHolder(sView, 3);
                break;
            }

            case 4: {
                View sView = mInflater.inflate(R.layout.search_user_item, parent, false);
                itemHolder = new UserRecommendHolder(sView, 4);
                break;
            }

            case 5: {
                View sView = mInflater.inflate(R.layout.search_history_item, parent, false);
                // Kept so resetHistoryEditing and clearAllHistory can reach the current history
                // row.
                historyHolder = new HistoryHolder(sView);
                itemHolder = historyHolder;
                break;
            }
            case 7: {
                View sView = mInflater.inflate(R.layout.search_topic, parent, false);
                itemHolder = new TopicTagViewHolder(sView);
                break;
            }

            default:
                break;
        }
        // Long presses are wired only on card rows, types 0 and 6.
        if ((null != itemHolder && null != itemHolder.itemView && viewType == 0) || viewType == 6) {
            ItemViewHolder finalItemHolder = itemHolder;
            itemHolder.itemView.setOnLongClickListener((v) -> this.handleLongClick(finalItemHolder, v));
        }
        return itemHolder;
    }

    private boolean handleLongClick(ItemViewHolder holder, View view) {
        // The listener is read at press time, so one set after the holders exist still works. With
        // none set, false leaves the press unconsumed.
        OnItemLongClickListener listener = itemLongClickListener;
        if (listener != null) {
            return listener.onItemLongClick((ViewGroup) holder.itemView, holder.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onCardClick(View view, HomeRecCard card) {
        handleCardClick(card);
    }

    private void handleCardClick(HomeRecCard card) {
        // A live with an empty id but a known creator opens that creator's profile instead of a
        // room. Otherwise only redirect type "live" opens a room.
        if (card != null && card.data != null && card.data.live_info != null && TextUtils.isEmpty(card.data.live_info.id) && card.data.live_info.creator != null) {
            UserNavigator helper = ServiceLocator.getInstance().getService(UserNavigator.class);
            helper.openOtherHomeTracked(mInflater.getContext(), card.data.live_info.creator.id, "", "", false, false, 0);
        } else if (card != null && card.data != null && "live".equals(card.data.redirect_type)) {
            LiveModel liveModel = card.data.live_info;
            if (liveModel == null)
                return;

            // extra is the posd tag text when present and "0" otherwise.
            String extra = "0";
            if (card.cover != null && card.cover.tags != null
                    && card.cover.tags.posd != null
                    && !TextUtils.isEmpty(card.cover.tags.posd.text))
                extra = card.cover.tags.posd.text;
            // With the default tags, srh_result matches neither recommend nor rec_official, so no
            // preference is written and the plain card click log is sent.
            if ("recommend".equals(sourceTag)) {
                IKLog.verbose("RecLiveHolder live_id: " + liveModel.id);
                PreferenceStore.of("enter_from_recommend_is_cut", "").set(liveModel.id);
            }
            String recTag3 = recTag;
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(this.mInflater.getContext(),
                    liveModel, 0, "", sourceTag, recTag3, liveModel.position, "", "", extra);
            if (liveModel.creator != null) {
                // Stores the opened live's creator id and card position in the room manager.
                RoomManager.ins().prevLiveUid = liveModel.creator.id;
                RoomManager.ins().preLiveCardPos = liveModel.position;
            }
            if ("rec_official".equals(sourceTag)) {
                LegacyTrackers.sendOperCardClickLog(recTag, card);
            } else {
                LegacyTrackers.sendCardClickLog(recTag, card);
            }
        }

    }

    /**
     * 长按监听
     */
    public interface OnItemLongClickListener {
        /**
         * 长按
         *
         * @param parent   被长按的Viewgroup
         * @param position 被长按的位置
         * @return
         */
        boolean onItemLongClick(ViewGroup parent, int position);
    }

    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Read only by handleCardClick for routing and tracking. Card holders get the same strings as
     * literals in onCreateBaseViewHolder, so reassigning these fields does not reach them.
     */
    protected String sourceTag = "srh_result";
    protected String recTag = "search_new_rec";

}
