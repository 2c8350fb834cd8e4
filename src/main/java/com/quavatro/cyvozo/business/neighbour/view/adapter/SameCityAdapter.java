/*
 * Feeds a list of same-city cards into a RecyclerView and picks one of two row layouts per card.
 * getItemViewType returns 3 when any label row of the card starts with a label of type 1, and 2
 * otherwise or for any position it cannot resolve. onCreateBaseViewHolder inflates the
 * three-picture layout for type 3 and the two-picture layout for everything else. onBindViewHolder
 * passes the card at the position to the holder's bindData. The click listener and tab key are
 * handed to each holder when it is created, so a listener set later only reaches holders created
 * afterwards.
 */
package com.quavatro.cyvozo.business.neighbour.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.business.neighbour.view.holder.SameCityViewHolder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.ArrayList;
import java.util.List;

/**
 * A Adapter of RecyclerView
 */
public class SameCityAdapter extends BaseRecyclerAdapter {

    private Context context;

    private OnItemClickListener onItemClickListener;

    /**
     * Passed to every holder, which copies it into the click tracking event.
     */
    private String tabKey;

    public SameCityAdapter(final Context context, String tabKey) {
        super(context);
        this.context = context;
        this.tabKey = tabKey;
    }

    // the third argument is not used
    public SameCityAdapter(final Context context, String tabKey, String extra) {
        super(context);
        this.context = context;
        this.tabKey = tabKey;
    }

