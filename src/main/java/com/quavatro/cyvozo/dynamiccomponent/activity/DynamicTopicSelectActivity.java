package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicSelectContract;
import com.quavatro.cyvozo.dynamiccomponent.model.DynamicTopicSelectEntity;
import com.quavatro.cyvozo.dynamiccomponent.presenter.DynamicTopicSelectPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic picker of the issue page: lists the selectable topics and returns the picked one's id and
 * title (IssueActivity.SELECT_TOPIC_ID / SELECT_TOPIC_TITLE) with RESULT_OK. The topic that came
 * in with SELECT_TOPIC_ID is shown selected.
 */
public class DynamicTopicSelectActivity extends CyvoZoBaseActivity implements TopicSelectContract.TopicSelectView {

    private final List<DynamicTopicSelectEntity> topics = new ArrayList<>();
    private TopicAdapter adapter;
    private int selectedTopicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_activity_topic_select);
        selectedTopicId = getIntent().getIntExtra(IssueActivity.SELECT_TOPIC_ID, 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.topic_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.topic_select_cancel).setOnClickListener(v -> finish());
        new DynamicTopicSelectPresenter(this).start();
    }

    @Override
    public void refreshSelectedTopicList(ArrayList<DynamicTopicSelectEntity> items) {
        // The model's result may come on a background thread.
        runOnUiThread(() -> {
            topics.clear();
            for (DynamicTopicSelectEntity topic : items) {
                topic.isSelect = topic.topic_id == selectedTopicId;
                topics.add(topic);
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void pick(DynamicTopicSelectEntity topic) {
        Intent data = new Intent();
        data.putExtra(IssueActivity.SELECT_TOPIC_ID, topic.topic_id);
        data.putExtra(IssueActivity.SELECT_TOPIC_TITLE, topic.title);
        setResult(RESULT_OK, data);
        finish();
    }

    private class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DynamicTopicSelectEntity topic = topics.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText("#" + topic.title);
            row.setTextColor(topic.isSelect ? Color.parseColor("#00B4A0") : Color.parseColor("#333333"));
            row.setOnClickListener(v -> pick(topic));
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }
}
