/*
 * Share sheet with two options, friends and feed, each passing its click to a ShareListener when
 * one is set. Both click handlers are attached once in the constructor. setFeedOptionVisible can
 * hide the feed option at any time, and a hidden option receives no clicks.
 */
package com.quavatro.cyvozo.family.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 选择分享视图
 */
public class SelectShareView extends FrameLayout {

    private ShareListener listener;

    public SelectShareView(Context context) {
        this(context, null);
    }

    public SelectShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.family_profile_share, this, true);

        findViewById(R.id.family_profile_share_ll_friends)
                .setOnClickListener(this::onFriendsClick);
        findViewById(R.id.family_profile_share_ll_feed)
                .setOnClickListener(this::onFeedClick);
    }

    private void onFriendsClick(View view) {
        if (listener != null) {
            listener.onFriendsSelected();
        }
    }

    private void onFeedClick(View view) {
        if (listener != null) {
            listener.onFeedSelected();
        }
    }

    /**
     * 设置发送新鲜事选项是否可见
     *
     * @param visible
     */
    public void setFeedOptionVisible(boolean visible) {
        // The option is looked up by id on each call instead of being kept in a field. GONE also
        // removes the space it took up in the layout.
        findViewById(R.id.family_profile_share_ll_feed)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods are called from click handlers on the UI thread.
     */
    public interface ShareListener {
        void onFriendsSelected();

        void onFeedSelected();
    }

}
