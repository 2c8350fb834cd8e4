/*
 * Lays out two EdenDoubleLinkItemView seats side by side with a countdown and routes room data to
 * them. Heads and link streams are placed so the current user lands in the right seat when
 * recognised: bindUsers compares against the login uid, while bindLinkModel checks isMine on the
 * first linked user. Clicks on either seat are forwarded with that seat's user to an
 * OnUserClickListener. Mute, live-model and release calls are passed on to one or both seats.
 */
package com.quavatro.cyvozo.business.audio.eden.room.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel.LinkedUser;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomUsersModel;
import com.quavatro.cyvozo.business.audio.eden.room.view.EdenCountDownView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * 双人连麦View
 */
public class EdenDoubleLinkView extends CustomBaseViewLinear implements View.OnClickListener {

    private EdenCountDownView countDownView;

    private EdenDoubleLinkItemView rightItem;
    private EdenDoubleLinkItemView leftItem;
    /**
     * Optional; clicks are dropped while it is null.
     */
    private OnUserClickListener callBack;

    public EdenDoubleLinkView(Context context) {
        super(context);
    }

    public EdenDoubleLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdenDoubleLinkView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_eden_double_link_view;
    }

    @Override protected void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);

        leftItem = (EdenDoubleLinkItemView) findViewById(R.id.eden_left_link_user_view);
        rightItem = (EdenDoubleLinkItemView) findViewById(R.id.eden_right_link_user_view);

        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);

        countDownView = (EdenCountDownView) findViewById(R.id.eden_count_down_view);
    }

    /**
     * Dispatches by view id; the reported user is whatever bindUserHead last stored for that seat,
     * possibly null.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eden_left_link_user_view) {
            if (leftItem != null && callBack != null) {
                callBack.onUserClick(leftItem.getUser());
            }
        } else if (id == R.id.eden_right_link_user_view) {
            if (rightItem != null && callBack != null) {
                callBack.onUserClick(rightItem.getUser());
            }
        }
    }


    public void setCallBack(OnUserClickListener callBack) {
        this.callBack = callBack;
    }

    ///////////////前端业务处理
    public void setLiveModel(LiveModel liveModel) {
        // Both seats need the room model so that their 4096 event can send the slot message.
        if (rightItem != null) {
            rightItem.setLiveModel(liveModel);
        }

        if (leftItem != null) {
            leftItem.setLiveModel(liveModel);
        }
    }
    //绑定用户头像
    public void bindUsers(EdenRoomUsersModel.EdenRoomUsers data) {
        // Binds nothing unless both seats were found in the layout.
        if (data == null || rightItem == null || leftItem == null) {
            return;
        }


        UserModel master = data.gold_master;
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Without a login service the uid falls back to 0, and the master is compared against
        // that.
        int userId = loginService != null ? loginService.getUid() : 0;
        // Example: uid 42 and master id 42 put the master on the right and the guest on the left.
        // Any other uid, or no master, swaps them, and a null guest or master leaves that head
        // unchanged.
        if (master != null && master.id == userId) {
            rightItem.bindUserHead(master);
            leftItem.bindUserHead(data.guest);
        } else {
            leftItem.bindUserHead(master);
            rightItem.bindUserHead(data.guest);
        }



    }
    //绑定时间
    public void setCountDownTime(long time) {
        // Ignored when the layout has no countdown view.
        if (countDownView != null) {
            countDownView.startCountDown(time);
        }
    }
    //绑定连麦数据
    public void bindLinkModel(EdenLinkModel model) {
        if (model == null || leftItem == null || rightItem == null) {
            return;
        }

        List<LinkedUser> linkList = model.link_users;
        // With no link users, both seats are cleared, which releases their streams.
        if (CollectionUtils.isEmpty(linkList)) {
            rightItem.clearLinkedUser();
            leftItem.clearLinkedUser();
            return;
        }

        LinkedUser masterUser = linkList.get(0);
        // Only the first entry decides placement. If it is the current user, it goes right and the
        // second entry goes left; otherwise the first goes left and the second goes right, whoever
        // the second is.
        if (masterUser.isMine()) {//自己在右边
            rightItem.bindLinkedUser(masterUser);

            // A missing second entry clears the opposite seat, so a previous partner's stream is
            // released.
            if (linkList.size() > 1) {
                leftItem.bindLinkedUser(linkList.get(1));
            } else {
                leftItem.clearLinkedUser();
            }
        } else {
            leftItem.bindLinkedUser(masterUser);
            if (linkList.size() > 1) {
                rightItem.bindLinkedUser(linkList.get(1));
            } else {
                rightItem.clearLinkedUser();
            }
        }

    }
    //右侧麦位静音处理
    public void setRightMute(int mic) {
        // mic takes setMicMuted's values: 1 mutes, and any other value unmutes.
        if (rightItem != null) {
            rightItem.setMicMuted(mic);
        }
    }

    public void setLeftMute(int mic) {
        if (leftItem != null) {
            leftItem.setMicMuted(mic);
        }
    }

    /**
     * 释放左右两个连麦位
     */
    public void releaseLinks() {
        // Releases both seats' streams without changing their icons or bound users, unlike
        // clearLinkedUser.
        if (leftItem != null) {
            leftItem.releaseAll();
        }

        if (rightItem != null) {
            rightItem.releaseAll();
        }
    }

    public long getCurrentTime() {
        if (countDownView != null) {
            return countDownView.getCurrentTime();
        }

        // Falls back to 60 000 ms, that is 60 seconds, when there is no countdown view.
        return 60 * 1000;
    }

    /**
     * Receives the tapped seat's user, which is null if no head was bound.
     */
    public interface OnUserClickListener {
        public void onUserClick(UserModel model);
    }
}
