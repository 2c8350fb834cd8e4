package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.dynamiccomponent.presenter.TopicDynamicPresenter;
import com.quavatro.cyvozo.dynamiccomponent.view.show.OldTopicView;

/**
 * One topic's feeds in a three-column grid, under a title bar with the topic's title (the back
 * end's topic header, else the intent's). The intent gives "topic_id" and "topic_title".
 */
public class DynamicTopicCenterActivity extends CyvoZoBaseActivity {

    private TopicDynamicPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int topicId = intent == null ? 0 : intent.getIntExtra("topic_id", 0);
        String title = intent == null ? null : intent.getStringExtra("topic_title");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GlobalTitleBar titleBar = new GlobalTitleBar(this);
        titleBar.setTitle(title);
        titleBar.setOnClick(this::finish);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        OldTopicView topicView = new OldTopicView(this);
        root.addView(topicView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        presenter = new TopicDynamicPresenter();
        presenter.onTabSelected(topicId);
        presenter.attachView(topicView);
        // the topic's header from the back end names the topic
        presenter.subscribe(entity -> {
            if (entity != null && entity.topic_info != null && !TextUtils.isEmpty(entity.topic_info.title)) {
                titleBar.setTitle(entity.topic_info.title);
            }
        });
        presenter.refreshPage(false, 2);
    }
}
