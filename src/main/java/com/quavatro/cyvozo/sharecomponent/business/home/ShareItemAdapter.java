/*
 * Shows a list of ShareItem entries as rows with an icon and a title, using the ArrayListAdapter
 * base. createViewHolder supplies a ShareItemHolder for each row, and bindData fills it from the
 * item at that position. A tap on the row's layout calls the bound item's onShare. The item list
 * is written only by setData.
 */
package com.quavatro.cyvozo.sharecomponent.business.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends ArrayListAdapter {

    private ArrayList<ShareItem> items = new ArrayList();

    ShareItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An out-of-range position, such as 5 in a list of three or -1, gets a fresh placeholder
     * instead of an IndexOutOfBoundsException. The placeholder has an empty title, icon resource 0
     * and an onShare that does nothing.
     */
    public ShareItem getShareItem(int pos) {
        if(pos >= items.size() || pos < 0) {
            return new ShareItem("",0) {
                @Override
                public void onShare() {

                }
            };
        }
        return items.get(pos);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return super.getView(pos, view, parent);
    }


    @Override
    protected ItemHolder<ShareItem> createViewHolder(int i, LayoutInflater layoutInflater) {
        return new ShareItemHolder(layoutInflater);
    }

    @Override
    public void setData(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            items.clear();
            items.addAll(list);
        }
    }

    @Override
    public void addData(List list) {

    }

    class ShareItemHolder extends BaseItemHolder<ShareItem> implements View.OnClickListener {

        /**
         * Kept from bindData so that the click handler shares the item this row currently shows.
         */
        ShareItem boundItem;
        private TextView titleView;
        private ImageView iconView;
        private RelativeLayout itemLayout;

        ShareItemHolder(LayoutInflater inflater) {
            super(inflater);
            bindViews();
        }

        private void bindViews() {
            itemLayout = (RelativeLayout) findView(R.id.ll_room_share_item);
            titleView = (TextView) findView(R.id.tv_room_share_item);
            iconView = (ImageView) findView(R.id.iv_room_share_item);
            itemLayout.setOnClickListener(this);
        }


        @Override
        public int getLayoutId() {
            return R.layout.room_share_dialog_item;
        }

        @Override
        public void bindData(ShareItem shareItem, int i) {
            // A null item leaves the views and boundItem as they were.
            if (shareItem == null) {
                return;
            }

            boundItem = shareItem;
            titleView.setText(shareItem.getTitle());
            iconView.setImageResource(shareItem.getIconRes());

        }


        @Override
        public void onClick(View v) {
            if (boundItem != null) {
                boundItem.onShare();
            }
        }
    }
}
