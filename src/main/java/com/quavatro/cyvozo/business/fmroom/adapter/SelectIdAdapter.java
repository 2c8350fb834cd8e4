/*
 * Lists the identities a user can post FM chat under and keeps exactly one of them selected.
 * setData takes the first enabled FmToggleState as the selection. Each row shows the current
 * user's nick and portrait when its count is 1, and a fixed label with the default image
 * otherwise. Tapping an unselected row disables the previous selection, enables the tapped row and
 * refreshes both, and every tap that passes the fast-click guard notifies the OnSelectListener.
 */
package com.quavatro.cyvozo.business.fmroom.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.entity.FmToggleState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

public class SelectIdAdapter extends BaseRecyclerAdapter {

    private OnSelectListener itemClickListener;
    private FmToggleState selectedItem;
    /**
     * -1 means no row is selected yet. selectedItem and selectedPosition change together in
     * setData and onItemClicked.
     */
    private int selectedPosition = -1;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public SelectIdAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnSelectListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fm_room_chat_select_id_item, parent, false);
        return new SelectIdViewHolder(view);
    }

    public void bindItem(ItemViewHolder viewHolder, int position) {
        FmToggleState data = (FmToggleState) getItem(position);
        viewHolder.bindData(data, position);
    }

    /**
     * Scans from index 0 and stops at the first enabled item, so enabled flags [false, true, true]
     * select index 1. If no item is enabled, the previous selection fields are kept.
     */
    @Override public void setData(List data) {
        super.setData(data);
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (int i = 0, size = data.size(); i < size; i++) {
            FmToggleState item = (FmToggleState) data.get(i);
            if (item != null && item.enabled) {
                selectedItem = item;
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Never returns null. With no selection it returns a new enabled state with count 1, the count
     * that bindData shows as the current user.
     */
    public FmToggleState getSelectedItem() {
        if (selectedItem != null) {
            return selectedItem;
        }
        return new FmToggleState(true, 1);
    }

    public class SelectIdViewHolder extends ItemViewHolder<FmToggleState> {

        private TextView contentView;
        private ImageView checkIcon;
        private SimpleDraweeView headIcon;

        SelectIdViewHolder(View view) {
            super(view);
            contentView = (TextView) findView(R.id.tv_content);
            checkIcon = (ImageView) findView(R.id.iv_select);
            headIcon = (SimpleDraweeView) findView(R.id.head);
        }

        @Override public void bindData(FmToggleState itemData, int position) {
            if (itemData == null) {
                return;
            }

            // count 1 marks the row for the signed-in user. If no current user is available, the
            // views keep their recycled content.
            if (itemData.count == 1) {
                UserModel userModel = ServiceLocator.getInstance()
                        .getService(UserInfoService.class)
                        .getCurrentUser();
                if (userModel != null) {
                    contentView.setText(userModel.nick);
                    ImageLoader2.loadImage(userModel.portrait, headIcon, R.drawable.fm_chat_default,
                            34, 34);
                }
            } else {
                contentView.setText("\u533f\u540d\u53d1\u8868");
                headIcon.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.fm_chat_default));
                headIcon.setTag(null);
            }

            // The check mark follows the enabled flag, which onItemClicked flips.
            checkIcon.setVisibility(itemData.enabled ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(v -> {
                onItemClicked(itemData, position, v);
            });
        }

        /**
         * Fast repeat taps are dropped. Tapping the selected row changes nothing but still
         * notifies the listener. Moving the selection from row 0 to row 2 disables item 0, enables
         * item 2 and refreshes only those two rows.
         */
        private void onItemClicked(FmToggleState item, int position, View v) {
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            if (!item.enabled) {
                if (selectedItem != null && selectedPosition != -1) {
                    selectedItem.enabled = false;
                    notifyItemChanged(selectedPosition);
                }
                item.enabled = true;
                selectedItem = item;
                selectedPosition = position;
                notifyItemChanged(position);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemSelected();
            }
        }
    }

    /**
     * Called with no arguments after each accepted tap; the choice is read through
     * getSelectedItem.
     */
    public interface OnSelectListener {
        void onItemSelected();
    }
}
