/*
 * Supplies list rows for choosing a PK area on top of ArrayListAdapter, inheriting its data
 * handling, count and view creation unchanged. For each row the base adapter gets an
 * AreaViewHolder, which inflates select_area_item and binds an AreaBean's name, player count and
 * background image.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class SelectAreaAdapter extends ArrayListAdapter {
    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    public SelectAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Casts the base adapter's item, so the data must hold AreaBean entries; any other type throws
     * ClassCastException.
     */
    public SelectAreaEntity.AreaBean getArea(int position) {
        return (SelectAreaEntity.AreaBean) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    protected ArrayListAdapter.ItemHolder<SelectAreaEntity.AreaBean> createViewHolder(int position, LayoutInflater inflater) {
        return new AreaViewHolder(inflater);
    }

    @Override
    public void setData(List lst) {
        super.setData(lst);
    }

    @Override
    public void addData(List lst) {
        super.addData(lst);
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
    }

    class AreaViewHolder extends ArrayListAdapter.BaseItemHolder<SelectAreaEntity.AreaBean> {
        private SimpleDraweeView backgroundView;
        private TextView onlineNumView;
        private TextView titleView;

        AreaViewHolder(LayoutInflater inflater) {
            super(inflater);
            this.titleView = (TextView) findView(R.id.tv_item_title);
            this.backgroundView = (SimpleDraweeView) findView(R.id.iv_item_bg);
            this.onlineNumView = (TextView) findView(R.id.select_area_online_num);
        }

        @Override
        public void bindData(SelectAreaEntity.AreaBean bean, int position) {
            // A null bean returns early, leaving the row as it was last bound.
            if (bean == null) {
                return;
            }
            this.titleView.setText(bean.getName());
            int personNum = bean.getNum();
            // The count view is visible only for a positive count, and a negative count is clamped
            // to 0 before formatting. For example, -3 gives 0 with the view hidden, while 12 shows
            // 12 followed by the string resource suffix.
            this.onlineNumView.setVisibility(personNum > 0 ? View.VISIBLE : View.GONE);
            int personNum2 = personNum >= 0 ? personNum : 0;
            String numStr = personNum2 + AppContext.getString(R.string.room_pk_select_area_item_play_num);
            this.onlineNumView.setText(numStr);
            // The background URL is resolved through HostResolver without size hints, then loaded
            // with the default cache choice.
            String portrait = ServiceLocator.getInstance().getService(HostResolver.class).resolve(bean.getBackground());
            ImageLoader2.loadImage(this.backgroundView, portrait, ImageRequest.CacheChoice.DEFAULT);
        }

        @Override
        public int getLayoutId() {
            return R.layout.select_area_item;
        }
    }
}
