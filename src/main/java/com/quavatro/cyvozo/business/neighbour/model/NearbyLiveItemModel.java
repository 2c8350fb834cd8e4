/*
 * Binds one nearby live room into a grid cell: audience count, an optional top label, distance or
 * city, the creator's name, portrait, gender and level badge, and for one resource id a bottom
 * label image. The item id is the room id read in the constructor. Holders size themselves on
 * creation so that the cell and its square portrait fill an equal share of the screen width.
 * Binding returns early when the live model or its creator is missing, and the views after that
 * point are not touched.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.hall.config.DrawableFactory;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.LiveInfo;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.sina.weibo.sdk.utils.UIUtils;

public class NearbyLiveItemModel extends AdapterItem {
    public LiveInfo liveInfo;

    /**
     * info.live_info is dereferenced for the room id, so info and its live_info must be non-null.
     */
    public NearbyLiveItemModel(LiveInfo info) {
        super(info.live_info.room_id);
        this.liveInfo = info;
    }

    public int getLayoutRes() {
        return R.layout.hall_nearby_item_layout;
    }

    /**
     * Always reports changed content, so a diff rebinds this cell whenever it stays in the list.
     */
    public boolean isContentTheSame(AdapterItem newData) {
        return false;
    }

    @Override
    public void bindData(EmptyViewHolder newData) {
        // The cast holds because getViewHolderCreator only produces NearbyLiveItemHolder.
        bindHolder((NearbyLiveItemHolder)newData);
    }

    public CementAdapter.ViewHolderCreator<NearbyLiveItemHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            public EmptyViewHolder create(View view) {
                return createHolder(view);
            }

            public NearbyLiveItemHolder createHolder(View view) {
                return new NearbyLiveItemHolder(view);
            }
        };
    }

    public void bindHolder(final NearbyLiveItemHolder ik) {
        super.bindData(ik);

        final LiveModel liveModel = this.liveInfo.live_info;
        if (liveModel == null) {
            return;
        }
        // Audience text is replaced only when the server text is non-empty, and stripHashes is
        // applied to it first.
        if (!TextUtils.isEmpty(liveModel.real_number_text)) {
            ik.audienceNumText.setText(HallTextUtils.stripHashes(liveModel.real_number_text));
        }

        if (!TextUtils.isEmpty(liveModel.reason)) {
            ik.topLabelText.setVisibility(View.VISIBLE);
            ik.topLabelText.setText(liveModel.reason);
            // The label gets a rounded background with a 7 dp corner converted to pixels and a
            // black fill with alpha BF, about 75 percent opaque.
            ik.topLabelText.setBackground(DrawableFactory.createRoundedDrawable(UIUtils.dip2px(7, ik.itemView.getContext()), Color.parseColor("#BF000000")));
        } else {
            ik.topLabelText.setVisibility(View.GONE);
        }

        // Distance wins over city. When both are empty, a fixed fallback string is shown.
        if (!TextUtils.isEmpty(liveModel.distance)) {
            ik.distanceText.setText(liveModel.distance);
        } else if (!TextUtils.isEmpty(liveModel.city)) {
            ik.distanceText.setText(liveModel.city);
        } else {
            ik.distanceText.setText("火星");
        }

        UserModel userModel = liveModel.creator;
        if (userModel == null) {
            return;
        }

        int resourceId = liveInfo.resource_id;
        // The bottom label is handled only for resource_id 634. For any other id, this view's
        // visibility is not changed here.
        if (resourceId == 634) {
            String url = AppUtils2.getVerifiedPicByRank(resourceId);
            if (TextUtils.isEmpty(url)) {
                ik.bottomLabelView.setVisibility(View.GONE);
            } else {
                ik.bottomLabelView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(url, ik.bottomLabelView);
            }
        }
        ik.nameText.setText(userModel.nick);
        // The portrait is requested at 117 by 117, with default_room as the placeholder.
        ImageLoader2.loadImage(userModel.portrait, ik.iconView, R.drawable.default_room, 117, 117);
        UserListUtils.setGenderIcon(ik.genderView, userModel.gender);
        ResourceManagerService rm = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        // The badge resource id is the user level offset by 400000; for example, level 12 requests
        // 400012. The callback sets the bitmap only if it passes the validity check, so a failed
        // load leaves the view's current image.
        rm.getBitmapWithResId(userModel.level + 400000, new BitmapListener() {
            public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object param) {
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    ik.levelView.setImageBitmap(bitmap);
                }

            }
        }, (Object) null);
    }

    /**
     * Sizes its own views once, at creation, so every cell in the grid gets the same width.
     */
    static class NearbyLiveItemHolder extends EmptyViewHolder {
        private TextView nameText;
        private TextView topLabelText;
        private TextView distanceText;
        private TextView audienceNumText;
        private SimpleDraweeView iconView;
        private ImageView genderView;
        private SimpleDraweeView levelView;
        private SimpleDraweeView bottomLabelView;
        private View coverView;

        NearbyLiveItemHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.topLabelText = (TextView) itemView.findViewById(R.id.tv_top_label);
            this.distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
            this.audienceNumText = (TextView) itemView.findViewById(R.id.tv_audience_num);
            this.iconView = (SimpleDraweeView) itemView.findViewById(R.id.im_icon);
            this.genderView = (ImageView) itemView.findViewById(R.id.im_gender);
            this.levelView = (SimpleDraweeView) itemView.findViewById(R.id.im_level);
            this.bottomLabelView = (SimpleDraweeView) itemView.findViewById(R.id.im_bottom_label);
            this.coverView = itemView.findViewById(R.id.cover);

            // Example: on a 1080 px screen at density 3, 12 dp on each side is 72 px in total,
            // leaving 1008 px. Three columns give 336 px per cell and six give 168, with integer
            // division truncating.
            int screenWidth = DensityUtils.getScreenWidth(itemView.getContext());
            int columns = ScreenLayoutUtil.isLongScreen() ? 6 : 3;
            int viewWidth = (screenWidth - DensityUtils.dpToPx(itemView.getContext(), 12f * 2))
                    / columns;

            ViewGroup.LayoutParams layoutParams;
            // The item, the portrait and the cover container all take the same width, and the
            // portrait and cover are made square. This needs layout params to already be set on
            // the inflated views.
            layoutParams = itemView.getLayoutParams();
            layoutParams.width = viewWidth;
            itemView.setLayoutParams(layoutParams);

            layoutParams = iconView.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            iconView.setLayoutParams(layoutParams);

            layoutParams = itemView.findViewById(R.id.layout_cover).getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            itemView.findViewById(R.id.layout_cover).setLayoutParams(layoutParams);
            itemView.requestLayout();
        }
    }

}
