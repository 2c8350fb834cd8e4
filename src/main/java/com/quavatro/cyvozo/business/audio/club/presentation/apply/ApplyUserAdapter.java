package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The apply queue as a guest sees it: one row per applicant in queue order, without the accept
 * button that the manager's list has; a tap on a row hands the applicant to the listener.
 */
public class ApplyUserAdapter extends BaseRecyclerAdapter<MultiLinkApplyUserEntity> {

    private final ApplyUserViewHolder.ApplyUserClickListener listener;

    public ApplyUserAdapter(Context context, ApplyUserViewHolder.ApplyUserClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ApplyUserViewHolder(mInflater.inflate(R.layout.item_apply, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(getData().get(position), position);
    }

    public static class ApplyUserViewHolder extends ItemViewHolder<MultiLinkApplyUserEntity> {

        public interface ApplyUserClickListener {
            void onUserClicked(MultiLinkApplyUserEntity data);
        }

        private final TextView numView;
        private final SimpleDraweeView headView;
        private final TextView nameView;
        private final SimpleDraweeView sexView;
        private MultiLinkApplyUserEntity entity;

        ApplyUserViewHolder(View view, ApplyUserClickListener listener) {
            super(view);
            numView = findView(R.id.tv_num);
            headView = findView(R.id.iv_head);
            nameView = findView(R.id.tv_name);
            sexView = findView(R.id.iv_sex);
            findView(R.id.btn_accept).setVisibility(View.GONE);
            view.setOnClickListener(v -> {
                if (listener != null && entity != null) {
                    listener.onUserClicked(entity);
                }
            });
        }

        @Override
        public void bindData(MultiLinkApplyUserEntity model, int position) {
            this.entity = model;
            ClubWidgetHelper.setGroupTag(numView, model.group);
            numView.setText(String.valueOf(position + 1));
            ImageLoader2.loadImage(model.portrait, headView, R.drawable.default_head, 40, 40);
            nameView.setText(model.nick);
            UserListUtils.setGenderIcon(sexView, model.gender);
        }
    }
}
