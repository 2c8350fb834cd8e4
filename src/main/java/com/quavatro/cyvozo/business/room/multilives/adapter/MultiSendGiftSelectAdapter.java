/*
 * Backs a RecyclerView of linked users to choose a gift recipient from, with a mode flag that
 * switches rows between selectable and masked. Its list rules match the gift-select adapter:
 * remove the logged-in user from the given list, add a creator entry with slot -1 at the front
 * when none exists, append the rest and sort by slot, then reset the selection and report it. In
 * select mode each row shows a host label or its position number plus a selection circle.
 * Otherwise a mask covers each row, and taps on the mask go to OnMaskClickListener instead of
 * changing the selection.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class MultiSendGiftSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Display order of the rows; its indexes are the adapter positions, and getLinkModels returns
     * this same list.
     */
    private List<LiveLinkModel> linkModels;
    private Context context;
    /**
     * Position of the row marked isSelect.
     */
    private int selectedIndex;
    private OnSendGiftSelectListener listener;
    private LiveLinkModel selectedModel;
    private RecyclerView recyclerView;
    /**
     * Starts as false, so rows are masked until setSelectMode(true) is called and the rows are
     * bound again.
     */
    private boolean selectMode;
    private OnMaskClickListener maskListener;



    /**
     * Called when a row's mask is tapped, which only happens while selectMode is false.
     */
    public interface OnMaskClickListener{
        void onMaskClickListener();
    }


    /**
     * liveModel is used here only to build the creator entry and is not stored. Example: slots [2,
     * 0 (logged-in user)] with no slot -1 become [creator(-1), 2].
     */
    public MultiSendGiftSelectAdapter(Context context, LiveModel liveModel, List<LiveLinkModel> models, OnSendGiftSelectListener callback, OnMaskClickListener mListener) {
        linkModels = new ArrayList<>();
        this.context = context;
        linkModels.clear();
        int slot = -1;
        boolean hasCreator = false;
        if (!CollectionUtils.isEmpty(models)) {
            for (int i = 0; i < models.size(); i++) {
                LiveLinkModel model = models.get(i);
                // Any entry with slot -1 counts as the creator and stops another creator row from
                // being added.
                if (model.slot == -1) {
                    hasCreator = true;
                }
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (model.user.id == userId) {
                    slot = i;
                }
            }
        }
        if (slot > -1) {
            // Removes the entry from the caller's own list, by index.
            models.remove(slot);
        }

        // The creator entry gets slot -1 and link_id "-1", so the ascending slot sort keeps it
        // first among entries with higher slots.
        if (liveModel != null && hasCreator == false) {
            LiveLinkModel creator = new LiveLinkModel();
            creator.user = liveModel.creator;
            creator.slot = -1;
            creator.link_id = "-1";
            linkModels.add(0, creator);
        }

        addSorted(models);
        listener = callback;

        maskListener = mListener;

        // Both listeners are set before this call, so the default selection is reported at once.
        initSelection(linkModels);
    }


    /**
     * 控制是否可选送礼人员
     * @param selectMode mode
     */
    public void setSelectMode(boolean selectMode){
        // Only stores the flag; rows switch between masked and selectable views when they are next
        // bound.
        this.selectMode = selectMode;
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
            if (i==0) {
                selectedModel = model;
                model.isSelect = true;
                selectedIndex = 0;
            }
        }

        // 初始化默认选择一个位置
        if (listener != null) {
            listener.onItemSelected(selectedIndex, selectedModel);
        }

    }


    private void addSorted(List<LiveLinkModel> list) {
        // With nothing to add, the list is left unsorted and holds at most the creator entry.
        // Collections.sort is stable, so entries with the same slot keep their incoming order.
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
     * @param selectedModel 刷新前选中的连麦人员
     */
    public void refresh(LiveModel liveModel, List<LiveLinkModel> models, LiveLinkModel selectedModel) {
        // Only a null list returns early; an empty list still clears the rows and may leave just a
        // creator entry.
        if (models == null) {
            return;
        }

        if (this.linkModels == null) {
            this.linkModels = new ArrayList<>();
        }

        // Rebuilds the rows in the same order of steps as the constructor, including removing from
        // the caller's list.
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

        // Clears every flag so that at most one row is marked after the branch below.
        for (int i=0; i<linkModels.size(); i++) {
            LiveLinkModel model = linkModels.get(i);
            if (model.isSelect) {
                model.isSelect = false;
            }
        }

        // 如果更新前有选中的人，且仍在列表中
        if (this.selectedModel != null && linkModels.contains(selectedModel)) {
            int index = linkModels.indexOf(selectedModel);
            LiveLinkModel model = linkModels.get(index);
            model.isSelect = true;
            this.selectedModel = model;
            selectedIndex = index;
        } else {
            // Falls back to the first row; with an empty list the previous selection fields are
            // left as they were.
            if (linkModels.size() > 0) {
                LiveLinkModel model = linkModels.get(0);
                model.isSelect = true;
                this.selectedModel = model;
                this.selectedIndex = 0;
            }
        }


        // 初始化默认选择一个位置
        if (listener != null) {
            listener.onItemSelected(selectedIndex, this.selectedModel);
        }


        // Rebinds every row, which also applies the current selectMode.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_send_gift_select_item, parent, false);
        // A click on the row view goes to onClick, which changes the selection.
        view.setOnClickListener(this);
        LinkViewHolder holder = new LinkViewHolder(view);
        holder.maskView = view.findViewById(R.id.multi_send_gift_mask_view);
        holder.numberText = view.findViewById(R.id.multi_send_gift_to_select_number_tv);
        holder.selectedCircle = view.findViewById(R.id.circle);
        holder.hostText = view.findViewById(R.id.multi_send_gift_to_select_host_tv);
        holder.avatar = view.findViewById(R.id.img_avatar);
        // A tap on the mask goes to onMaskClick instead, and the mask is only shown outside select
        // mode.
        holder.maskView.setOnClickListener(view1 -> onMaskClick(view1));
        return holder;
    }

    private void onMaskClick(View view) {
        if (maskListener != null) {
            maskListener.onMaskClickListener();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiSendGiftSelectAdapter.LinkViewHolder) {
            // Reads the row through getAdapterPosition instead of the position argument.
            LiveLinkModel model = linkModels.get(holder.getAdapterPosition());
            LinkViewHolder viewHolder = (LinkViewHolder) holder;
            if(selectMode){
                // 主持人显示“主持”，其他人显示序号
                if (model.slot == -1) {
                    viewHolder.numberText.setVisibility(View.GONE);
                    viewHolder.hostText.setVisibility(View.VISIBLE);
                    viewHolder.hostText.setText("主持");
                } else {
                    viewHolder.numberText.setVisibility(View.VISIBLE);
                    viewHolder.hostText.setVisibility(View.GONE);
                    viewHolder.numberText.setText(String.valueOf(position));
                }

                if (model.isSelect) {
                    viewHolder.selectedCircle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedCircle.setVisibility(View.GONE);
                }
                viewHolder.maskView.setVisibility(View.GONE);

            }else{
                viewHolder.numberText.setVisibility(View.GONE);
                viewHolder.hostText.setVisibility(View.GONE);
                viewHolder.selectedCircle.setVisibility(View.GONE);
                viewHolder.maskView.setVisibility(View.VISIBLE);
            }
            // Resolves the portrait address through HostResolver, passing 50 and 50, and loads it
            // with the default cache.
            String url = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveInRange(model.user.portrait, 50, 50);
            ImageLoader2.loadImage(viewHolder.avatar, url, ImageRequest.CacheChoice.DEFAULT);

        }
    }



    /**
     * Public, so it can move the highlight from outside; it updates only the isSelect flags and
     * the two redrawn rows, not selectedModel, and it does not call the listener.
     */
    public void setSelectedPosition(int position) {
        if (linkModels == null) {
            return;
        }

        if (position == selectedIndex) {
            return;
        }

        // Both indexes must lie within 0 to size - 1; otherwise nothing changes.
        if (selectedIndex < 0 || position < 0 || selectedIndex >= linkModels.size() || position >= linkModels.size()) {
            return;
        }

        LiveLinkModel model = linkModels.get(selectedIndex);
        model.isSelect = false;
        linkModels.get(position).isSelect = true;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(position);
        selectedIndex = position;
    }

    /**
     * Returns the adapter's own list, so a change made by the caller also changes the rows without
     * notifying the view.
     */
    public List<LiveLinkModel> getLinkModels() {
        return linkModels;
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
            // A view with no adapter position gives -1, which the range check drops.
            int position = recyclerView.getChildAdapterPosition(v);
            if (linkModels == null || position < 0 || position >= linkModels.size()) {
                return;
            }
            selectedModel = linkModels.get(position);
            // The listener hears the click before the flags move, so a tap on the already selected
            // row is reported again with no redraw.
            listener.onItemSelected(position, selectedModel);
            setSelectedPosition(position);
        }
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        View selectedCircle;
        TextView numberText;
        TextView hostText;
        View maskView;



        public LinkViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnSendGiftSelectListener {
        /**
         * Receives the chosen row's position and entry; no live model is passed here.
         */
        public void onItemSelected(int position, LiveLinkModel model);
    }

}
