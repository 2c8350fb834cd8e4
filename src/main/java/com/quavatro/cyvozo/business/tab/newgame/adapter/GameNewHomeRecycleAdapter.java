/*
 * Feeds the game home list: each CustomGameHomeModel row is one item whose type picks the holder
 * class in newItemViewHolder, and the holder's bindData does the binding. setData also gathers the
 * rows' live models into a separate list. A tap reported by a small or big item can then open the
 * live room list with every gathered live and the tapped one's position. The RecyclerView
 * callbacks cast each holder to ItemViewHolder and forward to bindItem or to the empty attach,
 * detach and recycle hooks.
 */
package com.quavatro.cyvozo.business.tab.newgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.hall.BaseTabRecyclerAdapter;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.BannerViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.BigItemViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.CoverViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.GameHomeAdHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.SmallItemViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.NearbyViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.TitleViewHolder;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class GameNewHomeRecycleAdapter extends BaseTabRecyclerAdapter implements ItemClickListener {
    /**
     * Rows in adapter order; setData and insertData replace this by reference without copying.
     */
    private List<CustomGameHomeModel> models = new ArrayList<>();
    private final int screenWidth;
    /**
     * Live models of the rows, in row order, passed whole to the live room list on a tap.
     */
    private List<LiveModel> liveModels = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((ItemViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((ItemViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((ItemViewHolder) holder);
    }

    public GameNewHomeRecycleAdapter(Context context) {
        super(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A null list is ignored and the previous rows stay. Rows without a live model still show but
     * are not added to liveModels.
     */
    public void setData(List<CustomGameHomeModel> models) {
        if (models == null) {
            return;
        }
        this.models = models;
        for (CustomGameHomeModel model : models) {
            if (model.liveModel != null) {
                liveModels.add(model.liveModel);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * models must be the full list with the new rows already in place; for 10 rows followed by 5
     * new ones the call is insertData(list, 10, 5).
     */
    public void insertData(List<CustomGameHomeModel> models, int index, int len) {
        if (models == null) {
            return;
        }
        this.models = models;
        notifyItemRangeInserted(index + 0, len + 0);
    }


    @Override
    public ItemViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
        // Only the small (4097) and big (4101) holders get this adapter as click listener; the
        // other holders report no taps here.
        if (4097 == viewType) {
            return SmallItemViewHolder.create(inflater, parent, screenWidth, this);
        }
        if (4096 == viewType) {
            return TitleViewHolder.create(inflater, parent);
        }
        if (4101 == viewType) {
            return BigItemViewHolder.create(inflater, parent, screenWidth, this);
        }
        if (4102 == viewType) {
            return CoverViewHolder.create(inflater, parent, screenWidth);
        }
        if (4103 == viewType) {
            return GameHomeAdHolder.create(inflater, parent, screenWidth);
        }
        if (4104 == viewType) {
            return NearbyViewHolder.create(inflater, parent, screenWidth);
        }
        if (4112 == viewType) {
            return BannerViewHolder.create(inflater, parent);
        }
        return null;
    }


    /**
     * A negative position or a null row leaves the holder unbound, so it shows whatever it last
     * held.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (position < 0) {
            return;
        }
        CustomGameHomeModel model = models.get(position);
        if (model == null) {
            return;
        }
        holder.bindData(model, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0) {
            return 1;
        }
        CustomGameHomeModel model = models.get(position);
        return model == null ? 1 : model.type;
    }


    public void attachHolder(ItemViewHolder holder) {

    }

    public void detachHolder(ItemViewHolder holder) {

    }

    public void recycleHolder(ItemViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        return 0 + models.size();
    }


    @Override
    public void onItemClick(View view, CustomGameHomeModel model) {
        LiveModel liveModel = model.liveModel;
        if (liveModel == null) {
            return;
        }
        // Linear scan for the first live with the same id; with lives a, b, c and b tapped, pos
        // ends at 1.
        int pos = 0;
        for (; pos < liveModels.size(); pos++) {
            if (liveModels.get(pos).id.equals(liveModel.id)) {
                break;
            }
        }
        // The tapped row's tab key and tag go along with the list and the index.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoomList(view.getContext(), model.liveModel, liveModels, pos, model.tab_key, model.tag, "");
    }
}
