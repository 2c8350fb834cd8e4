/*
 * Shows a contributor ranking list and picks a row holder by position. Positions 0, 1 and 2 each
 * get their own holder class, and every later position shares UnrankedItem. Each holder receives
 * the showPicture flag. The three nested classes reuse ContributorRankAdapter's binding and then
 * change only the rank images and the gold text.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRank;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;

public class MultiRankAdapter extends ArrayListAdapter<MultiRank> {
    /**
     * Set from the constructor and passed unchanged to every holder this adapter creates.
     */
    private boolean showPicture = true;

    public MultiRankAdapter(Context context, boolean showPic) {
        super(context);
        showPicture = showPic;
    }


    @Override
    protected ArrayListAdapter.ItemHolder<MultiRank> createViewHolder(int viewType, LayoutInflater inflater) {
        // Passes viewType to getItemViewType as if it were a position. Values 0 to 2 map to
        // themselves and any other value maps to 3, so viewType 3 resolves to 3 and gets an
        // UnrankedItem.
        switch (getItemViewType(viewType)) {
            case 0:
                return new ContributorRankAdapter(inflater, showPicture);
            case 1:
                return new SecondRankItem(inflater, showPicture);
            case 2:
                return new ThirdRankItem(inflater, showPicture);
            case 3:
                return new UnrankedItem(inflater, showPicture);

            default:
                return new UnrankedItem(inflater, showPicture);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 1 gives type 1 (SecondRankItem), while positions 3 and 7 both give
        // type 3.
        switch (position) {
            case 0:

                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:

                return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four types, 0 to 3, that getItemViewType can return.
        return 4;
    }

    /**
     * Second-place row: it uses its own layout and, after the parent binding, swaps in the
     * level-two badge and background.
     */
    private static class SecondRankItem extends ContributorRankAdapter {

        SecondRankItem(LayoutInflater inflater, boolean showPic) {
            super(inflater, showPic);
        }

        @Override
        public int getLayoutId() {
            return R.layout.multi_gift_contributor_item;
        }

        @Override
        public void bindData(MultiRank rank, int index) {
            super.bindData(rank, index);
            topView.setImageResource(R.drawable.room_toplist_left_lv2);
            rankBgView.setImageResource(R.drawable.room_toplist_lv2);
            // Sets coinCountView from the contribution string and rank.getGold(), passing a color
            // resource to highlightMatches.
            PublicMessageSpanUtil.highlightMatches(coinCountView, R.string.room_contributor_contribution, rank.getGold(), levelView.getContext().getResources().getColor(R.color.inke_color_14));
        }
    }

    /**
     * Third-place row: it has the same steps as SecondRankItem but uses a different layout and the
     * level-three images.
     */
    private static class ThirdRankItem extends ContributorRankAdapter {

        ThirdRankItem(LayoutInflater inflater, boolean showPic) {
            super(inflater, showPic);
        }

        @Override
        public int getLayoutId() {
            return R.layout.multi_gift_contributor_third_item;
        }

        @Override
        public void bindData(MultiRank rank, int index) {
            super.bindData(rank, index);
            topView.setImageResource(R.drawable.room_toplist_left_lv3);
            rankBgView.setImageResource(R.drawable.room_toplist_lv3);
            PublicMessageSpanUtil.highlightMatches(coinCountView, R.string.room_contributor_contribution, rank.getGold(), levelView.getContext().getResources().getColor(R.color.inke_color_14));
        }
    }

    /**
     * Row for position 3 onward, using the layout without the rank picture.
     */
    private static class UnrankedItem extends ContributorRankAdapter {

        UnrankedItem(LayoutInflater inflater, boolean showPic) {
            super(inflater, showPic);
        }

        @Override
        public int getLayoutId() {
            return R.layout.multi_gift_contributor_nopic_item;

        }

        @Override
        public void bindData(MultiRank rank, int index) {
            super.bindData(rank, index);
            // INVISIBLE hides the rank background but keeps the space it takes in the layout.
            rankBgView.setVisibility(View.INVISIBLE);
            // Only the gold text is guarded against a null rank; super.bindData is called before
            // this check.
            if (null != rank) {
                PublicMessageSpanUtil.highlightMatches(coinCountView, R.string.room_contributor_contribution, rank.getGold(), levelView.getContext().getResources().getColor(R.color.inke_color_14));
            }
        }
    }

}
