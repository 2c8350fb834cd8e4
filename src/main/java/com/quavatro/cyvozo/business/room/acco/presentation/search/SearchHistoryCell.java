/*
 * Shows one search-history word in a list row: initViews looks up the text view from the layout,
 * and bind fills it for each item.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.search;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

public class SearchHistoryCell extends CustomBaseViewRelative implements CellBinder<String> {
    private TextView wordView;

    public SearchHistoryCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_cell;
    }

    @Override
    protected void initViews() {
        wordView = (TextView) findViewById(R.id.txt_word);
    }

    @Override
    public void bind(String data, int position) {
        // String.valueOf turns a null word into the text "null" rather than throwing.
        wordView.setText(String.valueOf(data));
    }
}
