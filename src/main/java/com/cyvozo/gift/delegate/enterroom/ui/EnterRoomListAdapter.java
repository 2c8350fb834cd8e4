/*
 * Shows the list of room-entry notices, one row per GiftDisplayInfo: a sender nickname colored by
 * gender, a colored text line, and a row of tag icons fetched by resource id from
 * ResourceManagerService. EffectViewHolder fills each row, and showIcons starts one bitmap load
 * per tag. Each load passes the holder's current sender as user info, and the callback compares it
 * again on arrival, so a recycled row drops results that belong to a sender it no longer shows.
 * addEffectImage sizes each icon from its bitmap's aspect ratio.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.BarrageImageUtils;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomResModel;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.lang.ref.WeakReference;
import java.util.List;

public class EnterRoomListAdapter extends BaseRecyclerAdapter {

    /**
     * Both margins are recomputed in pixels on every showIcons call and read later by the load
     * callbacks: 5 dp before each tag image, and 1 dp of extra pull-back for overlaid icons.
     */
    private int iconLeftMargin;// 图标左边距
    private int overlapOffset;// 覆盖偏移量
    /**
     * The context is held weakly, and every user of it returns early once it has been cleared, so
     * the adapter never keeps it alive.
     */
    private WeakReference<Context> contextRef;

    @Override
    protected Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEffectItem((ItemViewHolder) holder, position);
    }

    public EnterRoomListAdapter(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public OnItemClickListener getmItemClick() {
        return super.getmItemClick();
    }

    @Override
    public void setOnItemClick(OnItemClickListener onItemClick) {
        super.setOnItemClick(onItemClick);
    }

    @Override
    public int getItemCount() {
        // An unset list counts as zero rows.
        List<GiftDisplayInfo> data = getData();
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    protected GiftDisplayInfo getItemAt(int position) {
        List<GiftDisplayInfo> data = getData();
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        // Positions past the end are not checked here; the caller must pass an index below
        // getItemCount().
        return data.size() == 0 ? null : data.get(position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 0, so the row layout is the one that gets inflated.
        View view = null;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.layout_enter_room_effect_item, parent, false);
                break;

        }
        return new EffectViewHolder(view);
    }

    public void bindEffectItem(ItemViewHolder viewholder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            List<GiftDisplayInfo> data = getData();
            // A null row model is skipped, leaving the holder showing whatever it was last bound
            // to.
            if (data != null && !data.isEmpty()) {
                GiftDisplayInfo model = data.get(position);
                if (model != null) {
                    viewholder.bindData(model, position);
                }
            }
        }

    }

    class EffectViewHolder extends ItemViewHolder<GiftDisplayInfo> {

        private LinearLayout iconContainer;//图标容器
        private TextView nickView;
        private TextView contentView;
        /**
         * The sender of the row currently bound; load callbacks read this field when they arrive
         * rather than capturing it, which is what lets them detect rebinding.
         */
        private UserModel user;

        public EffectViewHolder(View view) {
            super(view);
            this.iconContainer = (LinearLayout) findView(R.id.enter_room_iconcontainer);
            this.nickView = (TextView) findView(R.id.enter_room_nick);
            this.contentView = (TextView) findView(R.id.enter_room_txt);
        }

        @Override
        public void bindData(GiftDisplayInfo data, int position) {
            String nick = "";
            user = data.sender;
            if (user != null) {
                nick = user.nick;
                // Gender 0 takes the female nickname color and every other value takes the male
                // one.
                if (user.gender == 0) {
                    nickView.setTextColor(getContext().getResources().getColor(
                        R.color.anchor_room_nickname_female));
                } else {
                    nickView.setTextColor(getContext().getResources().getColor(
                        R.color.anchor_room_nickname_male));
                }
                nickView.setText(nick);
            }
            // The nickname itself is never repeated in the content line; a nickname longer than
            // five characters only adds a "..." prefix. For example, "abcdefg" gives "..."
            // followed by the text, while "abc" gives the text alone.
            if (!StringUtils.isEmpty(nick) && nick.length() > 5) {
                nick = "...";
            } else {
                nick = "";
            }
            String content;
            // With an empty url the localized enter-room string is used; otherwise the url value
            // itself becomes the displayed text.
            if (TextUtils.isEmpty(data.url)) {
                content = nick + getContext().getString(R.string.the_one_enter_room_new);
            } else {
                content = nick + data.url;
            }
            BarrageImageUtils.setColorText(getContext(), contentView, content, 0, content.length(), getContext().getResources().getColor(R.color.inke_color_12),false, 16);
            showIcons(data, iconContainer);
        }

        private void showIcons(final GiftDisplayInfo giftDisplay, final LinearLayout contairner) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            iconLeftMargin = DensityUtils.dpToPx(contextRef.get(), 5);
            overlapOffset = DensityUtils.dpToPx(contextRef.get(), 1);
            // 显示类型
            int type = giftDisplay.type;
            // Old icons are cleared first, because each bind appends fresh views and would
            // otherwise stack on the previous row's icons.
            contairner.removeAllViews();
            int length = giftDisplay.tags.size();
            for (int i = 0; i < length; i++) {
                final EnterRoomResModel info = giftDisplay.tags.get(i);
                if (info == null) {
                    continue;
                }
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(info.getTag(), new BitmapListener() {

                    @Override
                    public void onBitmapLoadCompleted(int loadId, final Bitmap bitmap, Object userInfo) {
                        // The identity check drops bitmaps requested for an earlier sender of this
                        // recycled holder.
                        if (userInfo != user) {
                            return;
                        }
                        if (!BitmapUtil2.isBitmapValid(bitmap)) return;
                        // The tag image is appended at 25 dp tall; icons appear in the order their
                        // callbacks complete, not necessarily in tag order.
                        addEffectImage(contairner, bitmap, iconLeftMargin, 25);
                        switch (info.getType()) {
                            case 0:
                                // Type 0 loads a second icon by resource id; type 1 uses the
                                // in-memory giftDisplay.icon; other types show only the tag image.
                                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(info.getTagIcon(), new BitmapListener() {

                                    @Override
                                    public void onBitmapLoadCompleted(int loadId, Bitmap starBitmap, Object info) {
                                        if (info != user) {
                                            return;
                                        }
                                        if (!BitmapUtil2.isBitmapValid(starBitmap)) {
                                            return;
                                        }
                                        if (BitmapUtils.isBitmapValid(bitmap)) {
                                            int scale = 15;
                                            // 按图片宽高比计算宽度，避免拉伸
                                            float multiple = starBitmap.getWidth() * 1.0f / starBitmap.getHeight();
                                            int iconWidth = DensityUtils.dpToPx(contextRef.get(), multiple * scale);
                                            // A negative left margin equal to the icon's own width
                                            // plus 1 dp pulls it back over the preceding image.
                                            // For example, a 30x20 star gives a multiple of 1.5,
                                            // so 22.5 dp wide, and the margin is minus that width
                                            // in pixels minus overlapOffset.
                                            addEffectImage(contairner, starBitmap, -(iconWidth + overlapOffset), scale);
                                        } else {
                                            addEffectImage(contairner, starBitmap, iconLeftMargin, 15);
                                        }
                                    }
                                }, user);
                                break;
                            case 1:
                                Bitmap colorfulBitmap = giftDisplay.icon;
                                if (!BitmapUtils.isBitmapValid(colorfulBitmap)) {
                                    // Returning here ends only this callback; the tag image added
                                    // above stays.
                                    return;
                                }
                                if (BitmapUtils.isBitmapValid(bitmap)) {
                                    int scale = 15;
                                    // 按图片宽高比计算宽度，避免拉伸
                                    float multiple = colorfulBitmap.getWidth() * 1.0f / colorfulBitmap.getHeight();
                                    int iconWidth = DensityUtils.dpToPx(contextRef.get(), multiple * scale);
                                    addEffectImage(contairner, colorfulBitmap, -(iconWidth + overlapOffset), scale);
                                } else {
                                    addEffectImage(contairner, colorfulBitmap, iconLeftMargin, 15);
                                }

                                break;
                        }

                    }
                }, user);
            }
        }

    }

    /**
     * Width follows the bitmap's aspect ratio at the given dp height, so FIT_XY does not distort
     * it. For example, a 100x50 bitmap at height 25 becomes 50 dp by 25 dp. leftMargin is already
     * in pixels.
     */
    public void addEffectImage(ViewGroup container, Bitmap bitmap, int leftMargin, int height) {
        if (container == null || contextRef == null || contextRef.get() == null) {
            return;
        }
        ImageView iconView = new ImageView(contextRef.get());
        float multiple = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        int iconWidth = DensityUtils.dpToPx(contextRef.get(), multiple * height);
        int iconHeight = DensityUtils.dpToPx(contextRef.get(), height);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        ll.leftMargin = leftMargin;
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageBitmap(bitmap);
        container.addView(iconView, ll);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
