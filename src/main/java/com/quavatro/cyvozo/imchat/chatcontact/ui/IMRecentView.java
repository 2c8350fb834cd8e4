/*
 * Shows recent users in a horizontal list inside a white custom view, adding a "more" entry when
 * the list is long enough. Callers attach click handling to the hint text and, through the
 * adapter, to the list items.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.model.IMRecentModel.RecentUser;

import java.util.List;

public class IMRecentView extends CustomBaseViewRelative {
    private TextView hintView;
    private RecyclerView listView;
    private View contentView;
    private IMRecentListAdapter adapter;

    public IMRecentView(Context context) {
        super(context);
    }

    public IMRecentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_recent_acitve;
    }

    @Override
    protected void initViews() {
        hintView = (TextView) findViewById(R.id.recent_hint);
        listView = (RecyclerView) findViewById(R.id.recent_list);
        contentView = findViewById(R.id.content);
        adapter = new IMRecentListAdapter(getContext());
        listView.setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listView.setAdapter(adapter);
        setBackgroundResource(R.color.white);
    }

    public void setData(List<RecentUser> data) {
        // With 10 or more users a type-1 entry is appended, so 10 users give 11 rows with the last
        // one being the "more" tile; the caller's list itself is changed.
        if (data.size() >= 10) {
            RecentUser more = new RecentUser();
            more.type = 1;
            data.add(more);
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    public List<RecentUser> getData() {
        return adapter.getData();
    }


    public void setHintClickListener(OnClickListener l) {
        hintView.setOnClickListener(l);
    }

    public void setItemClickListener(OnItemClickListener l) {
        adapter.setOnItemClick(l);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }
}
