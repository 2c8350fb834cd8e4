/*
 * Renders a list of strings as text rows from one layout, with the first row styled as a heading
 * and every later row styled as an action.
 */
package com.quavatro.cyvozo.business.user.makefriend.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.businessspecific.R;

public class ReportReasonAdapter extends ArrayListAdapter<String> {
    public ReportReasonAdapter(Activity context) {
        super(context);
    }

    @Override
    protected ItemHolder<String> createViewHolder(int viewType, LayoutInflater inflater) {
        return new ReportReasonViewHolder(inflater);
    }

    /**
     * Looks up the text view once in the constructor and restyles it on every bind.
     */
    private static class ReportReasonViewHolder extends BaseItemHolder<String> {

        private TextView reasonText;

        public ReportReasonViewHolder(LayoutInflater inflater) {
            super(inflater);
            reasonText = (TextView) findView(R.id.tv_report_reason);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_report;
        }

        @Override
        public void bindData(String data, int position) {
            // Both branches set color and size because holders are reused: position 0 gets grey
            // 13sp and every other position red 20sp, so a recycled row never keeps the other
            // style.
            if (position == 0) {
                reasonText.setTextColor(Color.parseColor("#8F8E94"));
                reasonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                reasonText.setTextColor(Color.parseColor("#FF3B30"));
                reasonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            reasonText.setText(data);
        }
    }
}
