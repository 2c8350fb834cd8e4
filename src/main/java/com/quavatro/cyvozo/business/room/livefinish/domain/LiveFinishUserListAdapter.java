package com.quavatro.cyvozo.business.room.livefinish.domain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

import kotlin.jvm.functions.Function2;
import rx.functions.Action1;

/**
 * The host's live finish pages of viewers (companions): one row per viewer with avatar, name and
 * gender, a check box the host ticks to pick viewers (the selection filter may refuse a pick),
 * and a tap on the avatar that opens the viewer.
 */
public class LiveFinishUserListAdapter extends BaseRecyclerAdapter {

    private final Function2<UserModel, Boolean, Boolean> selectionFilter;
    private final Action1<UserModel> userActionListener;

    LiveFinishUserListAdapter(Context context, Function2<UserModel, Boolean, Boolean> selectionFilter, Action1<UserModel> userActionListener) {
        super(context);
        this.selectionFilter = selectionFilter;
        this.userActionListener = userActionListener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.new_live_finish_host_item, parent, false);
        return new UserViewHolder(view, selectionFilter, userActionListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = null;
        if (getData() != null && getData().size() != 0) {
            data = getData().get(position);
        }
        ((ItemViewHolder) holder).bindData(data, position);
    }

    /**
     * Unticks every viewer; redraws only when one was ticked.
     */
    void clearSelection() {
        List<LiveFinishInfoContriModel> dataList = getData();
        boolean changed = false;
        if (dataList != null) {
            for (LiveFinishInfoContriModel model : dataList) {
                if (model.isSelected) {
                    model.isSelected = false;
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    private static class UserViewHolder extends ItemViewHolder {
        private final TextView nameView;
        private final ImageView genderView;
        private final SimpleDraweeView avatarView;
        private final CheckBox selectCheckBox;
        private final Function2<UserModel, Boolean, Boolean> selectionFilter;
        private final Action1<UserModel> userActionListener;

        UserViewHolder(View itemView, Function2<UserModel, Boolean, Boolean> selectionFilter, Action1<UserModel> userActionListener) {
            super(itemView);
            this.selectionFilter = selectionFilter;
            this.userActionListener = userActionListener;
            nameView = (TextView) findView(R.id.tv_name);
            genderView = (ImageView) findView(R.id.img_gender);
            avatarView = (SimpleDraweeView) findView(R.id.icon);
            selectCheckBox = (CheckBox) findView(R.id.checkbox);
        }

        @Override
        public void bindData(Object data, int position) {
            final LiveFinishInfoContriModel info = (LiveFinishInfoContriModel) data;
            if (info == null || info.user == null) {
                return;
            }
            final UserModel user = info.user;
            nameView.setText(user.nick);
            UserListUtils.setGenderIcon(genderView, user.gender);
            ImageLoader2.loadImage(avatarView, user.portrait, ImageRequest.CacheChoice.SMALL);
            avatarView.setOnClickListener(v -> {
                if (userActionListener != null) {
                    userActionListener.call(user);
                }
            });
            selectCheckBox.setOnCheckedChangeListener(null);
            selectCheckBox.setChecked(info.isSelected);
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    boolean accepted = selectionFilter == null || Boolean.TRUE.equals(selectionFilter.invoke(user, checked));
                    if (accepted) {
                        info.isSelected = checked;
                    } else {
                        // A refused pick puts the box back without asking the filter again.
                        button.setOnCheckedChangeListener(null);
                        button.setChecked(!checked);
                        button.setOnCheckedChangeListener(this);
                    }
                }
            });
        }
    }
}
