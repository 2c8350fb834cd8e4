/*
 * Shows the host the list of viewers who asked to join the multi-link call, and sends a join
 * invite when the host taps an applicant. setLiveModel is the entry point: it stores the room,
 * clears the old rows and fetches the list, then swaps between the list and an empty view
 * depending on the result. A tap passes through three guards before inviteUser runs: the row is
 * not already selected, the click lock is open, and fewer than 5 users are linked. The click lock
 * is shared by the tap handler, a delayed re-enable, the dismiss listener and setLiveModel, and
 * all of them run on the main thread.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkMessageSender;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.adapter.MultiLinkApplyListAdapter;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class MultiLinkApplyListDialog extends InkeBaseRoomBottomOrRightDialog {

    private RecyclerView recyclerView;
    private MultiLinkApplyListAdapter adapter;
    private LiveModel liveModel;
    private View emptyView;
    //记录已经选中的用户
    private Map<Integer, MultiLinkApplyUserEntity> selectedUsers = new HashMap<>();

    private MultiLinkContract.LinkController linkController;

    //防止被重复点击
    private boolean clickEnabled = true;
    /**
     * Bound to the main looper so the delayed unlock runs on the same thread that reads
     * clickEnabled in the tap handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MultiLinkApplyListDialog(Context context, MultiLinkContract.LinkController linkController) {
        super(context);
        this.linkController = linkController;
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_multi_link_apply, null, false);
        setContentView(root);

        // Makes the root as wide as the screen, whatever width the inflated layout asked for.
        root.getLayoutParams().width = DensityUtils.getScreenWidth(context);

        recyclerView = root.findViewById(R.id.apply_list);
        adapter = new MultiLinkApplyListAdapter(context);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemSelectListener(new MultiLinkApplyListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Selected rows have already been invited, so tapping them again does nothing and
                // does not touch the click lock.
                if (adapter.getItems().get(position).isSelected) {
                    return;
                }
                if (!clickEnabled) {
                    ToastUtils.show("手速太快啦，小映正在处理中");
                    return;
                }
                // The lock is taken before the seat check, so the full-seats branch has to release
                // it again or every later tap would be refused.
                clickEnabled = false;
                // The count comes from the controller's data source; with 5 or more users already
                // linked, for example 5 of 5, no invite is sent.
                if (getLinkedUserCount() >= 5) {
                    ToastUtils.show("麦上嘉宾已满");
                    clickEnabled = true;
                    return;
                }
                inviteUser(adapter.getItems().get(position));
                // The early return above means isSelected was false here, so this always marks the
                // row as selected after the invite is sent.
                adapter.getItems().get(position).isSelected = !adapter.getItems().get(position).isSelected;
                adapter.notifyItemChanged(position);

                // re-enable clicks after a short delay while the dialog is still shown
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the dialog was dismissed within the 1500 ms, the lock is left alone
                        // here because the dismiss listener has already cleared it.
                        if (MultiLinkApplyListDialog.this != null && MultiLinkApplyListDialog
                                .this.isShowing()) {
                            clickEnabled = true;
                        }
                    }
                }, 1500);
            }
        });
        emptyView = root.findViewById(R.id.empty_layout);
        // Releases the lock on dismiss so that reopening the dialog never starts with taps blocked
        // by a delayed unlock that was skipped.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clickEnabled = true;
            }
        });
    }

    private void inviteUser(MultiLinkApplyUserEntity entity) {
        if (entity == null) {
            return;
        }
        // sendLinkInvite takes an array of ids, so a single invite is wrapped in a one-element
        // array.
        int[] ids = new int[]{entity.id};
        selectedUsers.put(entity.id, entity);
        int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Needs liveModel to be set by setLiveModel first; the inviter is the logged-in user and
        // the controller's version is sent with the invite.
        MultiLinkMessageSender.sendLinkInvite(liveModel.id, myId, ids, linkController
                .getVersion());
    }

    /**
     * Returns the dialog's own map rather than a copy, so callers see later invites and any change
     * they make affects the dialog.
     */
    public Map<Integer, MultiLinkApplyUserEntity> getSelectedUsers() {
        return selectedUsers;
    }

    private int getLinkedUserCount() {
        int onlineNum = 0;
        if (linkController != null) {
            onlineNum = linkController.getDataSource().getLinkCount();
        }
        IKLog.info("MultiLinkMessageObserver_MultiLinkApplyListDialog", "current linked user " +
                "count  = " + onlineNum);
        // The controller's own link count is only compared and logged; the seat limit uses the
        // data source's count alone.
        if (linkController.getLinkCount() != onlineNum) {
            IKLog.info("MultiLinkMessageObserver_MultiLinkApplyListDialog", "video count not " +
                    "equal  linked user count ; onLineNum = " + onlineNum + " and video count = " +
                    "" + "" + linkController.getLinkCount());
        }
        return onlineNum;
    }

    /**
     * Resets the click lock and empties the adapter's list in place before requesting it again.
     * The emptied list is redrawn at once, and setItems fills it again on success.
     */
    public void setLiveModel(LiveModel liveModel) {
        clickEnabled = true;
        this.liveModel = liveModel;
        if (adapter.getItems().size() > 0) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        loadApplyList();
    }

    public void loadApplyList() {
        // With no room set there is nothing to request, and the current views stay as they are.
        if (liveModel == null) {
            return;
        }
        // The request only starts when subscribe() is called at the end of this chain.
        requestApplyList(liveModel.id, ClubWidgetHelper.getRoomType(liveModel), new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse plainResponse) {
                // The callback is raw, so the response is cast to the typed form that carries the
                // apply-list entity.
                handleResponse((HttpResponse2<MultiLinkApplyListEntity>) plainResponse);
            }

            public void handleResponse(HttpResponse2<MultiLinkApplyListEntity> entityHttpResponse) {
                MultiLinkApplyListEntity entity = entityHttpResponse.getResultEntity();
                // A null entity and an empty list both lead to the empty view; only a non-empty
                // list replaces the adapter's items.
                if (entity != null) {
                    if (CollectionUtils.isEmpty(entity.list)) {
                        showEmptyView();
                    } else {
                        showApplyList();
                        adapter.setItems(entity.list);
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFail(int i, String s) {
                // A failed request also shows the empty view, so the user cannot tell a failure
                // apart from having no applicants.
                showEmptyView();
                IKLog.info("MultiLinkMessageObserver_MultiLinkApplyListDialog", "requestData___onFail");
            }
        }).subscribe();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showApplyList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * paySleep receives the room type from ClubWidgetHelper. The returned object is started by
     * calling subscribe() on it.
     */
    public Observable<HttpResponse2<MultiLinkApplyListEntity>> requestApplyList(String liveId,
                                                                             int paySleep, HttpCallback<HttpResponse2<MultiLinkApplyListEntity>> callback) {
        // Passes the call straight to MultiLinkNetManager, which builds the request.
        return MultiLinkNetManager.requestLinkList(liveId, paySleep, callback);
    }
}
