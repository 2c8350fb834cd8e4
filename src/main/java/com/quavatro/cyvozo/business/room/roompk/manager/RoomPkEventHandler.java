/*
 * Handles PK invitation, start and error notifications for a room. The constructor registers a
 * PkMessageDispatcher with RoomEventCenter and sets this object as its invite listener. Each
 * callback then posts its UI work (countdown dialog, invitation dialog, toasts, view change) to a
 * static main-thread Handler. mContext is cast to FragmentActivity to reach the support
 * FragmentManager, and onNewFunReminder casts mPkHostView to CreateRoomFragment. release()
 * unregisters the dispatcher, drops pending posts, clears the dialog stack and nulls the static
 * currentLiveModel.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitedFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingRejectEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PkNewFunRemider;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.business.room.roompk.listener.PkRoomListener;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkNoticeListener;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.CountDownDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.InvitingFriendsDialogFragment;
import com.quavatro.cyvozo.business.room.roompk.ui.message.PkMessageDispatcher;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * PK房的事件处理类
 */
public class RoomPkEventHandler implements PkNoticeListener {

    /**
     * This is the log tag passed to IKLog.
     */
    private final String tag = RoomPkEventHandler.class.getName();

    private PkMessageDispatcher pkListener;
    private Context mContext;
    private PkRoomListener mPkHostView;
    /**
     * The Handler is static and shared by all instances, so removeCallbacksAndMessages(null) in
     * release also clears posts queued by any other instance.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * This flag is separate from mPkHostView.isPkRunning(), which is what onInvitedFriends checks.
     * Here it is set to false on PK start and on error text, and otherwise changes only through
     * setPkStarting.
     */
    private boolean isPkRunning = false;

    private boolean disableInviteFriend = false;  // 屏蔽所有收到的邀请

    /**
     * The field is static, so it holds the model of the most recently constructed instance, and
     * any instance's release clears it for all.
     */
    public static LiveModel currentLiveModel;

    public RoomPkEventHandler(Context context, PkRoomListener pkHostView, LiveModel liveModel) {
        this.mContext = context;
        this.mPkHostView = pkHostView;
        currentLiveModel = liveModel;
        // liveModel is dereferenced here, so it must be non-null.
        IKLog.info(tag, "liveModel->" + liveModel.id);
        registerPkListener();
    }

    // 代码层面防止重复注册，或者未注册
    private void registerPkListener() {
        // The previous dispatcher is removed before a new one is created, so this instance never
        // leaves two dispatchers registered with the event center.
        if (pkListener != null) {
            RoomEventCenter.getInstance().removeListener(pkListener);
            pkListener = null;
        }
        pkListener = new PkMessageDispatcher();
        pkListener.setInviteListener(this);
        RoomEventCenter.getInstance().addListener(pkListener);
    }

    /**
     * @param pkStartEntity pk开始
     */
    @Override
    public void onPkStart(final PKStartEntity pkStartEntity) {

        // Dialogs and fragment transactions are touched only inside this main-thread post.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mPkHostView == null) {
                    return;
                }

