/*
 * Shows a short fixed list, a prompt row followed by a confirm row, above a cancel button, and
 * reports taps to a ReportActionListener. The rows go through ReportReasonAdapter, so the prompt
 * row gets its heading style.
 */
package com.quavatro.cyvozo.business.user.makefriend.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.Arrays;
import java.util.List;

/**
 * 语音房更多
 */
public class SocialRoomMoreView extends CustomBaseViewLinear implements AdapterView.OnItemClickListener {

    private final List<String> reasons;
    private ListView listView;
    private Button cancelButton;
    private ReportActionListener listener;

    public SocialRoomMoreView(Activity context) {

        super(context);
        // Arrays.asList gives a fixed-size list backed by the array; row index 0 is the prompt and
        // index 1 is the confirm entry.
        reasons = Arrays.asList(new String[]{"不再收藏该房间吗?","确定"});

        ReportReasonAdapter adapter = new ReportReasonAdapter((Activity) getContext());
        adapter.setData(reasons);
        // listView must already be assigned by initViews here, which this constructor expects to
        // happen during super(context).
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list_ktv_report;
    }

    @Override
    protected void initViews() {

        listView = (ListView) findViewById(R.id.list_view);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancelButton.getPaint().setFakeBoldText(true);

        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The raw list position is passed on, so index 0 is the prompt row and 1 the confirm row;
        // taps before a listener is set are dropped.
        if (listener != null) {
            listener.onItemSelected(i);
        }
    }

    public void setOnItemClickListener(ReportActionListener listener) {
        this.listener = listener;
    }

    public interface ReportActionListener {
        void onCancel();

        void onItemSelected(int index);
    }

}
