package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentListEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The comment list of the feed detail page: loads the feed's comments and shows one line per
 * comment ("nick: text"); the page hears when the list has been (re)loaded, to update its counter.
 */
public class DynamicCommentListView extends LinearLayout {

    public interface OnCommentCountChangedListener {
        void onCommentCountChanged();
    }

    private DynamicMessageEntity feed;
    private OnCommentCountChangedListener listener;

    public DynamicCommentListView(Context context) {
        this(context, null);
    }

    public DynamicCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(DynamicMessageEntity feed, OnCommentCountChangedListener listener) {
        this.feed = feed;
        this.listener = listener;
        removeAllViews();
        if (feed == null) {
            return;
        }
        DynamicNetManager.fetchCommentList(feed.feed_id, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showComments)
                .subscribe(new DefaultSubscriber<>("DynamicCommentListView-->fetchCommentList"));
    }

    private void showComments(HttpResponse2<DynamicCommentListEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null
                || response.getResultEntity().data == null) {
            return;
        }
        List<DynamicCommentEntity> comments = response.getResultEntity().data.comment;
        removeAllViews();
        if (comments != null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            for (DynamicCommentEntity comment : comments) {
                if (comment == null) {
                    continue;
                }
                TextView line = new TextView(getContext());
                line.setPadding(padding, padding / 2, padding, padding / 2);
                line.setTextColor(Color.parseColor("#333333"));
                String nick = comment.comment_user == null ? ""
                        : UserListUtils.getNickOrDefault(comment.comment_user.nick, comment.comment_user.id);
                String text = comment.content == null ? "" : comment.content.text;
                line.setText(nick + ": " + text);
                addView(line);
            }
        }
        if (listener != null) {
            listener.onCommentCountChanged();
        }
    }
}