                FragmentActivity fragmentActivity = (FragmentActivity) RoomPkEventHandler.this.mContext;
                FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                // 每次开启PK之前调用，先移除栈中的全部弹窗
                DialogFragmentManager.getInstance().popAllFragments(manager);
                CountDownDialog dialog = new CountDownDialog(RoomPkEventHandler.this.mContext, pkStartEntity);
                dialog.bindEntity(pkStartEntity);
                // Clears the flag that getPkStarting reports, once the countdown dialog has been
                // built.
                setPkStarting(false);
            }
        });
    }

    /**
     * @param pkNewFunRemider 新功能提醒
     */
    @Override
    public void onNewFunReminder(final PkNewFunRemider pkNewFunRemider) {
        if (pkNewFunRemider == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mPkHostView must be a CreateRoomFragment, otherwise this cast throws on the main
                // thread.
                if (mPkHostView != null) {
                    ((CreateRoomFragment) mPkHostView).changeView(pkNewFunRemider.getC());
                }
            }
        });
    }


    /**
     * @param invitedFriendsEntity 别人邀请我PK
     */
    @Override
    public void onInvitedFriends(final InvitedFriendsEntity invitedFriendsEntity) {

        // While invitations are disabled, the entity is neither logged nor tracked. Past this
        // point it must be non-null, because toString is called on it.
        if (disableInviteFriend) {
            return;
        }

        IKLog.info(tag, "invitedFriendResult-->" + invitedFriendsEntity.toString());

        // The invitation dialog and the tracking call happen only while the host view reports a
        // running PK; otherwise the invitation is dropped silently.
        if (mPkHostView != null && mPkHostView.isPkRunning()) {   //正在PK中的状态
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity fragmentActivity = (FragmentActivity) RoomPkEventHandler.this.mContext;
                    FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                    // 显示被邀请PK的弹窗
                    DialogFragmentManager.getInstance().showFragment(manager, "invited_friend", invitedFriendsEntity);
                }
            });

            // 埋点：邀请弹窗弹出
            PKStreamTracker.trackInvitingAccepted(invitedFriendsEntity.getU().getId());
        }
    }

    /**
     * @param inviteRejectEntity 别人将房主的邀请拒绝
     */
    @Override
    public void onInvitingReject(final InvitingRejectEntity inviteRejectEntity) {
        if (inviteRejectEntity == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Toast 提示对方拒绝邀请
                ToastUtils.show(inviteRejectEntity.getC());
                FragmentActivity fragmentActivity = (FragmentActivity) RoomPkEventHandler.this.mContext;
                // If no dialog tagged "invitingFriends" is present, only the toast appears.
                InvitingFriendsDialogFragment dialogFragment = (InvitingFriendsDialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag("invitingFriends");
                if (dialogFragment == null) {
                    return;
                }

                dialogFragment.onInvitingRejected(inviteRejectEntity);
            }
        });
    }

    /**
     * @param content 邀请PK出错情景回调
     */
    @Override
    public void onText(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null message skips the toast, but the flag is still cleared and the top dialog
                // is still popped.
                if (content != null) {
                    ToastUtils.show(content);
                }
                setPkStarting(false);
                FragmentActivity fragmentActivity = (FragmentActivity) RoomPkEventHandler.this.mContext;
                FragmentManager manager = fragmentActivity.getSupportFragmentManager();
                DialogFragmentManager.getInstance().popTopFragment(manager);
            }
        });
    }


    /**
     * 主动调用释放监听与弹窗
     */
    public void release() {

        if (pkListener != null) {
            RoomEventCenter.getInstance().removeListener(pkListener);
            pkListener = null;
        }

        // 删除主线程的消息移除
        mHandler.removeCallbacksAndMessages(null);

        // The cast runs before the instanceof check below, so a context that is not a
        // FragmentActivity fails at this line.
        FragmentActivity fragmentActivity = (FragmentActivity) this.mContext;
        FragmentManager manager = fragmentActivity.getSupportFragmentManager();
        // 仅在 Activity 未结束时清理弹窗栈
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) mContext).isDestroyed()) {
                        DialogFragmentManager.getInstance().popAllFragments(manager);
                    }
                }
                DialogFragmentManager.getInstance().popAllFragments(manager);
            }
        }
        // The dialog manager is reset whether or not the activity is finishing.
        DialogFragmentManager.getInstance().reset();
        // 将当前liveModel置空
        if (currentLiveModel != null) {
            // Because the field is static, this clears the model for every instance.
            currentLiveModel = null;
        }
    }

    public boolean getPkStarting() {
        return isPkRunning;
    }

    public void setPkStarting(boolean pkStarting) {
        isPkRunning = pkStarting;
    }

    //是否屏蔽邀请信息
    public void setInvitationsDisabled(boolean disableInvitation) {
        // Only onInvitedFriends reads this flag; the other callbacks are unaffected by it.
        disableInviteFriend = disableInvitation;
    }

}
