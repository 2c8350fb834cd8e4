/*
 * Shows up to three comments of a feed item, one per ClickTextView inflated from the component
 * layout. bindComments hides the whole component when there are no comments. It then fills the
 * rows in order, hiding the rows that have no comment or whose entry lacks a user or content.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 评论列表
 */

public class DynamicCommentComponent extends LinearLayout {
    /**
     * Holds exactly the three comment rows in order; initViews replaces it with an unmodifiable
     * list so the row count cannot change.
     */
    private List<ClickTextView> textViews = new ArrayList<>();

    public DynamicCommentComponent(Context context) {
        super(context);
        initViews();
    }

    public DynamicCommentComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicCommentComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the rows under this layout, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.component_dynamiccomponent_comment, this, true);
        List<ClickTextView> tempTextViews = new ArrayList<>();
        tempTextViews.add((ClickTextView) findViewById(R.id.text_view_comment_l0));
        tempTextViews.add((ClickTextView) findViewById(R.id.text_view_comment_l1));
        tempTextViews.add((ClickTextView) findViewById(R.id.text_view_comment_l2));
        textViews = Collections.unmodifiableList(tempTextViews);
    }

    /**
     * Only the first three comments are shown; e.g. five comments fill all three rows, while two
     * comments fill rows 0 and 1 and hide row 2.
     */
    public void bindComments(int dynamicPosition, ArrayList<DynamicCommentEntity> comments, long shortVideoId, int position) {
        int commentCount = CollectionUtils.isEmpty(comments) ? 0 : comments.size();
        if (commentCount == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // The bound of 3 matches the three rows collected in initViews; raising it without adding
        // rows would make textViews.get throw.
        for (int i = 0; i < 3; i++) {
            if (i >= commentCount) {
                textViews.get(i).setVisibility(GONE);
            } else {
                DynamicCommentEntity commentEntity = comments.get(i);
                // A row whose entry is null or lacks a user or content is hidden, but the rows
                // after it are still filled from their own indexes.
                if (commentEntity == null || commentEntity.comment_user == null || commentEntity.content == null) {
                    textViews.get(i).setVisibility(GONE);
                } else {
                    textViews.get(i).setVisibility(VISIBLE);
                    textViews.get(i).setReplyText(commentEntity);
                }
            }
        }
    }
}
