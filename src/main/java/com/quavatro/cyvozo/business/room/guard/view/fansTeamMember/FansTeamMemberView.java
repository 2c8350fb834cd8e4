/*
 * Loads the members of a fan club page by page and shows them, with the club's managers and guard
 * star in the list header. setData creates the model and must run first: it loads page one, loads
 * the managers and registers the scroll listener that requests later pages. Each page response
 * updates the model's offset and hasMore flag. The loading flag keeps the scroll listener from
 * starting a request while another is in flight. All requests are held in one
 * CompositeSubscription, which is cleared when the view leaves the window.
 */
package com.quavatro.cyvozo.business.room.guard.view.fansTeamMember;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansClubManagerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamDataEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamCounter;
import com.quavatro.cyvozo.business.user.account.model.MyFanTeamModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 粉丝团中成员
 */

@SuppressLint("Calling new methods on older versions")
public class FansTeamMemberView extends FansTeamCounter {

    private FansTeamMemberRecycleView recycleView;
    private MyFanTeamModel model;
    private ViewGroup emptyView;
    /**
     * Member list type passed to both requests. refresh reuses it for the managers.
     */
    private int type;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * True from the start of a page request until its result or error arrives, or until the view
     * detaches.
     */
    private boolean loading;

    public FansTeamMemberView(Context context) {
        super(context);
    }

    public FansTeamMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fans_member;
    }

    @Override
    protected void initViews() {
        emptyView = (ViewGroup) findViewById(R.id.fans_team_empty);
        recycleView = (FansTeamMemberRecycleView) findViewById(R.id.fans_team_member_recycleview);


    }


    /**
     * Each call builds a fresh model, so paging restarts from offset 0, and each call registers
     * one more scroll listener.
     */
    public void setData(int type) {
        this.type = type;
        model = new MyFanTeamModel();

        loadData(false);
        loadClubManagers(type);
        addScrollListener();
    }

    @SuppressLint("NewApi")
    private void addScrollListener() {
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Nothing more loads once the server has said there is no next page.
                if (!model.hasMore || loading) return;

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Requests the next page when the position read here is within 3 of the item
                // count, and the count includes the header and footer rows. No new page is
                // requested while a previous request is still pending.
                if (visiblePosition + 3 > linearLayoutManager.getItemCount()) {
                    // For example, with 25 rows counted, a last visible position of 22 gives 22 +
                    // 3 = 25, which is not above 25, so nothing loads. At position 23 the sum is
                    // 26 and the next page is requested.
                    loadData(true);
                }

            }
        });
    }

    public void setChatEntrView(int status, boolean specialOwner) {
        recycleView.setChatEntrData(status, specialOwner);
    }


    public void showToast(String msg) {
        IKLog.verbose(msg);
    }

    /**
     * With isRefresh false, paging restarts from offset 0 and the list is replaced. With true, the
     * request uses the stored offset and the items are appended.
     */
    public void loadData(Boolean isRefresh) {
        if (!isRefresh) {
            model.setOffset(0);
        }
        loading = true;
        Subscription s = model.getFansGuardData(type, model.getOffset())
                .subscribe((httpResponse2) -> {
                    loading = false;
                    if (httpResponse2 == null || httpResponse2.getResultEntity() == null || httpResponse2.getResultEntity().data == null) {
                        // showToast only writes a verbose log, so a failed response shows nothing
                        // on screen.
                        showToast(httpResponse2 == null ? AppContext.getString(R.string.get_fans_message_fail) : httpResponse2.getErrorMessage());
                        return;
                    }

                    FansTeamDataEntity fansTeamDataEntity = (httpResponse2.getResultEntity().data);
                    // A total of 0 hides the header sections and shows the empty view, and leaves
                    // hasMore and the offset unchanged.
                    if (fansTeamDataEntity.total_count == 0) {
                        recycleView.hideHeader();
                        emptyView.setVisibility(VISIBLE);
                        return;
                    }

                    emptyView.setVisibility(GONE);
                    // The next offset comes from the server, not from counting the items received.
                    model.hasMore = fansTeamDataEntity.has_next;
                    model.setOffset(fansTeamDataEntity.offset);
                    updateMembers(isRefresh, fansTeamDataEntity.item_list);
                }, (e) -> {
                    // Clearing the flag on error lets the next scroll retry the same offset.
                    loading = false;
                    onLoadError(e);
                });

        // Held so that onDetachedFromWindow can cancel it.
        subscriptions.add(s);
    }

    private void onLoadError(Throwable error) {
        showToast(error.getMessage());
    }

    public void loadClubManagers(int type) {
        Subscription subscription = GuardNetManager.requestMemberData(type)
                .subscribe((httpResponse2) -> {
                    // A response without data leaves the header unchanged.
                    if (httpResponse2.getResultEntity() == null || httpResponse2.getResultEntity().data == null) {
                        return;
                    }
                    FansClubManagerEntity.FansClubManagerData fansClubManagerData = (httpResponse2.getResultEntity().data);
                    recycleView.setHeaderViewData(fansClubManagerData);

                }, (e) -> {
                    onLoadError(e);
                });
        subscriptions.add(subscription);

    }


    public void updateMembers(Boolean isRefresh, ArrayList<FansTeamUserEntity> data) {
        recycleView.setData(data, isRefresh);
    }

    @Override
    public void refresh() {
        // Reloads only the header's manager and star data; the member pages are not requested
        // again.
        loadClubManagers(type);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            // Cancels pending requests so that no callback touches the views after detach.
            subscriptions.clear();
        }
        // Reset because a cancelled request never reaches the callbacks that clear the flag, and a
        // stuck true would block later page loads.
        loading = false;
    }

    @Override
    protected int getFansTeamCounterTag() {
        return 3;
    }
}
