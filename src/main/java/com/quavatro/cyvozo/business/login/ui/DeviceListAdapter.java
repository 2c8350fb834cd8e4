/*
 * Adapter for the device list: positions before the last use DeviceViewHolder, which shows the
 * device name, the login time and either a current-device tag or a more button, while the last
 * position is inflated from the bottom layout and left unbound. The more button forwards its row's
 * entity to the OnMoreOperateListener. Holders receive that listener when they are created, so
 * setOnEventListener has to be called before rows are created for them to use it.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.login.entity.DeviceListInfoEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

import java.util.List;

public class DeviceListAdapter extends BaseRecyclerAdapter
{
    /**
     * Handed to each DeviceViewHolder at creation rather than read at bind time.
     */
    private OnMoreOperateListener moreOperateListener;

    static class DeviceViewHolder extends ItemViewHolder<DeviceListInfoEntity.DeviceInfoEntity>
    {
        TextView phoneName;
        TextView loginTime;
        TextView currentTag;
        ImageView moreImage;

        OnMoreOperateListener moreOperateListener;

        /**
         * Passes the entity captured at bind time, so the callback gets the row's data rather than
         * its position.
         */
        private void onMoreClicked(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity, View view) {
            moreOperateListener.onMoreOperate(deviceInfoEntity);
        }

        DeviceViewHolder(View view, OnMoreOperateListener listener)
        {
            super(view);

            this.phoneName = (TextView) findView(R.id.phone_name);
            this.loginTime = (TextView) findView(R.id.login_time);
            this.currentTag = (TextView) findView(R.id.current_tag);
            this.moreImage = (ImageView) findView(R.id.img_more);
            this.moreOperateListener = listener;
        }

        @Override
        public void bindData(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity, int position)
        {
            // A null or empty name shows a fixed placeholder meaning unknown device.
            if (!TextUtils.isEmpty(deviceInfoEntity.dev_name))
            {
                this.phoneName.setText(deviceInfoEntity.dev_name);
            }
            else
            {
                this.phoneName.setText("未知设备");
            }

            this.loginTime.setText(DateTimeUtils.formatMessageTimeShort(System.currentTimeMillis(), deviceInfoEntity.ts));
            // The local device id is looked up on every bind; the row matching it is marked
            // current and has no more button, and every other row shows the button.
            String smid = ServiceLocator.getInstance().getService(DeviceIdProvider.class).getSmid();

            if (TextUtils.equals(deviceInfoEntity.smid, smid))
            {
                this.currentTag.setVisibility(View.VISIBLE);
                this.moreImage.setVisibility(View.GONE);
            }
            else
            {
                this.currentTag.setVisibility(View.GONE);
                this.moreImage.setVisibility(View.VISIBLE);
            }

            // The click listener is set again on each bind, so a recycled holder forwards the
            // entity now bound, not an earlier one.
            if (this.moreOperateListener != null)
            {
                this.moreImage.setOnClickListener(view -> onMoreClicked(deviceInfoEntity, view));
            }
        }

    }

    static class BottomViewHolder extends ItemViewHolder<DeviceListInfoEntity.DeviceInfoEntity>
    {
        BottomViewHolder(View view)
        {
            super(view);
        }

        @Override
        public void bindData(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity, int position)
        {
        }
    }

    public interface OnMoreOperateListener
    {
        void onMoreOperate(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity);
    }

    @Override
    public int getItemViewType(int i)
    {
        // Only the last position gets type 1; with three items, position 2 is the bottom row and
        // positions 0 and 1 are device rows.
        return getData().size() - 1 == i ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public DeviceListAdapter(Context context)
    {
        super(context);
    }

    public void setOnEventListener(OnMoreOperateListener onMoreOperateListener)
    {
        this.moreOperateListener = onMoreOperateListener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int i)
    {
        DeviceViewHolder my;

        switch (i)
        {
            case 0:
                my = new DeviceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_device_item, viewGroup, false), moreOperateListener);
                return my;
            case 1:
                return new BottomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_device_bottom, viewGroup, false));
            // Any type other than 0 or 1 gets a bottom holder built without a view.
            default:
                return new BottomViewHolder(null);
        }
    }

    public void bindItem(ItemViewHolder itemViewHolder, int i)
    {
        List<DeviceListInfoEntity.DeviceInfoEntity> data = getData();

        // An empty or null list, positions past the end and null entries are all skipped without
        // binding.
        if (data == null || data.size() == 0 || i > data.size() - 1)
        {
            return;
        }

        DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity = data.get(i);

        if (deviceInfoEntity == null)
        {
            return;
        }

        // Bottom rows are not DeviceViewHolder instances, so only device rows are bound.
        if (itemViewHolder instanceof DeviceViewHolder)
        {
            itemViewHolder.bindData(deviceInfoEntity, i);
        }
    }
}
