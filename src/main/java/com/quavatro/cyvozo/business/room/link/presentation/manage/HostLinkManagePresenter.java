/*
 * Drives the host's link management dialog. createDialog builds the view from the factory and
 * registers this class as both the dismiss listener and the presenter. Three requests through
 * LinkNetManager load the application list, the paged member list and the online link state. Each
 * hands its result to the view only while the dialog is showing, and all are held in one
 * CompositeSubscription that is cleared on dismiss. Seat actions go to LinkRequestSender or the
 * seat handler, using the link address and seat models from the link presenter. The dialog reads
 * the paging state (pageIndex, hasMore, loading) through hasMore() and isLoading().
 */
package com.quavatro.cyvozo.business.room.link.presentation.manage;

import android.app.Dialog;
import android.content.DialogInterface;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.audio.club.domain.entity.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.domain.entity.RealClubUsers;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkNetManager;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.main.presenter.RoomLinkEnterPresenter;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class HostLinkManagePresenter implements DialogInterface.OnDismissListener, LinkManageContract.LinkManagePresenter {
    private ValueSupplier<LinkManageContract.LinkManageView> viewFactory;
    /**
     * Null until createDialog runs, and cast to Dialog throughout, so the factory must return a
     * Dialog.
     */
    private LinkManageContract.LinkManageView view;
    private final LinkMainContract.LinkPresenter linkPresenter;
    private RoomLinkEnterPresenter seatHandler;
    /**
     * The last member page requested, starting at 1.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * In RxJava 1, clear() unsubscribes every held request and keeps the composite usable for
     * later ones.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public HostLinkManagePresenter(ValueSupplier<LinkManageContract.LinkManageView> viewFactory,
                                   RoomLinkEnterPresenter seatHandler,
                                   LinkMainContract.LinkPresenter linkPresenter) {
        this.viewFactory = viewFactory;
        this.linkPresenter = linkPresenter;
        this.seatHandler = seatHandler;
    }

    @Override
    public void loadMemberList() {
        final HostLinkManagePresenter self = this;
        // Fetches the application list for the current link address; errors only print a stack
        // trace.
        Subscription subscription = LinkNetManager
                .getNewLinkList(linkPresenter.getLinkAddr())
                .subscribe(response -> self.onApplyListLoaded(response), Iterables.printStackTraceAction());

        subscriptions.add(subscription);
    }

    private void onApplyListLoaded(HttpResponse2 response) {
        // The result entity is cast to MultiLinkApplyListEntity; a response without an entity or
        // list is dropped.
        if (response == null || response.getResultEntity() == null
                || ((MultiLinkApplyListEntity) response.getResultEntity()).list == null) {
            return;
        }

        MultiLinkApplyListEntity response1 = (MultiLinkApplyListEntity) response.getResultEntity();
        // Results that arrive after the dialog has closed are ignored.
        if (view != null && ((Dialog) view).isShowing()) {
            view.showApplyList(response1.list);
        }
    }

    @Override
    public void reloadMembers() {
        // The request is made before the fields are reset. The result callback reads the pageIndex
        // field, not this argument, to decide whether to replace or append.
        requestMemberPage(1);
        pageIndex = 1;
        hasMore = true;
    }

    @Override
    public void loadNextPage() {
        // Pre-increment sends the new value and stores it, so from page 1 this requests page 2,
        // and the callback appends.
        requestMemberPage(++pageIndex);
    }

    private void requestMemberPage(int pageIndex) {
        // loading is cleared when the request succeeds or fails, so the scroll listener can request
        // further pages.
        loading = true;
        int userId = ServiceLocator.getInstance().getService(com.quavatro.cyvozo.business.login.api.LoginService.class).getUid();
        // pageSize only sets the hasMore threshold; the request passes its own literal 50.
        int pageSize = 50;
        Subscription subscribe = LinkNetManager.getRealClubUsers(linkPresenter.getLinkAddr(), userId, pageIndex, 50)
                .map(new Func1() {
                    @Override
                    public Object call(Object response) {
                        return extractUsers((HttpResponse2<RealClubUsers>) response);
                    }

                    public RealClubUsers extractUsers(HttpResponse2<RealClubUsers> response) {
                        // A missing response, entity or user list becomes an empty user list, so
                        // onUsersLoaded never sees null users.
                        if (response != null && response.getResultEntity() != null && response.getResultEntity().users != null) {
                            return response.getResultEntity();
                        }

                        RealClubUsers realClubUsers = new RealClubUsers();
                        realClubUsers.users = Collections.emptyList();
                        return realClubUsers;
                    }
                }).subscribe(new Action1() {
                    @Override
                    public void call(Object realClubUsers) {
                        onUsersLoaded((RealClubUsers) realClubUsers);
                    }

                    public void onUsersLoaded(RealClubUsers realClubUsers) {
                        List<UserModel> users = realClubUsers.users;
                        // A full page of 50 keeps hasMore true; 37 users, or an empty page, sets
                        // it false and stops further requests.
                        hasMore = users.size() >= pageSize;

                        if (view != null && ((Dialog) view).isShowing()) {
                            // Page 1 replaces the list and the tab count; later pages are
                            // appended.
                            if (HostLinkManagePresenter.this.pageIndex == 1) {
                                view.showMemberList(users, realClubUsers.real_num);

                            } else {
                                view.appendMembers(users);
                            }
                        }

                        // loading is cleared even when the dialog has closed, so paging is not
                        // left blocked.
                        loading = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        loading = false;
                    }
                });

        subscriptions.add(subscribe);
    }

    @Override
    public void loadOnlineUsers() {
        Subscription subscribe = LinkNetManager.getClubLinkState(linkPresenter.getLinkAddr())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        onOnlineUsersLoaded((HttpResponse2<AudioClubLinkStateModle>) o);
                    }

                    public void onOnlineUsersLoaded(HttpResponse2<AudioClubLinkStateModle> response) {
                        List<LiveLinkModel> onlineUserList = null;
                        // Only a successful response with an entity yields its mker list; anything
                        // else is treated as an empty list.
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            onlineUserList = response.getResultEntity().mker;
                        }

                        if (onlineUserList == null) {
                            onlineUserList = Collections.emptyList();
                        }

                        // A null response updates nothing, but an unsuccessful one shows an empty
                        // list.
                        if (view != null && ((Dialog) view).isShowing() && response != null) {
                            view.showOnlineList(onlineUserList);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("HostLinkManageDialogPresenter reqOnlineUser"));

        subscriptions.add(subscribe);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void lockSeat(int index, int lock) {
        int ownerId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The owner's uid is sent with the seat index and lock flag; the application list is then
        // reloaded, but only while the dialog is showing.
        LinkRequestSender.sendAcceptApply(linkPresenter.getLinkAddr(), ownerId, index, lock, "self");
        refreshApplyList();
    }

    @Override
    public void requestSeat(int index) {
        LiveLinkModel userInfo = linkPresenter.getLinkModelAt(index);
        // A seat with a model is taken and only shows a toast; an empty seat opens the seat
        // handler's apply panel for that index.
        if (userInfo != null) {
            ToastUtils.show("用户已在麦上");
        } else {
            seatHandler.showApplyPanel(index);
        }
    }

    @Override
    public void kickSeatUser(int index) {
        LiveLinkModel linkViewModel = linkPresenter.getLinkModelAt(index);
        if (linkViewModel != null) {
            // Kicking uses the seated user's id and slot from the seat model; an empty seat does
            // nothing.
            LinkRequestSender.sendReject(linkViewModel.user.id, linkPresenter.getLinkAddr(), linkViewModel.slot);
        }
    }

    @Override
    public void setSeatMute(int index, int status) {
        if (linkPresenter != null) {
            // The current link count is sent with the seat index and mute status.
            LinkRequestSender.sendMuteByManager(linkPresenter.getLinkAddr(), linkPresenter.getLinkCount(), index, status);
        }
    }

    @Override
    public Dialog getDialog() {
        // Null before createDialog has built a view.
        if (view == null) {
            return null;
        }

        return ClubWidgetHelper.prepareDialog((Dialog) this.view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing cancels every request still in flight, so no callback reaches the closed
        // dialog.
        subscriptions.clear();
    }

    /**
     * Each call builds a new view from the factory and replaces the old reference, so the show
     * checks only track the newest dialog.
     */
    public Dialog createDialog() {
        view = viewFactory.get();
        Dialog dialog = (Dialog) this.view;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(this);
        view.setPresenter(this);
        return ClubWidgetHelper.prepareDialog(dialog);
    }

    public void release() {
    }

    public void refreshApplyList() {
        // Refreshes only while the dialog is visible; otherwise no request is made.
        if (view != null && ((Dialog) view).isShowing()) {
            loadMemberList();
        }
    }

    @Override
    public boolean isLinkEnabled() {
        // Link state comes straight from the link presenter.
        return linkPresenter.hasSelfLink();
    }

    public void updateSeatMute(int mute, int seat) {
        // Forwarded only while the view is showing; the second argument becomes the view's userId
        // parameter.
        if (view != null && view.isShowing()) {
            view.updateMute(mute, seat);
        }
    }

}
