/*
 * Bottom sheet that lists report reasons above a cancel button. The list starts empty and
 * setReasons fills the adapter that initViews creates. A tap on a non-empty reason passes its text
 * to the ReasonListener set through setOnItemClickListener, and cancel calls onCancel on the same
 * listener. While no listener is set, taps do nothing.
 */
package com.quavatro.cyvozo.family.profile.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.report.ReportAdapter;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择举报视图
 */
public class SelectReportView extends CustomBaseViewLinear {

    /**
     * Kept as a field so that setReasons can replace the data after setup. It is created in
     * initViews, so setReasons needs initViews to have run first.
     */
    private ReportAdapter reportAdapter;
    private ReasonListener listener;

    public SelectReportView(Context context) {
        this(context, null);
    }

    public SelectReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectReportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    @Override
    protected void initViews() {
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancelBtn.getPaint().setFakeBoldText(true);
        cancelBtn.setOnClickListener(this::onCancelClick);
        ListView listview = (ListView) findViewById(R.id.list_view);
        // The context is cast to Activity, so this view has to be built from an Activity context.
        reportAdapter = new ReportAdapter((Activity) getContext());
        reportAdapter.setData(new ArrayList<>());
        listview.setAdapter(reportAdapter);
        listview.setOnItemClickListener(this::onItemClick);
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = (String) parent.getAdapter().getItem(position);
        if (TextUtils.isEmpty(item) || listener == null) {
            return;
        }
        // The tapped label itself is sent to the listener, so a reason is identified by its text,
        // not by its position.
        listener.onReasonSelected((String) parent.getAdapter().getItem(position));
    }

    /**
     * 设置举报原因列表
     *
     * @param reasons
     */
    public void setReasons(List<String> reasons) {
        reportAdapter.setData(reasons);
    }

    public void setOnItemClickListener(ReasonListener listener) {
        this.listener = listener;
    }

    public interface ReasonListener {

        void onReasonSelected(String reason);

        void onCancel();
    }
}
