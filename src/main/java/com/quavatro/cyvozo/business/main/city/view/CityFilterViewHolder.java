/*
 * Header row for the city card list that shows a fixed title and opens the area chooser when
 * tapped. The static create inflates the layout, and the constructor then binds its views. A tap
 * first asks the city area manager to refresh, then launches the chooser with the title as the
 * CITY extra.
 */
package com.quavatro.cyvozo.business.main.city.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.select.region.city.CityChoiceAreaActivity;
import com.quavatro.cyvozo.business.select.region.city.model.HallCityAreaManager;

/**
 * @Description 筛选区域的ViewHolder
 */
public class CityFilterViewHolder extends ItemViewHolder {
    //view
    private View filterContainer;
    private TextView titleView;
    /**
     * Fixed text that is both shown in the title view and sent as the CITY extra, so changing it
     * changes both.
     */
    private String title = "城市频道";

    public CityFilterViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    public static CityFilterViewHolder create(LayoutInflater m, ViewGroup parent){
        View itemView = m.inflate(R.layout.home_rec_filter_holder, parent, false);
        return new CityFilterViewHolder(itemView);
    }


    private void bindViews() {
        filterContainer = findView(R.id.filter_container);
        // The listener is set once at construction, so every reuse of this holder keeps the same
        // tap behaviour.
        filterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HallCityAreaManager.getInstance().refresh();//刷新城市列表
                openCityChoice(getContext(), title);
            }
        });

        titleView = (TextView) findView(R.id.txt_title);
        titleView.setText(title);
    }

    /**
     * Left empty because the row has no per-item data; its content is set once in bindViews.
     */
    @Override
    public void bindData(Object model, int position) {

    }

    private void openCityChoice(Context context, String title) {
        // A null context skips the launch without any message.
        if (context == null) return;

        Intent intent = new Intent(context, CityChoiceAreaActivity.class);
        intent.putExtra("CITY", title);
        ActivityLauncher.startActivity(context, intent);
    }
}
