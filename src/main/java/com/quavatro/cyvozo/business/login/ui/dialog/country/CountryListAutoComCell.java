/*
 * List row for the plain or filtered country list. It shows the name and hides the divider under
 * the last row. setAdapter must run before bind, because bind reads the adapter's count.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

public class CountryListAutoComCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell<Object> {
    private TextView nameText;
    private View divider;
    private BindingListAdapter<CountryInfo> adapter;

    public CountryListAutoComCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.country_autocom_drop_down;
    }

    @Override
    protected void initViews() {
        nameText = (TextView) findViewById(R.id.tai_name);
        divider = findViewById(R.id.line_black);
    }

    @Override
    public void bind(Object item, int position) {
        if (item == null) return;

        // With 3 items, position 2 hides the divider, and positions 0 and 1 show it.
        if (position == (adapter.getCount() - 1)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        CountryInfo info = (CountryInfo) item;
        String name = info.name;
        // An empty name skips setText, so the TextView keeps whatever it showed before.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    @Override
    public void setAdapter(BindingListAdapter adapter) {
        this.adapter = adapter;
    }
}
