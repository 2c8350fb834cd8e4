/*
 * List item that inflates the nearby recommend tab layout and binds no data of its own. Its holder
 * only wraps the inflated view, the row's width is its first span argument, and both comparison
 * methods report no match.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.view.View;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;

public class NearbyRecommendTab extends AdapterItem<NearbyRecommendTab.RecommendTabHolder> {
    @Override
    public int getLayoutRes() {
        return R.layout.hall_nearby_recommend_tab;
    }

    @Override
    public CementAdapter.ViewHolderCreator<RecommendTabHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<NearbyRecommendTab.RecommendTabHolder>() {
            @Override
            public RecommendTabHolder create(View itemView) {
                return new RecommendTabHolder(itemView);
            }
        };
    }

    /**
     * The first argument comes back unchanged, so the tab row is as wide as the value passed
     * there.
     */
    @Override
    public int getSpanSize(int all, int keep, int change) {
        return all;
    }

    /**
     * Always false, so this tab row never matches any other item, itself included.
     */
    @Override
    public boolean isItemTheSame(AdapterItem<?> other) {
        return false;
    }

    @Override
    public boolean isContentTheSame(AdapterItem<?> other) {
        return false;
    }

    /**
     * Declared as a non-static inner class, so each holder keeps a reference to the
     * NearbyRecommendTab that created it.
     */
    class RecommendTabHolder extends EmptyViewHolder {

        RecommendTabHolder(View view) {
            super(view);
        }
    }
}
