/*
 * Header view that holds the hot-city grid: a four-column, vertical, staggered RecyclerView with
 * item spacing, backed by a ChoiceHotCityAdapter. A hot-city click passes from the adapter through
 * this view's own listener to the listener its owner set, and only HallHotCityModel items go on.
 * setData gives the list to the adapter and attaches the adapter to the RecyclerView, so the grid
 * stays empty until the first call.
 */
package com.quavatro.cyvozo.business.select.region.city.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallHotCityModel;

import java.util.ArrayList;

public class HotCityView extends CustomBaseViewLinear {
    private RecyclerView recyclerView;
    private ChoiceHotCityAdapter adapter;
    private CommonSelectAdapter.OnSelectItemListener listener;

    public HotCityView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.city_choice_area_hot_city;
    }

    @Override
    protected void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_hot_city);
        // Four spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so items
        // flow in rows of four.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, 1));
        final int itemBottomSpec = DensityUtils.dpToPx(getContext(), 9.0f);
        final int itemHSpec = DensityUtils.dpToPx(getContext(), 12.0f);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 12 dp on the left and right and 9 dp below, so neighbouring items
                // sit 24 dp apart horizontally.
                outRect.set(itemHSpec, 0, itemHSpec, itemBottomSpec);
            }
        });
        this.adapter = new ChoiceHotCityAdapter(getContext());
        this.adapter.setSelectItemListener(new CommonSelectAdapter.OnSelectItemListener() {
            @Override
            public void onItemSelected(Object item, int position) {
                if (item instanceof HallHotCityModel) {
                    // A click that comes before setSelectItemListener is dropped.
                    if (HotCityView.this.listener != null) {
                        HotCityView.this.listener.onItemSelected(item, position);
                    }
                }
            }
        });
    }

    public void setSelectItemListener(CommonSelectAdapter.OnSelectItemListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<HallHotCityModel> data) {
        this.adapter.setData(data);
        this.recyclerView.setAdapter(this.adapter);
    }
}
