/*
 * Grid adapter for share tiles that keeps its own ShareItem list and binds each entry through
 * ShareItemHolder. getCount and getShareItem read that list. An out-of-range position yields a
 * placeholder item with an empty title, icon 0 and a no-op onShare instead of throwing. The holder
 * draws the title, icon and red dot, overlays a mark image looked up from TemplateManager's marks
 * by platform name, and runs the item's onShare on click.
 */
package com.quavatro.cyvozo.sharecomponent.share.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.entity.MarksModel;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareConfig;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomShareAdapter extends ArrayListAdapter<ShareItem> {
    /**
     * Backs getCount and getShareItem, and is filled only by setData.
     */
    private ArrayList<ShareItem> items = new ArrayList();

    public Object getItem(int position) {
        return this.getShareItem(position);
    }

    public RoomShareAdapter(Context context) {
        super(context);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getCount() {
        return this.items.size();
    }

    public ShareItem getShareItem(int position) {
        // Example: with three items, position 3 or -1 returns the placeholder.
        return position < this.items.size() && position >= 0 ? this.items.get(position) : new ShareItem("", 0) {
            public void onShare() {
            }
        };
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    protected ArrayListAdapter.ItemHolder<ShareItem> createViewHolder(int position, LayoutInflater inflater) {
        return new RoomShareAdapter.ShareItemHolder(inflater);
    }

    @Override
    public void setData(List<ShareItem> items) {
        // A null or empty list is ignored and the current items stay. Otherwise the contents are
        // copied, so later adds or removes on the caller's list are not seen.
        if (!CollectionUtils.isEmpty(items)) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Appending has no effect; the list changes only through setData.
     */
    @Override
    public void addData(List<ShareItem> items) {
    }

    class ShareItemHolder extends ArrayListAdapter.BaseItemHolder<ShareItem> implements View.OnClickListener {
        private TextView label;
        private ImageView icon;
        private SimpleDraweeView iconImage;
        private ImageView redDot;
        private RelativeLayout container;
        /**
         * Item bound last, used by onClick. It stays null until bindData receives a non-null item.
         */
        ShareItem shareItem;

        ShareItemHolder(LayoutInflater inflater) {
            super(inflater);
            this.bindViews();
        }

        private void bindViews() {
            this.container = (RelativeLayout) this.findView(R.id.ll_room_share_item);
            this.label = (TextView) this.findView(R.id.tv_room_share_item);
            this.icon = (ImageView) this.findView(R.id.iv_room_share_item);
            this.iconImage = (SimpleDraweeView) this.findView(R.id.iv_room_share_item_icon);
            this.redDot = (ImageView) this.findView(R.id.img_red_dot);
            this.container.setOnClickListener(this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.room_share_dialog_item;
        }

        @Override
        public void bindData(ShareItem shareItem, int position) {
            // A null item leaves the holder showing its previous binding.
            if (shareItem != null) {
                this.shareItem = shareItem;
                this.label.setText(shareItem.getTitle());
                this.icon.setImageResource(shareItem.getIconRes());
                if (!TextUtils.isEmpty(this.lookupMarkIcon(shareItem.getTitle()))) {
                    // Position becomes 1-based so that every fourth tile can be found. Example:
                    // position 3 becomes 4, which is above 3 and divisible by 4. Position 5
                    // becomes 6 and keeps its margin.
                    ++position;
                    // last item of each row of four gets a smaller right margin for its mark
                    if (position > 3 && position % 4 == 0) {
                        Resources resources = this.iconImage.getContext().getResources();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.iconImage.getLayoutParams();
                        layoutParams.rightMargin = (int) resources.getDimension(R.dimen.dimens_dip_3);
                        this.iconImage.setLayoutParams(layoutParams);
                    }

                    this.iconImage.setVisibility(View.VISIBLE);
                    // The lookup runs a second time here, and the image shown is the first
                    // matching mark's icon.
                    ImageLoader2.loadImage(this.lookupMarkIcon(shareItem.getTitle()), this.iconImage);
                }

                // The red dot follows isEnabled() on every bind, so a recycled holder is reset for
                // its new item.
                if (shareItem.isEnabled()) {
                    this.redDot.setVisibility(View.VISIBLE);
                } else {
                    this.redDot.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Hides the dot on click without changing the item, so a later rebind shows it again if
         * isEnabled() is still true. The click is also recorded in LiveClickStateManager.
         */
        public void onClick(View v) {
            if (this.shareItem != null) {
                this.shareItem.onShare();
                this.redDot.setVisibility(View.GONE);
                LiveClickStateManager.getInstance().markRecordClicked();
            }
        }

        /**
         * Maps each mark's platform through ShareConfig.getPlatformName and compares the result
         * with the tile title. The first match's icon is returned. No marks, or no match, give an
         * empty string, which bindData treats as no overlay.
         */
        private String lookupMarkIcon(String itemName) {
            String iconUrl = "";
            ArrayList<MarksModel> marksModels = TemplateManager.getInstance().getMarks();
            if (marksModels != null && !marksModels.isEmpty()) {
                Iterator iter = marksModels.iterator();

                while (iter.hasNext()) {
                    MarksModel marksModel = (MarksModel) iter.next();
                    String mark = ShareConfig.getPlatformName(marksModel.platform);
                    if (itemName.equals(mark)) {
                        iconUrl = marksModel.icon;
                        break;
                    }
                }

                return iconUrl;
            } else {
                return "";
            }
        }
    }
}
