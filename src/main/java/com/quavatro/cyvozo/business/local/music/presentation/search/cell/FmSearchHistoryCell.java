/*
 * Shows one search-history word in a row: initViews finds the text view in
 * fm_acco_search_history_cell and bind writes the string into it, with String.valueOf turning a
 * null entry into the text "null" instead of throwing.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search.cell;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

public class FmSearchHistoryCell extends CustomBaseViewRelative implements CellBinder<String> {

    private TextView wordView;

    public FmSearchHistoryCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_acco_search_history_cell;
    }

    @Override
    protected void initViews() {
        this.wordView = (TextView) findViewById(R.id.txt_word);
    }

    @Override
    public void bind(String model, int position) {
        this.wordView.setText(String.valueOf(model));
    }

}
