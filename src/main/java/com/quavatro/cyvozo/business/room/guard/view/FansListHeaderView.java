/*
 * Header that shows the first two fan users of a list in two vertical item views. bindFans binds
 * entry 0 to the first view and entry 1 to the second and ignores the rest; a tap goes to the
 * listener set through setOnItemClickListener, or opens the in-room user info dialog when no
 * listener is set.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.presentation.counter.FansListAdapter2;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.user.holder.TopImageHolder;
import com.quavatro.cyvozo.view.UserListVerticalItemView;

import java.util.ArrayList;

/**
 * 用于守护团列表显示
 */
public class FansListHeaderView extends RelativeLayout {

    private UserListVerticalItemView firstItemView;
    private UserListVerticalItemView secondItemView;
    private FansListAdapter2.OnItemClickListener itemClickListener;

    public FansListHeaderView(Context context) {
        // The shorter constructors chain to the three-argument one, so initViews runs once for
        // every way the view is built.
        this(context, null);
    }

    public FansListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }


    private void initViews() {
        View.inflate(getContext(), R.layout.view_fans_list_header, this);
        firstItemView = (UserListVerticalItemView) findViewById(R.id.rl_manager);
        secondItemView = (UserListVerticalItemView) findViewById(R.id.rl_manager0);

        // Each item view gets its own TopImageHolder over a fresh head layout inflated without a
        // parent; clearHead then leaves both heads empty until bindFans runs.
        firstItemView.setHeadAdapter(new TopImageHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_fans_head, null, false)));
        secondItemView.setHeadAdapter(new TopImageHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_fans_head, null, false)));
        firstItemView.clearHead();
        secondItemView.clearHead();
    }


    public void setOnItemClickListener(FansListAdapter2.OnItemClickListener listener) {
        // The field is read when a tap happens, not when bindFans runs, so the listener may be set
        // before or after binding.
        this.itemClickListener = listener;
    }


    public void bindFans(ArrayList<FansTeamUserEntity> fansTeamUserEntityArrayList) {
        // A null or empty list returns with no changes, so previously bound users and listeners
        // stay.
        if (fansTeamUserEntityArrayList != null && fansTeamUserEntityArrayList.size() > 0) {

            for (int i = 0; i < fansTeamUserEntityArrayList.size(); i++) {
                FansTeamUserEntity entity = fansTeamUserEntityArrayList.get(i);
                // Only indexes 0 and 1 are used; a one-entry list leaves the second item as it
                // was.
                if (i == 0) { //第一个User
                    firstItemView.bindUser(entity.user);
                    firstItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps that ClickUtils.isFastClick reports are dropped.
                            if (ClickUtils.isFastClick(view)) {
                                return;
                            }
                            // With no listener the dialog opens on RoomManager's current room
                            // activity, using its private chat listener.
                            if (itemClickListener == null) {
                                DMGT.showRoomUserInfoDialog(RoomManager.ins().roomActivity, entity.user.id, RoomManager.ins().privateChatListener);
                            } else {
                                itemClickListener.onItemClick(entity.user.id);
                            }
                        }
                    });
                } else if (i == 1) {
                    secondItemView.bindUser(entity.user);
                    secondItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view)) {
                                return;
                            }
                            if (itemClickListener == null) {
                                DMGT.showRoomUserInfoDialog(RoomManager.ins().roomActivity, entity.user.id, RoomManager.ins().privateChatListener);
                            } else {
                                itemClickListener.onItemClick(entity.user.id);
                            }
                        }
                    });
                }


            }
        }
    }

}
