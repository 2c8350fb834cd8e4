/*
 * Backs a RecyclerView of avatar rows for the room's linked users and tracks which row is chosen
 * as the gift target. The constructor and refresh build linkModels the same way: drop the
 * logged-in user's entry from the given list, insert a creator entry built from liveModel at index
 * 0 when no entry has slot -1, then append the remaining entries and sort by slot. After each
 * rebuild the selection is reset and reported through OnGiftSelectListener. A row click records
 * selectedModel, tells the listener, then moves the isSelect flags so that only the old and new
 * rows are redrawn.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiGiftSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Rows in display order; an index here equals the adapter position used by binding and clicks.
     */
    private List<LiveLinkModel> linkModels;
    private Context context;
    /**
     * Position of the row whose isSelect is true; set to 0 by each rebuild when the list is not
     * empty.
     */
    private int selectedIndex;
    private OnGiftSelectListener listener;
    private LiveLinkModel selectedModel;
    /**
     * Set in onAttachedToRecyclerView; onClick relies on it to turn a clicked row view into a
     * position.
     */
    private RecyclerView recyclerView;
    /**
     * Kept from construction and passed to every listener call, including the ones made by
     * refresh.
     */
    private LiveModel liveModel;

    /**
     * Example: models with slots [3, 1 (logged-in user), 2] and no slot -1 give linkModels
     * [creator(-1), 2, 3], with the creator selected.
     */
    public MultiGiftSelectAdapter(Context context, LiveModel liveModel, List<LiveLinkModel> models, OnGiftSelectListener callback) {
        linkModels = new ArrayList<>();
        this.context = context;
        linkModels.clear();
        int slot = -1;
        boolean hasCreator = false;
        this.liveModel = liveModel;
        if (!CollectionUtils.isEmpty(models)) {
            for (int i = 0; i < models.size(); i++) {
                LiveLinkModel model = models.get(i);
                // A slot of -1 marks the creator entry, and finding one stops a second creator row
                // from being added.
                if (model.slot == -1) {
                    hasCreator = true;
                }
                // When several entries match the uid, only the last matching index is kept for
                // removal.
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (model.user.id == userId) {
                    slot = i;
                }
            }
        }
        if (slot > -1) {
            // Removes by index from the caller's own list, so the caller's list no longer holds
            // the logged-in user afterwards.
            models.remove(slot);
        }

        // The creator entry gets slot -1 and link_id "-1", so the ascending sort keeps it ahead of
        // any entry with a higher slot.
        if (liveModel != null && hasCreator == false) {
            LiveLinkModel creator = new LiveLinkModel();
            creator.user = liveModel.creator;
            creator.slot = -1;
            creator.link_id = "-1";
            linkModels.add(0, creator);
        }

        addSorted(models);
        listener = callback;
        // listener is assigned first so that initSelection can report the default selection.
        initSelection(linkModels);
    }



    /**
     * 初始化一个连麦人员
     */
    private void initSelection(List<LiveLinkModel> models) {
        // 初始化一个选择对象，默认主持人
        for (int i=0; i<models.size(); i++) {
            LiveLinkModel model = models.get(i);
            if (model.isSelect) {
                model.isSelect = false;
            }
            // Whatever order the models came in, index 0 becomes the selection, which is the
            // creator row whenever one was added. With an empty list nothing is selected, yet the
            // listener is still called.
            if (i==0) {
                selectedModel = model;
                model.isSelect = true;
                selectedIndex = 0;
            }
        }

        // 初始化默认选择一个位置
        if (listener != null) {
            listener.onItemSelected(selectedIndex, selectedModel, liveModel);
        }

    }


    /**
     * Returns before sorting when list is empty, so linkModels then holds at most the creator
     * entry. Collections.sort is stable, so entries with equal slots keep their incoming order.
     */
    private void addSorted(List<LiveLinkModel> list) {
        if (this.linkModels == null || CollectionUtils.isEmpty(list)) {
            return;
        }
        this.linkModels.addAll(list);
        Collections.sort(this.linkModels, new Comparator<LiveLinkModel>() {
            public int compareSlot(LiveLinkModel model1, LiveLinkModel model2) {
                return Integer.compare(model1.slot, model2.slot);
            }

            @Override
            public int compare(LiveLinkModel model1, LiveLinkModel model2) {
                return compareSlot(model1, model2);
            }

        });
    }

    /**
     * 刷新
     * @param liveModel 直播信息，用于补充主持人
     * @param models 连麦源
     * @param selectLinkModel 刷新前选中的连麦人员
     */
    public void refresh(LiveModel liveModel, List<LiveLinkModel> models, LiveLinkModel selectLinkModel) {
        // A null list changes nothing and makes no listener call, but an empty list still clears
        // the rows and rebuilds them.
        if (models == null) {
            return;
        }

        if (this.linkModels == null) {
            this.linkModels = new ArrayList<>();
        }

        // Rebuilds from scratch using the same steps as the constructor, including removing the
        // logged-in user from the caller's list.
        this.linkModels.clear();
        int me = -1;
        boolean hasCreator = false;
        for (int i = 0; i < models.size(); i++) {
            LiveLinkModel model = models.get(i);
            if (model.slot == -1) {
                hasCreator = true;
            }
            int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (model.user.id == userId) {
                me = i;
            }
        }
        if (me > -1) {
            models.remove(me);
        }
        if (liveModel != null && this.linkModels != null && hasCreator == false) {
            LiveLinkModel creator = new LiveLinkModel();
            creator.user = liveModel.creator;
            creator.slot = -1;
            creator.link_id = "-1";
            linkModels.add(0, creator);
        }

        addSorted(models);

        // Clears every flag so that the branch below leaves at most one row marked.
        for (int i=0; i<linkModels.size(); i++) {
            LiveLinkModel model = linkModels.get(i);
            if (model.isSelect) {
                model.isSelect = false;
            }
        }
        // 如果更新前有选中的人，且仍在列表中
        if (selectedModel != null && linkModels.contains(selectLinkModel)) {
            int index = linkModels.indexOf(selectLinkModel);
            LiveLinkModel model = linkModels.get(index);
            model.isSelect = true;
            selectedModel = model;
            selectedIndex = index;
        } else {
            // Falls back to the first row; with an empty list selectedModel and selectedIndex keep
            // their old values.
            if (linkModels.size() > 0) {
                LiveLinkModel model = linkModels.get(0);
                model.isSelect = true;
                selectedModel = model;
                selectedIndex = 0;
            }
        }

        // 初始化默认选择一个位置
        if (listener != null) {
            // Reports this.liveModel from construction, not the liveModel argument, which only
            // supplies the creator entry.
            listener.onItemSelected(selectedIndex, selectedModel, this.liveModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_gift_select_item, parent, false);
        // Each row view reports its click to this adapter's onClick.
        view.setOnClickListener(this);
        GiftViewHolder holder = new GiftViewHolder(view);
        holder.checkView = view.findViewById(R.id.check);
        holder.selectedCircle = view.findViewById(R.id.circle);
        holder.avatar = view.findViewById(R.id.img_avatar);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiGiftSelectAdapter.GiftViewHolder) {
            // Reads the row through getAdapterPosition rather than the position argument.
            LiveLinkModel model = linkModels.get(holder.getAdapterPosition());
            GiftViewHolder viewHolder = (GiftViewHolder) holder;

            if (model.isSelect) {
                viewHolder.selectedCircle.setVisibility(View.VISIBLE);
                viewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedCircle.setVisibility(View.GONE);
                viewHolder.checkView.setVisibility(View.GONE);
            }
            // Asks HostResolver to resolve the portrait address, passing 50 and 50, then loads the
            // result through the default cache.
            String url = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveInRange(model.user.portrait, 50, 50);
            ImageLoader2.loadImage(viewHolder.avatar, url, ImageRequest.CacheChoice.DEFAULT);

        }
    }



    /**
     * Moves the isSelect flag from selectedIndex to position and redraws only those two rows; it
     * neither changes selectedModel nor calls the listener.
     */
    private void setSelectedPosition(int position) {
        if (linkModels == null) {
            return;
        }

        // Clicking the row that is already selected leaves the flags untouched and redraws
        // nothing.
        if (position == selectedIndex) {
            return;
        }

        if (selectedIndex < 0 || position < 0 || selectedIndex > linkModels.size() || position > linkModels.size()) {
            return;
        }

        LiveLinkModel model = linkModels.get(selectedIndex);
        model.isSelect = false;
        linkModels.get(position).isSelect = true;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(position);
        selectedIndex = position;
    }



    @Override
    public int getItemCount() {
        if (linkModels != null) {
            return linkModels.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getChildAdapterPosition gives -1 for a view that no longer has an adapter position,
            // and the check below drops that case.
            int position = recyclerView.getChildAdapterPosition(v);
            if (linkModels == null || position < 0 || position >= linkModels.size()) {
                return;
            }
            selectedModel = linkModels.get(position);
            // The listener is notified before the flags move, so clicking the already selected row
            // still reports it again.
            listener.onItemSelected(position, selectedModel, liveModel);
            setSelectedPosition(position);
        }
    }

    /**
     * The view fields are filled in by onCreateViewHolder, not by this constructor.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        View selectedCircle;
        View checkView;



        public GiftViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnGiftSelectListener {
        /**
         * Receives the chosen row's position and entry, plus the live model held by the adapter.
         */
        public void onItemSelected(int position, LiveLinkModel model, LiveModel modelLive);
    }

}
