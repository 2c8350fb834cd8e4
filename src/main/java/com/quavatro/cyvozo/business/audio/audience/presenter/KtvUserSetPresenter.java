/*
 * Carries out the user-list actions for a KTV room through AudienceNetApi and delivers each result
 * to a UserListView2 on the Android main thread. The two user loads share getKtvLiveUsers and
 * differ only in which view method gets the list; the two relationship loads share getUserFriends
 * in the same way. addManager and addHost each send one user id with a leading 0, to
 * addHostOrAdmin and removeHostOrAdmin respectively. On success they show a toast and report the
 * user through onUserRemoved; otherwise they toast the server's error message.
 */
package com.quavatro.cyvozo.business.audio.audience.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.SocialUserContract.UserListView2;
import com.quavatro.cyvozo.business.audio.audience.SocialUserContract.UserSetActions;
import com.quavatro.cyvozo.business.audio.audience.entity.KtvLiveUsersResultModel;
import com.quavatro.cyvozo.business.audio.audience.net.AudienceNetApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * K歌房的设置.
 */
public class KtvUserSetPresenter implements UserSetActions {

    /**
     * Receives every result without a null check, so it must stay set for as long as requests can
     * complete.
     */
    private UserListView2 view;
    private AudienceNetApi netApi;
    /**
     * Supplies the room creator id sent with each user-list request; it and its creator must be
     * non-null whenever loadOnlineUsers or loadUsers runs.
     */
    private LiveModel liveModel;

    /**
     * 构造函数,依赖注入
     *
     * @param view 依赖注入的
     */
    public KtvUserSetPresenter(UserListView2 view, LiveModel liveModel) {
        this.view = view;
        // Each presenter creates and keeps its own AudienceNetApi instance.
        netApi = new AudienceNetApi();
        this.liveModel = liveModel;
    }

    @Override
    public void loadOnlineUsers(String roomId, int page, int count) {
        // The room creator's id is sent along with roomId. observeOn moves delivery to the main
        // thread so the view can be updated directly.
        netApi.getKtvLiveUsers(roomId, liveModel.creator.id, page, count).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("KtvUserSetManagerPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object o) {
                        handleUsers((KtvLiveUsersResultModel) o);
                    }

                    public void handleUsers(KtvLiveUsersResultModel respone) {
                        // A missing response or user list reaches the view as null, not as an
                        // empty list, so the view must handle null.
                        if (respone != null && respone.users != null) {
                            view.setOnlineUserResult(respone.users);
                        } else {
                            view.setOnlineUserResult(null);
                        }
                    }
                });
    }

    @Override
    public void loadUsers(String roomId, int page, int count) {
        // Same request as loadOnlineUsers; only the view callback differs.
        netApi.getKtvLiveUsers(roomId, liveModel.creator.id, page, count).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("KtvUserSetManagerPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object o) {
                        handleUsers((KtvLiveUsersResultModel) o);
                    }

                    public void handleUsers(KtvLiveUsersResultModel respone) {
                        if (respone != null && respone.users != null) {
                            view.onUsersLoaded(respone.users);
                        } else {
                            view.onUsersLoaded(null);
                        }
                    }
                });
    }


    @Override
    public void loadFriendStatus(int uid, int otherUid, int page, int pageCount) {
        netApi.getUserFriends(uid, otherUid, page, pageCount).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("KtvUserSetManagerPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object o) {
                        handleRelation((UserRelationshipEntity) o);
                    }

                    public void handleRelation(UserRelationshipEntity respone) {
                        // Both branches pass respone through unchanged, so a null response reaches
                        // setFriendResult as null.
                        if (respone == null) {
                            view.setFriendResult(null);
                        } else {
                            view.setFriendResult(respone);
                        }
                    }
                });
    }


    @Override
    public void loadRelationStatus(int uid, int otherUid, int page, int pageCount) {
        // Same getUserFriends call as loadFriendStatus, but the result goes to
        // onRelationshipUpdated.
        netApi.getUserFriends(uid, otherUid, page, pageCount).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("UserRelationshipPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object o) {
                        handleRelation((UserRelationshipEntity) o);
                    }

                    public void handleRelation(UserRelationshipEntity respone) {
                        if (respone == null) {
                            view.onRelationshipUpdated(null);
                        } else {
                            view.onRelationshipUpdated(respone);
                        }
                    }
                });
    }

    @Override
    public void addManager(final UserModel model, String roomId, String authorId) {
        // The endpoint takes a list of ids, and here it holds exactly one; a null model throws at
        // model.id before any request is sent.
        List<Integer> list = new ArrayList<>();
        list.add(model.id);
        // Leading 0 where RoomManagerPresenter passes 1 to the same endpoint.
        netApi.addHostOrAdmin(0, list, roomId, authorId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("KtvUserSetManagerPresenter -> addRoomManager") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<BaseModel> respone) {
                        // Hands the response to DefaultSubscriber's own onNext before the handling
                        // below.
                        super.onNext(respone);
                        // A null response gives neither a toast nor a view call.
                        if (respone != null) {
                            if (respone.isSuccess()) {
                                ToastUtils.show(AppContext.getResources().getString(R.string.reduce_user_success));
                                view.onUserRemoved(model);
                            } else {
                                ToastUtils.show(respone.getErrorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void addHost(final UserModel model, String roomId, String authorId) {
        List<Integer> list = new ArrayList<>();
        list.add(model.id);
        // Calls removeHostOrAdmin with the same leading 0 and one-id list; the reply is handled
        // just as in addManager.
        netApi.removeHostOrAdmin(0, list, roomId, authorId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("KtvUserSetManagerPresenter -> addRoomHost") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<BaseModel> respone) {
                        super.onNext(respone);
                        if (respone != null) {
                            if (respone.isSuccess()) {
                                ToastUtils.show(AppContext.getResources().getString(R.string.reduce_user_success));
                                view.onUserRemoved(model);
                            } else {
                                ToastUtils.show(respone.getErrorMessage());
                            }
                        }
                    }
                });
    }
}
