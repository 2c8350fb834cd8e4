/*
 * Bottom sheet for choosing where a new avatar comes from: two labelled options and a cancel
 * button. getLayoutId and initViews override hooks of CustomBaseViewLinear; initViews fills the
 * list and attaches click handlers. Each tap is routed to the AvatarSelectListener set through
 * setOnItemClickListener, and while no listener is set every tap is ignored.
 */
package com.quavatro.cyvozo.family.profile.edit.view;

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
 * 选择头像视图
 */
public class SelectAvatarView extends CustomBaseViewLinear {

    private AvatarSelectListener listener;

    public SelectAvatarView(Context context) {
        this(context, null);
    }

    public SelectAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    @Override
    protected void initViews() {
        // onItemClick matches these labels by their exact text, so any label change here must also
        // be made in the switch there.
        List<String> items = new ArrayList<>();
        items.add("从手机相册选择");
        items.add("拍照");
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(getResources().getColor(R.color.inke_color_409));
        cancelBtn.getPaint().setFakeBoldText(true);
        cancelBtn.setOnClickListener(this::onCancelClick);
        ListView listview = (ListView) findViewById(R.id.list_view);
        // The context is cast to Activity, so this view must be built from an Activity context.
        ReportAdapter reportAdapter = new ReportAdapter((Activity) getContext());
        reportAdapter.setData(items);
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
        // Dispatch goes by label: the album label calls onOpenAlbum, the photo label calls
        // onTakePhoto, and any other text does nothing.
        switch (item) {
            case "从手机相册选择":
                listener.onOpenAlbum();
                break;
            case "拍照":
                listener.onTakePhoto();
                break;
            default:
                break;
        }
    }

    public void setOnItemClickListener(AvatarSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the two sources and for cancel. Each one is called from a click handler, on
     * the UI thread.
     */
    public interface AvatarSelectListener {

        void onOpenAlbum();

        void onTakePhoto();

        void onCancel();
    }
}
