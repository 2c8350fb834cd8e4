/*
 * Row for the grouped country list. It shows the name and, on the first row of each run of equal
 * first letters, a letter header with its lines, using the same shortName rule as the dialog's
 * alphabet index. The previous row is read through the adapter given to setAdapter, which must be
 * set before bind.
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

import java.util.Locale;

public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {
    private TextView firstLetterText;
    private TextView nameText;
    private BindingListAdapter<CountryInfo> adapter;

    public CountryListCell(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.alphalistview_item;
    }

    @Override
    protected void initViews() {
        firstLetterText = (TextView) findViewById(R.id.tai_first_alpha);
        nameText = (TextView) findViewById(R.id.tai_name);
    }

    @Override
    public void bind(Object item, int position) {
        if (item == null) return;
        CountryInfo info = (CountryInfo) item;

        String name = info.name;
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }

        // Uppercasing with Locale.ENGLISH keeps the letter the same whatever the device locale,
        // such as a Turkish one, where "i" would map to a dotted capital.
        String currentStr = info.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH);
        // 前面国家拼音的第一个
        CountryInfo previewInfo = (position - 1) >= 0 ? adapter.getItem(position - 1) : null;
        String previewStr = previewInfo != null ? previewInfo.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH) : "";
        // For shortNames "Ba" then "Bb", row 0 compares against "" and shows "B", and row 1 finds
        // "B" before it and hides the header. Row 0 therefore always shows a header.
        if (!previewStr.equals(currentStr)) {
            // 显示处理过得 字母索引
            setLetterVisible(true);
            firstLetterText.setText(currentStr);
        } else {
            setLetterVisible(false);
        }

    }

    /**
     * The header and the bottom divider exclude each other: a header row shows the top line, the
     * letter and the alphabet line and hides line_black, while other rows show only line_black.
     */
    private void setLetterVisible(boolean v) {
        findViewById(R.id.line_black_top).setVisibility(v ? View.VISIBLE : View.GONE);
        firstLetterText.setVisibility(v ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_alphabet).setVisibility(v ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_black).setVisibility(v ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setAdapter(BindingListAdapter baseAdapter) {
        this.adapter = baseAdapter;
    }
}
