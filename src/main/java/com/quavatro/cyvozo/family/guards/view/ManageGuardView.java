/*
 * Shows a bottom list of manage options and forwards the user's choice to a GuardActionListener.
 * initViews styles the cancel button and attaches a ReportAdapter to the list. setManageOptions
 * fills that adapter, and both cancel and item clicks are routed to the single listener. Clicks
 * that arrive before a listener is set are dropped.
 */
package com.quavatro.cyvozo.family.guards.view;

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

import java.util.List;

/**
 * 管理守护列表
 */
public class ManageGuardView extends CustomBaseViewLinear {
    /**
     * Receives all four actions, including the dismiss from the cancel button; may be null.
     */
    private GuardActionListener listener;
    /**
     * Created in initViews, so setManageOptions only works after initViews has run.
     */
    private ReportAdapter adapter;

    public ManageGuardView(Context context) {
        this(context, null);
    }

    public ManageGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManageGuardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    @Override
    protected void initViews() {
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancel.getPaint().setFakeBoldText(true);
        cancel.setOnClickListener(this::onCancelClicked);

        ListView listView = (ListView) findViewById(R.id.list_view);
        // The context is cast to Activity, so this view must be built with an Activity context or
        // the cast throws.
        adapter = new ReportAdapter((Activity) getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClicked);
    }

    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Items are compared as strings, so an option is dispatched only when its text exactly
        // equals one of the three labels below; any other text does nothing.
        String item = (String) parent.getAdapter().getItem(position);
        if (TextUtils.isEmpty(item) || listener == null) {
            return;
        }

        switch (item) {
            case "发起召集令":
                listener.onRollCallClicked();
                break;
            case "取消喜欢":
                listener.onCancelLikeClicked();
                break;
            case "置顶":
                listener.onPinClicked();
                break;
        }
    }

    /**
     * Despite the name, the listener also receives onDismiss from the cancel button.
     */
    public void setOnItemClickListener(GuardActionListener listener) {
        this.listener = listener;
    }

    public void setManageOptions(List<String> options) {
        adapter.setData(options);
    }

    public interface GuardActionListener {
        void onRollCallClicked();

        void onPinClicked();

        void onCancelLikeClicked();

        void onDismiss();
    }
}
