/*
 * Row view for one HallAreaModel in the alphabet list, bound by BindingListAdapter. bind shows the
 * name and compares this row's upper-cased first_char with the previous row's, which it reads back
 * through the adapter given in setAdapter. The first row of each letter shows the letter heading
 * and hides the divider line. Later rows of the same letter hide the heading and show the divider.
 * This relies on the list being grouped by letter, as CityChoiceAreaView builds it.
 */
package com.quavatro.cyvozo.business.select.region.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallAreaModel;

import java.util.Locale;

public class AreaListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {
    private BindingListAdapter<HallAreaModel> adapter;
    private TextView firstAlphaView;
    private TextView nameView;

    public AreaListCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.city_choice_area_alphalistview_item;
    }

    @Override
    protected void initViews() {
        this.firstAlphaView = (TextView) findViewById(R.id.tai_first_alpha);
        this.nameView = (TextView) findViewById(R.id.tai_name);
    }

    @Override
    public void bind(Object data, int position) {
        if (data != null) {
            HallAreaModel model = (HallAreaModel) data;
            String name = model.name;
            if (!TextUtils.isEmpty(name)) {
                this.nameView.setText(name);
            }
            String firstAlpha = model.first_char.toUpperCase(Locale.ENGLISH);
            HallAreaModel preModel = null;
            // Position 0 has no previous row, so checkAlpha stays empty and the heading always
            // shows there; for example, rows A, A, B show a heading at rows 0 and 2 only.
            if (position - 1 >= 0) {
                preModel = this.adapter.getItem(position - 1);
            }
            String checkAlpha = "";
            if (!(preModel == null || preModel.first_char == null)) {
                checkAlpha = preModel.first_char.toUpperCase(Locale.ENGLISH);
            }
            // Upper-casing both sides with Locale.ENGLISH makes "a" and "A" count as the same
            // group.
            if (checkAlpha.equals(firstAlpha)) {
                setFirstAlphaVisible(false);
                return;
            }
            setFirstAlphaVisible(true);
            this.firstAlphaView.setText(firstAlpha);
        }
    }

    @Override
    public void setAdapter(BindingListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The heading and the line_black divider are always opposite: one is visible and the other is
     * gone.
     */
    private void setFirstAlphaVisible(boolean visible) {
        this.firstAlphaView.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_black).setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
