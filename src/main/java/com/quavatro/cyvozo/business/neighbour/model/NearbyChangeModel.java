/*
 * Renders a full-width adapter row that holds a single button. The model carries no data and binds
 * nothing beyond the base behaviour, and it exposes the button through the holder's public field.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.view.View;
import android.widget.Button;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;

public class NearbyChangeModel extends AdapterItem<NearbyChangeModel.NearbyChangeHolder> {
    public NearbyChangeModel() {
    }

    public int getLayoutRes() {
        return R.layout.hall_nearby_change_layout;
    }

    public CementAdapter.ViewHolderCreator<NearbyChangeHolder> getViewHolderCreator() {
        // The raw creator's create method delegates to createHolder, which builds an inner holder
        // tied to this model instance.
        return new CementAdapter.ViewHolderCreator() {
            public EmptyViewHolder create(View view) {
                return createHolder(view);
            }

            public NearbyChangeHolder createHolder(View view) {
                return NearbyChangeModel.this.new NearbyChangeHolder(view);
            }
        };
    }

    public int getSpanSize(int targetColumns, int elasticity, int elasticityMax) {
        return targetColumns;
    }

    /**
     * Non-static, so each holder keeps a reference to the model that created it.
     */
    public class NearbyChangeHolder extends EmptyViewHolder {
        public Button tipButton;

        NearbyChangeHolder(View itemView) {
            super(itemView);
            this.tipButton = (Button) itemView.findViewById(R.id.tip_btn);
        }
    }
}
