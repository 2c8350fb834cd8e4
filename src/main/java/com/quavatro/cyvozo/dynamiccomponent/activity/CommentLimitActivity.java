/*
 * Lets the user pick one of three comment-permission options in a single-select list and returns
 * the choice to the caller. onCreate selects the option whose label equals the incoming
 * "select_comment_limit" extra, or the first option when the extra is empty. Complete tracks the
 * choice and returns the selected CommentListItem under the same key with result code 101. Entry
 * and every finish play slide animations.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.CommentAdapter;
import com.quavatro.cyvozo.dynamiccomponent.entity.CommentListItem;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedCommentPerm;

import java.util.Arrays;
import java.util.List;

public class CommentLimitActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    private TextView cancelText;
    private TextView completeText;
    private RecyclerView recyclerView;
    private SafeLinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    
    /**
     * The indices 0, 1 and 2 map in onClick to "all", "follow" and "no". The labels come from
     * string resources, and the incoming extra is matched against them.
     */
    private List<CommentListItem> permissionOptions = Arrays.asList(
            new CommentListItem(AppContext.getString(R.string.issue_comment_all), 0),
            new CommentListItem(AppContext.getString(R.string.issue_comment_follow), 1),
            new CommentListItem(AppContext.getString(R.string.issue_comment_none), 2));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_activity_issue_comment);
        initViews();
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        Intent intent = getIntent();
        String selectedOption = "";
        if (intent != null) {
            selectedOption = intent.getStringExtra("select_comment_limit");
        }
        // A non-empty extra equal to the second label selects item 1. A non-empty extra that
        // matches no label leaves the selection to the adapter. A missing or empty extra selects
        // item 0.
        if (!TextUtils.isEmpty(selectedOption)) {
            int size = permissionOptions.size();
            for (int i = 0; i < size; i++) {
                if (selectedOption.equals(permissionOptions.get(i).text)) {
                    adapter.selectItem(i);
                    break;
                }
            }
        } else {
            adapter.selectItem(0);
        }
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        completeText = (TextView) findViewById(R.id.tv_complete);
        cancelText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new CommentAdapter(this);
        adapter.setData(permissionOptions);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_complete) {
            if (adapter == null) {
                return;
            }
            CommentListItem selectedItem = adapter.getSelectedItem();
            // Tracking falls back to "all" when nothing is selected, and the result extra then
            // carries a null item.
            String limit = "all";
            if (selectedItem != null && selectedItem.index == 1) {
                limit = "follow";
            } else if (selectedItem != null && selectedItem.index == 2) {
                limit = "no";
            }
            TrackFeedCommentPerm trackFeedCommentPerm = new TrackFeedCommentPerm();
            trackFeedCommentPerm.permissions = limit;
            EventTracker.track(trackFeedCommentPerm);
            Intent intent = new Intent();
            intent.putExtra("select_comment_limit", selectedItem);
            // The result code is 101, not RESULT_OK, so the caller has to check for 101.
            setResult(101, intent);
            finish();
        }
    }

    protected void initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    /**
     * Overriding finish makes every exit, cancel and complete alike, play the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        initWindowExitAnim();
    }
}
