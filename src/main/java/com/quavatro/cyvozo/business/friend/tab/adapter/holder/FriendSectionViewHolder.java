/*
 * Shows one recommendation card as a header, built from cover tags, over a horizontal, full-width
 * list of live cards. bindData takes a HomeRecCard and pushes its tab key and card into the inner
 * FriendCardAdapter, then fills the header texts and the list. The card's isFullRefresh flag picks
 * between resetting the adapter and applying a DiffUtil diff, and the flag is cleared after each
 * bind. A tap on the header's posc area opens the "home_party" route.
 */
package com.quavatro.cyvozo.business.friend.tab.adapter.holder;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.friend.tab.adapter.FriendCardAdapter;
import com.quavatro.cyvozo.business.friend.tab.entity.HallPublicLiveEntity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;

public class FriendSectionViewHolder extends ItemViewHolder<HomeRecCard> {
    private RecyclerView liveList;
    private FriendCardAdapter liveAdapter;
    private SimpleDraweeView posaImage;
    private TextView posaText;
    private TextView poscText;
    private View poscLayout;

    public FriendSectionViewHolder(View root, String tabKey, String sourceTag) {
        super(root);
        posaImage = (SimpleDraweeView) findView(R.id.posa_img);
        posaText = (TextView) findView(R.id.posa_text);
        poscText = (TextView) findView(R.id.posc_text);
        poscLayout = findView(R.id.posc_layout);
        liveList = (RecyclerView) findView(R.id.view_public_live);
        // The adapter starts with sourceTag in the tab-key slot and no card; bindData replaces
        // both before any real data is shown.
        liveAdapter = new FriendCardAdapter(root.getContext(), sourceTag, null, sourceTag);
        liveList.setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        liveList.addItemDecoration(new SpaceItemDecoration());
        liveList.setAdapter(liveAdapter);

        poscLayout.setOnClickListener(this::onPartyClick);

        // The list is stretched to the screen width and shifted 6dp left. With the 6.5dp left
        // offset from SpaceItemDecoration, the first card starts 0.5dp right of the holder's own
        // left edge.
        liveList.getLayoutParams().width = DensityUtils.getScreenWidth(AppContext.getContext());
        liveList.setX(-(float) DensityUtils.dpToPx(AppContext.getContext(), 6.0f));
    }

    /**
     * Navigates with empty TAB_KEY and TAB_TITLE parameters, so the target screen gets no tab
     * preselected from this card.
     */
    private void onPartyClick(View v) {
        ServiceLocator.getInstance().buildRoute(getContext(), "home_party")
                .withParam("TAB_KEY", "")
                .withParam("TAB_TITLE", "")
                .navigate();
    }

    /**
     * Gives every laid-out card 6.5dp on both sides, so neighbouring cards end up 13dp apart.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = DensityUtils.dpToPx(AppContext.getContext(), 6.5f);


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (liveAdapter == null) {
                return;
            }

            int adapterPosition = parent.getChildAdapterPosition(view);

            // A negative adapter position (RecyclerView.NO_POSITION, e.g. a view being removed)
            // gets no spacing.
            if (adapterPosition < 0 || adapterPosition > liveAdapter.getItemCount()) {
                return;
            }

            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    public static FriendSectionViewHolder create(LayoutInflater inflater, ViewGroup parent, String tabKey, String sourceTag) {
        View root = inflater.inflate(R.layout.item_hall_friend, parent, false);
        return new FriendSectionViewHolder(root, tabKey, sourceTag);
    }

    @Override
    public void bindData(HomeRecCard card, int position) {
        if (card == null || card.data == null || card.cover == null) {
            return;
        }
        liveAdapter.setTabKey(card.data.tab_key);
        liveAdapter.setCard(card);
        bindCoverTags(card.cover.tags);
        // Clearing isFullRefresh after the first bind means a later rebind of the same card object
        // takes the diff path instead of resetting the list again.
        bindLiveList(card.data, card.isFullRefresh);
        card.isFullRefresh = false;
    }

    /**
     * The ifLoadMore argument carries the card's isFullRefresh flag. An empty or missing infos
     * list leaves whatever the inner list showed before.
     */
    private void bindLiveList(CardData data, boolean ifLoadMore) {
        if (data == null || CollectionUtils.isEmpty(data.infos)) {
            return;
        }
        // The current list is read before setData so the diff can compare the outgoing entries
        // with data.infos.
        List<HallPublicLiveEntity> oldData = liveAdapter.getData();

        liveAdapter.setData(data.infos);
        if (ifLoadMore) {
            // Setting the same adapter again makes RecyclerView drop its current item views and
            // bind every row afresh, without change animations.
            liveList.setAdapter(liveAdapter);
        } else {
            // Move detection is on. The result is dispatched as insert, remove, move and change
            // notifications to the adapter.
            DiffUtil.DiffResult rst = DiffUtil.calculateDiff(new PublicLiveDiffCallback(oldData, data.infos), true);
            rst.dispatchUpdatesTo(liveAdapter);
        }
    }

    /**
     * Items match purely by runtime class, so with plain HallPublicLiveEntity lists each old entry
     * matches any new one. For example, old [uid 1] and new [uid 2] at the same index produce a
     * change at that index rather than a remove plus an insert.
     */
    private static class PublicLiveDiffCallback extends DiffUtil.Callback {
        private List<HallPublicLiveEntity> oldList;
        private List<HallPublicLiveEntity> newList;


        public PublicLiveDiffCallback(List<HallPublicLiveEntity> oldList, List<HallPublicLiveEntity> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getClass().equals(newList.get(newItemPosition).getClass());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents count as equal only when the uids match and either both live_info values
            // are null or both have the same room_id.
            HallPublicLiveEntity oe = oldList.get(oldItemPosition);
            HallPublicLiveEntity ne = newList.get(newItemPosition);
            if (oe.uid != ne.uid) {
                return false;
            }

            if (oe.live_info == null && ne.live_info != null) {
                return false;
            }
            if (oe.live_info != null && ne.live_info == null) {
                return false;
            }
            if (oe.live_info == null && ne.live_info == null) {
                return true;
            }
            if (oe.live_info.room_id != ne.live_info.room_id) {
                return false;
            }
            return true;
        }

    }

    /**
     * Only the parts present in tags are written. A missing posa or posc leaves the text and icon
     * from an earlier bind of this recycled holder. The posa icon is loaded at 16 by 16.
     */
    private void bindCoverTags(CoverTag tags) {
        if (tags == null) {
            return;
        }

        if (tags.posa != null) {
            ImageLoader2.loadImage(tags.posa.icon, posaImage, 0, 16, 16);
            posaText.setText(tags.posa.text);
        }
        if (tags.posc != null) {
            poscText.setText(tags.posc.text);
        }
    }


}
