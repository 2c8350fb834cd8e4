/*
 * Shows place entries, each row with a name, an address and a delete icon. onCreateBaseViewHolder
 * inflates one row per holder. onBindViewHolder passes the row and position to bindLocation, which
 * checks the position and fills the row through LocationViewHolder.bindData. The delete icon
 * appears only for entries whose selected flag is set, and tapping it removes that row from the
 * adapter.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.LocationSelection;

public class LocationAdapter extends BaseRecyclerAdapter {
    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View root = this.mInflater.inflate(R.layout.location_info_show_layout, parent, false);
        return new LocationAdapter.LocationViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindLocation((ItemViewHolder)holder, position);
    }

    /**
     * Every element of getData() must be a LocationSelection, since it is cast without a check.
     * The row is bound only when the position lies from 0 to size minus one and both the entry and
     * its placeInfo are present. Otherwise the recycled row keeps whatever it showed before.
     */
    public void bindLocation(ItemViewHolder viewHolder, int position) {
        if (position >= 0 && position < this.getData().size()) {
            LocationSelection item = (LocationSelection)this.getData().get(position);
            if (item != null && item.placeInfo != null) {
                viewHolder.bindData(item, position);
            }

        }
    }

    public class LocationViewHolder extends ItemViewHolder<LocationSelection> {
        public TextView nameText;
        public TextView descText;
        public ImageView deleteImage;

        public LocationViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView)itemView.findViewById(R.id.my_location_name);
            this.descText = (TextView)itemView.findViewById(R.id.my_location_desc);
            this.deleteImage = (ImageView)itemView.findViewById(R.id.delete_location);
        }

        @Override
        public void bindData(LocationSelection data, int position) {
            this.nameText.setText(data.placeInfo.name);
            this.descText.setText(data.placeInfo.address);
            // The caller sets the selected flag on each entry, and that flag decides whether the
            // row can be deleted. GONE also frees the icon's space in the row.
            this.deleteImage.setVisibility(data.selected ? View.VISIBLE : View.GONE);
            this.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after earlier rows were removed. A negative value means the
                    // holder has no current adapter position, and the click is then ignored.
                    if (LocationViewHolder.this.getAdapterPosition() < 0) {

                    } else {
                        LocationAdapter.this.remove(LocationViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
