/*
 * Backs a single-choice list of avatars for picking the target of a gift among the users in the
 * social live room. Incoming link models are rebuilt into the adapter's own list, without the
 * signed-in user. A host entry with slot -1 is added if none is present, and the list is sorted by
 * slot. The selection is tracked in three places that must stay in sync: selectedIndex,
 * selectedModel, and each model's isSelect flag. The listener is told the selection on
 * construction, on every refresh and on each click. Clicks rely on the RecyclerView captured in
 * onAttachedToRecyclerView to map the tapped view back to a position.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftLinkAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LiveModel liveModel;
    private Context context;
    private List<SocialLiveLinkModel> models = new ArrayList<>();
    private int selectedIndex;
    private SocialLiveLinkModel selectedModel;
    private RecyclerView recyclerView;
    private OnLinkSelectedListener listener;

    /**
     * Removes the signed-in user's entry from the caller's list itself, not from a copy. If the
     * user appears more than once, only the last matching position is removed. The listener is
     * assigned before initSelection so the constructor's first selection is reported.
     */
    public GiftLinkAdapter(Context context, LiveModel liveModel, List<SocialLiveLinkModel> models, OnLinkSelectedListener listener) {
        this.context = context;
        this.models.clear();
        this.liveModel = liveModel;
        boolean hasAnchor = false;
        int selfUserPos = -1;
        if (!CollectionUtils.isEmpty(models)) {
            for (int i = 0; i < models.size(); i++) {
                SocialLiveLinkModel model = models.get(i);
                // slot -1 marks the host's entry. When no incoming entry has it, a synthetic host
                // entry built from liveModel.creator is placed first.
                if (model.slot == -1) {
                    hasAnchor = true;
                }

                int selfUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (model.user.id == selfUserId) {
                    selfUserPos = i;
                }
            }
        }
        if (selfUserPos > -1) {
            models.remove(selfUserPos);
        }
        if (liveModel != null && hasAnchor == false) {
            SocialLiveLinkModel hostfModel = new SocialLiveLinkModel();
            hostfModel.user = liveModel.creator;
            hostfModel.slot = -1;
            hostfModel.link_id = "-1";
            this.models.add(0, hostfModel);
        }
        addAndSort(models);
        this.listener = listener;
        initSelection(this.models);
    }


    /**
     * Clears every isSelect flag and selects index 0. On an empty list, selectedModel stays null
     * and the listener still receives index 0 with a null model.
     */
    private void initSelection(List<SocialLiveLinkModel> models) {
        //默认选中第一项
        for (int i = 0; i < models.size(); i++) {
            SocialLiveLinkModel model = models.get(i);
            if (model.isSelect) {
                model.isSelect = false;
            }
            if (i == 0) {
                selectedModel = model;
                selectedModel.isSelect = true;
                selectedIndex = 0;
            }
        }
        if (listener != null) {
            listener.onLinkSelected(selectedIndex, selectedModel, liveModel);
        }
    }

    /**
     * Collections.sort is stable, so entries with equal slots keep their insertion order. For
     * example, slots [2, 0] plus the host become [-1, 0, 2], putting the host first. An empty
     * incoming list skips the sort.
     */
    private void addAndSort(List<SocialLiveLinkModel> models) {
        if (this.models == null || CollectionUtils.isEmpty(models)) {
            return;
        }
        this.models.addAll(models);
        Collections.sort(this.models, new Comparator<SocialLiveLinkModel>() {
            @Override
            public int compare(SocialLiveLinkModel o1, SocialLiveLinkModel o2) {
                return Integer.compare(o1.slot, o2.slot);
            }
        });
    }

    /**
     * Rebuilds the list the same way the constructor does, including removing the signed-in user
     * from the passed list. A null list leaves everything untouched.
     */
    public void refresh(LiveModel liveModel, List<SocialLiveLinkModel> models, SocialLiveLinkModel selected) {
        if (models == null) {
            return;
        }
        if (this.models == null) {
            this.models = new ArrayList<>();
        }

        this.models.clear();
        this.liveModel = liveModel;

        boolean hasAnchor = false;
        int selfUserPos = -1;
        for (int i = 0; i < models.size(); i++) {
            SocialLiveLinkModel model = models.get(i);
            if (model.slot == -1) {
                hasAnchor = true;
            }

            int selfUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (model.user.id == selfUserId) {
                selfUserPos = i;
            }
        }

        if (selfUserPos > -1) {
            models.remove(selfUserPos);
        }

        if (liveModel != null && this.models != null && hasAnchor == false) {
            SocialLiveLinkModel hostfModel = new SocialLiveLinkModel();
            hostfModel.user = liveModel.creator;
            hostfModel.slot = -1;
            hostfModel.link_id = "-1";
            this.models.add(0, hostfModel);
        }

        addAndSort(models);
        for (int i = 0; i < this.models.size(); i++) {
            SocialLiveLinkModel model = this.models.get(i);
            if (model.isSelect) {
                model.isSelect = false;
            }
        }
        // The previous choice is kept only when a selection already existed and the selected
        // argument is in the new list. Matching uses SocialLiveLinkModel's equals, and the list's
        // own instance becomes selectedModel. Otherwise index 0 is selected, and an empty list
        // keeps the old index and model.
        if (selectedModel != null && this.models.contains(selected)) {
            int index = this.models.indexOf(selected);
            SocialLiveLinkModel model = this.models.get(index);
            model.isSelect = true;
            selectedModel = model;
            this.selectedIndex = index;
        } else if (this.models.size() > 0) {
            SocialLiveLinkModel model = this.models.get(0);
            model.isSelect = true;
            selectedModel = model;
            this.selectedIndex = 0;
        }

        if (listener != null) {
            listener.onLinkSelected(selectedIndex, selectedModel, this.liveModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.multi_gift_select_item, parent, false);
        v.setOnClickListener(this);
        GiftLinkViewHolder viewHolder = new GiftLinkViewHolder(v);
        viewHolder.check = v.findViewById(R.id.check);
        viewHolder.circle = v.findViewById(R.id.circle);
        viewHolder.avatar = (SimpleDraweeView) v.findViewById(R.id.img_avatar);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftLinkViewHolder) {
            // The row's current adapter position is used rather than the bound position argument.
            SocialLiveLinkModel socialLiveLinkModel = models.get(holder.getAdapterPosition());
            GiftLinkViewHolder viewHolder = (GiftLinkViewHolder) holder;
            if (socialLiveLinkModel.isSelect) {
                viewHolder.circle.setVisibility(View.VISIBLE);
                viewHolder.check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.circle.setVisibility(View.GONE);
                viewHolder.check.setVisibility(View.GONE);
            }
            // The portrait is resolved to a 50x50 variant before loading.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(socialLiveLinkModel.user.portrait, 50, 50);
            ImageLoader2.loadImage(viewHolder.avatar, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Tapping the row that is already selected does nothing. Otherwise the old flag is cleared,
     * the new one is set, and only those two rows are rebound.
     */
    private void selectPosition(int position) {
        if (models == null) {
            return;
        }
        if (position == selectedIndex) {
            return;
        }

        if (selectedIndex >= 0 && position >= 0 && selectedIndex <= models.size() && position <= models.size()) {
            models.get(selectedIndex).isSelect = false;
            models.get(position).isSelect = true;

            notifyItemChanged(selectedIndex);
            notifyItemChanged(position);
            selectedIndex = position;
        }
    }


    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    /**
     * With no listener, taps do not even move the selection. The listener receives the new index
     * before selectPosition updates the flags and selectedIndex.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            int index = recyclerView.getChildAdapterPosition(v);
            if (models != null && index >= 0 && index < models.size()) {
                selectedModel = models.get(index);
                listener.onLinkSelected(index, selectedModel, liveModel);
                selectPosition(index);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public interface OnLinkSelectedListener {
        void onLinkSelected(int selectIndex, SocialLiveLinkModel linkModel, LiveModel liveModel);
    }

    public class GiftLinkViewHolder extends RecyclerView.ViewHolder {

        View check;

        View circle;

        SimpleDraweeView avatar;

        public GiftLinkViewHolder(View itemView) {
            super(itemView);
        }
    }
}