    @Override
    public int getItemViewType(int position) {

        final List<SameCityEntity.Card> cardList = getData();

        // A null or empty list falls back to type 2, the two-picture layout, rather than failing.
        if (CollectionUtils.isEmpty(cardList)) {
            return 2;
        }

        // Out-of-range positions also fall back to type 2 instead of throwing on get.
        if (position < 0 || position >= cardList.size()) {
            return 2;
        }

        SameCityEntity.Card orignaCard = cardList.get(position);

        // Only the first label of each row is checked. Example: labels [[A type 0], [B type 1, C
        // type 0]] gives row 1 starting with type 1, so the card gets type 3.
        if (!CollectionUtils.isEmpty(orignaCard.labels)) {

            for (ArrayList<SameCityEntity.NewLabel> list : orignaCard.labels) {
                if (!CollectionUtils.isEmpty(list)) {
                    if (list.get(0).type == 1) {
                        return 3;
                    }
                }
            }
        }

        return 2;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {

        // Every view type other than 3, including the fallback 2, uses the two-picture layout.
        if (viewType != 3) {//两个图片布局
            View itemView = mInflater.inflate(R.layout.same_city_two_item, parent, false);
            // The holder keeps the listener it receives here, so a listener set after this holder
            // was created never reaches it.
            return new TwoPicViewHolder(itemView, onItemClickListener, tabKey);
        } else {//三个图片布局
            View itemView = mInflater.inflate(R.layout.same_city_three_item, parent, false);
            return new ThreePicViewHolder(itemView, onItemClickListener, tabKey);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBaseViewHolder only returns SameCityViewHolder
        // subclasses, which are ItemViewHolders.
        bindCard((ItemViewHolder) holder, position);
    }

    public void bindCard(ItemViewHolder holder, int position) {

        final List<SameCityEntity.Card> datas = getData();
        // Skips binding for a null or empty list, or a position past the last index (for example
        // position 5 when only 5 cards exist).
        if (null == datas || datas.size() == 0 || position > datas.size() - 1) {
            return;
        }

        SameCityEntity.Card card = datas.get(position);
        if (card == null) {
            return;
        }
        holder.bindData(card, position);

    }

    /**
     * Adds nothing to the base holder, so a two-picture row shows only the portrait, name, audio
     * and the first two label rows.
     */
    class TwoPicViewHolder extends SameCityViewHolder implements View.OnClickListener {

        TwoPicViewHolder(View itemView, OnItemClickListener onItemClickListener, String tabKey) {
            super(itemView, onItemClickListener, tabKey);
        }

        @Override
        public void bindData(SameCityEntity.Card card, int position) {
            super.bindData(card, position);
        }

    }

    class ThreePicViewHolder extends SameCityViewHolder implements View.OnClickListener {

        /**
         * The five picture slots in display order, so bindData can match slot i to label i.
         */
        ArrayList<SimpleDraweeView> picViews;

        SimpleDraweeView pic1;
        SimpleDraweeView pic2;
        SimpleDraweeView pic3;
        SimpleDraweeView pic4;
        SimpleDraweeView pic5;

        TextView countText;

        View picContainer;

        ThreePicViewHolder(View itemView, OnItemClickListener onItemClickListener, String tabKey) {

            super(itemView, onItemClickListener, tabKey);
            pic1 = (SimpleDraweeView) itemView.findViewById(R.id.out_pic1);
            pic2 = (SimpleDraweeView) itemView.findViewById(R.id.out_pic2);
            pic3 = (SimpleDraweeView) itemView.findViewById(R.id.out_pic3);
            pic4 = (SimpleDraweeView) itemView.findViewById(R.id.out_pic4);
            pic5 = (SimpleDraweeView) itemView.findViewById(R.id.out_pic5);
            countText = (TextView) itemView.findViewById(R.id.out_num);

            picContainer = itemView.findViewById(R.id.pic_container);


            picViews = new ArrayList<>();
            picViews.add(pic1);
            picViews.add(pic2);
            picViews.add(pic3);
            picViews.add(pic4);
            picViews.add(pic5);

            // The overflow count is drawn in a typeface loaded from assets through the
            // TypefaceService found by ServiceLocator.
            final TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
            Typeface tf = typefaceService.loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
            countText.setTypeface(tf);
        }

        @Override
        public void bindData(SameCityEntity.Card card, int position) {
            super.bindData(card, position);

            // Only the third label row (index 2) feeds the pictures; cards with fewer rows hide
            // the picture container below.
            if (card.labels.size() >= 3) {
                ArrayList<SameCityEntity.NewLabel> labels = card.labels.get(2);


                picContainer.setVisibility(View.VISIBLE);

                // Every slot and the count are hidden first because holders are recycled;
                // otherwise slots from a previous card with more labels would stay visible.
                for (SimpleDraweeView picView : picViews) {
                    picView.setVisibility(View.GONE);
                }

                countText.setVisibility(View.GONE);

                // picCount is the smaller of the label count and 5. Example: 7 labels show 5
                // pictures and the count text "2"; 3 labels show 3 pictures and no count.
                final int picSize = 5;

                int picCount;
                if (labels.size() >= picSize) {
                    picCount = picSize;
                } else {
                    picCount = labels.size();
                }

                for (int i = 0; i < picCount; i++) {
                    picViews.get(i).setVisibility(View.VISIBLE);
                    // A label with an empty head_icon still gets a visible slot, but no image load
                    // is started for it.
                    if (!TextUtils.isEmpty(labels.get(i).head_icon)) {
                        ImageLoader2.loadImage(labels.get(i).head_icon,
                                picViews.get(i),
                                R.drawable.default_icon,
                                DensityUtils.dpToPx(getContext(), 32.0F),
                                DensityUtils.dpToPx(getContext(), 32.0F));
                    }
                }

                // The count text only appears when some labels do not fit, and shows how many are
                // left over.
                if (labels.size() > picSize) {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(labels.size() - picSize + "");
                }

            }

            // Runs after the block above and decides the container visibility from whether the
            // card has a third label row.
            final boolean isLabelsEmpty = CollectionUtils.isEmpty(card.labels) || card.labels.size() < 3;

            if (!isLabelsEmpty) {
                picContainer.setVisibility(View.VISIBLE);
            } else {
                picContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Only holders created after this call receive the listener, since each holder keeps its
        // own copy.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @说明 自定义接口
     */
    public interface OnItemClickListener {
        /**
         * index is the adapter position the holder stored when it last bound this card.
         */
        void onItemClick(SameCityEntity.Card card, int index);
    }
}
