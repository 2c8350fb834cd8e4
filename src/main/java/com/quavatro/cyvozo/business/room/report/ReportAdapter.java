/*
 * Feeds a list of report reason strings into a ListView: each row is inflated from item_report by
 * ReportItemHolder, which looks up its text view once when created and then only sets the reason
 * text on each bind.
 */
package com.quavatro.cyvozo.business.room.report;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.commonui.R;

/**
 * 举报底部菜单数据适配器
 */
public class ReportAdapter extends ArrayListAdapter<String> {

    public ReportAdapter(Activity context) {
        super(context);
    }

    @Override
    protected ItemHolder<String> createViewHolder(int viewType, LayoutInflater inflater) {
        return new ReportItemHolder(inflater);
    }

    private static class ReportItemHolder extends BaseItemHolder<String> {
        private TextView reasonText;

        public ReportItemHolder(LayoutInflater inflater) {
            super(inflater);
            // Looked up once per holder so that bindData can reuse it for every row the holder is
            // bound to.
            reasonText = (TextView) findView(R.id.tv_report_reason);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_report;
        }

        @Override
        public void bindData(String reasonItem, int position) {
            reasonText.setText(reasonItem);
        }
    }
}
