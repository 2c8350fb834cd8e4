package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.listener.PkIndexListener;
import com.quavatro.cyvozo.business.room.roompk.model.FollowPresenter;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The follow button on the opponent's side of a PK: it looks up whether the user follows the
 * opponent, shows itself only while not following, and follows on a tap.
 */
public class PkAttentionView extends TextView implements PkIndexListener, View.OnClickListener {

    /** FollowPresenter's index for "following". */
    private static final int INDEX_FOLLOWING = 1;

    private final FollowPresenter presenter = new FollowPresenter(this);
    private PKUserInfo targetUser;

    public PkAttentionView(Context context) {
        this(context, null);
    }

    public PkAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.roompk_follow);
        setTextColor(Color.WHITE);
        setOnClickListener(this);
    }

    public void setTargetUser(PKUserInfo user) {
        targetUser = user;
        if (user != null) {
            presenter.checkRelation(user);
        }
    }

    @Override
    public void notifyIndex(int index) {
        setVisibility(index == INDEX_FOLLOWING ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (targetUser != null) {
            presenter.follow(targetUser, getContext());
        }
    }
}
