/*
 * Shows the link users of a live room as selectable avatars, each with a seat label, and reports
 * the current selection to an OnSelectionChangeListener. The constructor and setData share one
 * path: the current login user is dropped from the incoming list, the rest are copied and sorted
 * by dis_slt, a made-up creator row may be put first, and earlier picks are marked again.
 * Selection is held both in each model's isSelect flag, which drives drawing, and in
 * selectedUsers, which answers queries. Clicks need onAttachedToRecyclerView to have run first,
 * since onClick turns a tapped view into a position through the stored RecyclerView.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    /**
     * Set only in onAttachedToRecyclerView; onClick reads it to turn a tapped row view into an
     * adapter position.
     */
    private RecyclerView recyclerView;
    /**
     * Also gates input: onClick ignores every tap while this is null, so without a listener the
     * list cannot be toggled by touch.
     */
    private OnSelectionChangeListener listener;
    /**
     * The adapter's own list; prepareLinks copies incoming entries into it, so sorting and the
     * inserted creator row never reorder or grow the caller's list.
     */
    private List<LiveLinkModel> links = new ArrayList();
    /**
     * Keyed by getLinkUserId(), so two links with the same user id share one entry and selecting
     * either marks both as selected.
     */
    private SparseArray<LiveLinkModel> selectedUsers = new SparseArray();
    private LiveModel liveModel;
    /**
     * Written by toggleItem and selectAll, and read only by toggleItem's range checks.
     */
    private int lastPosition;

    /**
     * Runs the same steps as setData, but tells neither the listener nor the RecyclerView;
     * selectedUsers has just been cleared, so every row starts unmarked.
     */
    public GiftSelectAdapter(Context context, LiveModel liveModel, List<LiveLinkModel> links, OnSelectionChangeListener listener) {
        this.context = context;
        this.links.clear();
        this.selectedUsers.clear();
        this.liveModel = liveModel;
        removeSelfFromList(links);
        prepareLinks(links);
        restoreSelection(this.links);
        this.listener = listener;
    }

    /**
     * 准备列表数据
     */
    private void prepareLinks(List<LiveLinkModel> links) {
        // An empty incoming list leaves this.links empty, and no creator row is added either,
        // because that step comes after this return.
        if (this.links == null || CollectionUtils.isEmpty(links)) {
            return;
        }
        this.links.addAll(links);
        // Ascending by dis_slt; for example seats 3, 1, 2 become 1, 2, 3.
        Collections.sort(this.links, new Comparator<LiveLinkModel>() {
            @Override
            public int compare(LiveLinkModel o1, LiveLinkModel o2) {
                return compareBySlot(o1, o2);
            }

            public int compareBySlot(LiveLinkModel lhs, LiveLinkModel rhs) {
                return Integer.compare(lhs.dis_slt, rhs.dis_slt);
            }
        }
        );
        //如果是语音房或者多人视频直播，就将房主添加到连麦列表中
        if (liveModel != null && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
            // Added after sorting, so the creator row stays first whatever its slot;
            // createHostLink returns null when the creator already has a row, so the creator is
            // never listed twice.
            LiveLinkModel hostIn4Video = createHostLink();
            if (hostIn4Video != null) {
                this.links.add(0, hostIn4Video);
            }
        }
    }

    /**
     * 创建虚拟的房主连麦模型
     */
    private LiveLinkModel createHostLink() {
        if (liveModel == null)
            return null;
        if (isHostInList()) {
            return null;
        }
        // The row carries only the creator as its user; onBindViewHolder shows the room-owner
        // label at position 0 when that row's link_id is empty.
        LiveLinkModel model = new LiveLinkModel();
        model.user = liveModel.creator;
        return model;
    }

    /**
     * 列表中是否包含房主
     */
    private boolean isHostInList() {
        // Matches on user id alone and expects every item and the creator to have a non-null user.
        for (LiveLinkModel item : links) {
            if (item.user.id == liveModel.creator.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置数据
     *
     * @param liveModel          直播间数据
     * @param links             连麦用户列表
     * @param isReset           是否重置
     */
    public void setData(LiveModel liveModel, List<LiveLinkModel> links, boolean isReset) {
        // A null list leaves the rows, the selection and the listener untouched.
        if (links == null) {
            return;
        }

        if (this.links == null) {
            this.links = new ArrayList<LiveLinkModel>();
        }
        this.liveModel = liveModel;
        this.links.clear();
        // removeSelfFromList removes from the passed list itself, so the caller's list also loses
        // the login user's entry.
        removeSelfFromList(links);
        prepareLinks(links);
        // A reset drops both the map and every row's flag; otherwise the map survives and rows
        // whose user id is in it are flagged again, including a newly added creator row.
        if (isReset) {
            selectedUsers.clear();
            clearSelection();
        } else {
            // This marks this.links, so the added host row is re-marked as well.
            restoreSelection(this.links);
        }
        // The listener is told the state after every setData, whether or not it was a reset.
        if (listener != null) {
            listener.onSelectionChanged(isAllSelected(selectedUsers), selectedUsers);
        }
        notifyDataSetChanged();
    }

    /**
     * 恢复选中
     */
    private void restoreSelection(List<LiveLinkModel> links) {
        if (CollectionUtils.isEmpty(links)) {
            return;
        }
        // Only ever sets flags to true; rows whose id is not in the map keep whatever isSelect
        // they already carried.
        if (selectedUsers == null || selectedUsers.size() < 1) {
            return;
        }
        int total = links.size();
        for (int i = 0; i < total; i++) {
            LiveLinkModel model = links.get(i);
            if (model != null && model.user != null) {
                if (isSelected(model)) {
                    model.isSelect = true;
                }
            }
        }
    }

    /**
     * 清除选择
     */
    private void clearSelection() {
        if (CollectionUtils.isEmpty(links)) {
            return;
        }
        int total = links.size();
        for (int i = 0; i < total; i++) {
            LiveLinkModel model = links.get(i);
            // Unlike restoreSelection, this loop expects no null entries.
            model.isSelect = false;
        }
    }

    /**
     * Scans the whole list; if the login user appears more than once, only the last match is
     * removed. The result reports whether any link has slot -1: for A(slot 2) and the login user
     * (slot -1), it removes the latter and returns true.
     */
    private boolean removeSelfFromList(List<LiveLinkModel> links) {
        int index = -1;
        boolean hasSlotMinusOne = false;
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel link = links.get(i);
            if (link.slot == -1) {
                hasSlotMinusOne = true;
            }
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int userId = loginService.getUid();
            if (link.user.id == userId) {
                index = i;
            }
        }
        if (index > -1) {
            links.remove(index);
        }
        return hasSlotMinusOne;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.club_gift_select_item, parent, false);
        // Every row view shares this adapter as its click listener; onClick tells rows apart by
        // adapter position.
        view.setOnClickListener(this);
        SelectViewHolder holder = new SelectViewHolder(view);
        holder.circleView = view.findViewById(R.id.circle);
        holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
        holder.positionView = (TextView) view.findViewById(R.id.tv_position);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectViewHolder) {
            LiveLinkModel model = links.get(holder.getAdapterPosition());
            SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectViewHolder.positionView.getLayoutParams();
            // First match wins: in isEdenLive rooms every row shows its seat number; otherwise row
            // 0 with an empty link_id is the room owner, dis_slt 0 is the host, and anything else
            // shows dis_slt. Word labels get 24dp and numbers 12dp, so dis_slt 0 at position 2
            // shows the host label at 24dp. liveModel must be non-null here.
            if(liveModel.isEdenLive()){
                ((SelectViewHolder) holder).positionView.setText("" + model.dis_slt);
                params.width = DensityUtils.dpToPx(AppContext.getContext(), 12);
            }else if(position == 0 && TextUtils.isEmpty(model.link_id)){       //房主
                ((SelectViewHolder) holder).positionView.setText("房主");
                params.width = DensityUtils.dpToPx(AppContext.getContext(), 24);
            }else if (model.dis_slt == 0) {      //主持
                ((SelectViewHolder) holder).positionView.setText("主持");
                params.width = DensityUtils.dpToPx(AppContext.getContext(), 24);
            } else {
                ((SelectViewHolder) holder).positionView.setText("" + model.dis_slt);
                params.width = DensityUtils.dpToPx(AppContext.getContext(), 12);
            }
            // The width was changed on the existing params object; setting them back requests a
            // layout so the new width applies.
            selectViewHolder.positionView.setLayoutParams(params);
            // Visibility is set on every bind because holders are recycled and may still show
            // another row's circle.
            if (model.isSelect) {
                ((SelectViewHolder) holder).circleView.setVisibility(View.VISIBLE);
            } else {
                ((SelectViewHolder) holder).circleView.setVisibility(View.GONE);
                ((SelectViewHolder) holder).positionView.setBackgroundResource(R.drawable.club_gift_select_item_unpressed);
            }
            ImageLoader2.loadImage(model.user.portrait, ((SelectViewHolder) holder).avatarView, R.drawable.default_head, 30, 30);
        }
    }

    /**
     * Redraws only the toggled row with notifyItemChanged, after the listener has been told the
     * new state.
     */
    private void toggleItem(int position) {
        if (links == null) {
            return;
        }
        // Taps from onClick already satisfy these checks; they guard other callers against
        // out-of-range positions.
        if (lastPosition < -1 || position < 0) {
            return;
        }
        if (lastPosition > links.size() || position > links.size()) {
            return;
        }
        //toggle 当前item
        LiveLinkModel model = links.get(position);
        // Decides from selectedUsers rather than model.isSelect, so a row whose user id is already
        // in the map through another row counts as selected and is removed.
        if (isSelected(model)) {
            //取消选择
            model.isSelect = false;
            removeSelected(model);
        } else {
            model.isSelect = true;
            addSelected(model);
        }
        if (listener != null) {
            listener.onSelectionChanged(isAllSelected(selectedUsers), selectedUsers);
        }
        notifyItemChanged(position);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return links != null ? links.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getChildAdapterPosition gives -1 for a view with no current position, and the range
            // check below drops such taps.
            int postion = recyclerView.getChildAdapterPosition(v);
            if (links != null && postion >= 0 && postion < links.size()) {
                toggleItem(postion);
            }
        }
    }

    /**
     * Applies one flag to every row and to the map, redraws all rows, then notifies once;
     * lastPosition ends at the last index. On an empty list nothing changes, and the listener
     * still receives false.
     */
    public void selectAll(boolean isSelect) {
        int total = links.size();
        for (int i = 0; i < total; i++) {
            LiveLinkModel model = links.get(i);
            model.isSelect = isSelect;
            if (isSelect) {
                addSelected(model);
            } else {
                removeSelected(model);
            }
            lastPosition = i;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(isAllSelected(selectedUsers), selectedUsers);
        }
    }

    /**
     * Receives the adapter's own map rather than a copy, so later toggles change what an earlier
     * callback was handed.
     */
    public interface OnSelectionChangeListener {
        public void onSelectionChanged(boolean isAllSelected, SparseArray<LiveLinkModel> selectedUsers);
    }

    /**
     * Its fields are filled by onCreateViewHolder with findViewById, not by this constructor.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder {
        View circleView;
        TextView positionView;
        SimpleDraweeView avatarView;

        public SelectViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView attachedRecyclerView) {
        recyclerView = attachedRecyclerView;
    }

    /**
     * Models without a user are skipped; a second model with the same getLinkUserId replaces the
     * first in the map.
     */
    private void addSelected(LiveLinkModel model) {
        if (model == null || model.user == null) {
            return;
        }
        selectedUsers.put(model.getLinkUserId(), model);
    }

    /**
     * Deleting by key also clears the selection of any other row sharing that user id.
     */
    private void removeSelected(LiveLinkModel model) {
        if (model == null || model.user == null) {
            return;
        }
        selectedUsers.delete(model.getLinkUserId());
    }

    /**
     * Returns false while the map is empty, without calling getLinkUserId.
     */
    public boolean isSelected(LiveLinkModel model) {
        if (selectedUsers != null && selectedUsers.size() > 0) {
            return selectedUsers.indexOfKey(model.getLinkUserId()) >= 0;
        }
        return false;
    }

    /**
     * The argument is checked only for emptiness; membership is tested against selectedUsers
     * through isSelected. Three rows with two of their ids in the map give false; an empty row
     * list with a non-empty map gives true.
     */
    private boolean isAllSelected(SparseArray<LiveLinkModel> linkModels) {
        if (linkModels == null || linkModels.size() < 1) {
            return false;
        }
        int total = links.size();
        for (int i = 0; i < total; i++) {
            LiveLinkModel model = links.get(i);
            if (!isSelected(model)) {
                return false;
            }
        }
        return true;
    }
}
