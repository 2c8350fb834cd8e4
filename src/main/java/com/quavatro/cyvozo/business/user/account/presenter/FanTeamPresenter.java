/*
 * Loads the logged-in user's fan team members page by page and reports each outcome to a list
 * callback. setEnabled reads the uid, asks the model for data at its stored offset, and routes the
 * response to handleFansResult or handleFansError. Both handlers report through the callback and
 * pass along the same refresh flag. A successful response stores the next offset and the has-more
 * flag in the model, so later setEnabled and getEnabled calls depend on it. reset cancels every
 * pending request.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamDataEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamServerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.FansTeamCallbacks;
import com.quavatro.cyvozo.business.user.account.model.MyFanTeamModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import java.util.Iterator;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FanTeamPresenter implements FansTeamCallbacks.SwitchState {
    /**
     * Holds every in-flight request so that reset can cancel them together.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private MyFanTeamModel model;

    private FansTeamCallbacks.FansTeamListCallback fansTeamCallbacks;

    public FanTeamPresenter(FansTeamCallbacks.FansTeamListCallback fansTeamCallbacks) {
        this.fansTeamCallbacks = fansTeamCallbacks;
        model = new MyFanTeamModel();
    }

    @Override
    public void setEnabled(final Boolean isRefresh) {
        // A false flag restarts at offset 0, and a true flag continues from the offset stored by
        // the last response. The flag must not be null, because unboxing null here throws.
        if (!isRefresh) {
            //当做第一页
            model.setOffset(0);
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        Subscription subscription = model.getFansData(uid, model.getOffset()).subscribe(f -> {
            handleFansResult(isRefresh, f);
        }, f -> {
            handleFansError(isRefresh, f);
        });
        compositeSubscription.add(subscription);

    }

    private void handleFansResult(Boolean isRefresh, HttpResponse2 f) {
        // A missing response, result entity or data counts as failure. The fixed text is used only
        // when the response itself is null; otherwise the server's error message is passed on.
        if (f == null || f.getResultEntity() == null || ((FansTeamServerEntity) f.getResultEntity()).data == null) {
            String des = f == null ? "获取真爱团人数列表信息失败" : f.getErrorMessage();
            fansTeamCallbacks.onResult(isRefresh, des);
            return;
        }
        FansTeamDataEntity data = ((FansTeamServerEntity) f.getResultEntity()).data;
        // Paging state is stored before filtering, so the next page continues from the server's
        // offset however many entries are dropped below.
        model.hasMore = data.has_next;
        model.setOffset(data.offset);
        if (data.item_list != null) {
            // Members with a null user are removed through the iterator, which avoids
            // ConcurrentModificationException. The total_count sent later is not adjusted: 20
            // items with 2 null users give 18 items shown against the server's total.
            for (Iterator<FansTeamUserEntity> iterator = data.item_list.iterator(); iterator.hasNext(); ) {
                FansTeamUserEntity next = iterator.next();
                if (next.user == null) {
                    iterator.remove();
                }
            }
        }
        if (data.commander_list != null) {
            for (Iterator<FansTeamUserEntity> iterator = data.commander_list.iterator(); iterator.hasNext(); ) {
                FansTeamUserEntity next = iterator.next();
                if (next.user == null) {
                    iterator.remove();
                }
            }
        }
        // Commanders are delivered before the page, and the list may still be null if the server
        // omitted it.
        fansTeamCallbacks.onListLoaded(data.commander_list);
        fansTeamCallbacks.onPageLoaded(isRefresh, data.item_list, data.total_count);
    }

    private void handleFansError(Boolean isRefresh, Throwable f) {
        // The message is the throwable's toString, which is its class name plus its message.
        fansTeamCallbacks.onResult(isRefresh, f.toString());
    }

    @Override
    public Boolean getEnabled() {
        // Returns the has_next value from the last successful response, so paging stops once the
        // server reports no further page.
        return model != null ? model.hasMore : false;
    }

    @Override
    public void reset() {
        // clear() cancels the pending requests and, unlike unsubscribe(), leaves the composite
        // usable for the presenter's new requests.
        compositeSubscription.clear();
    }
}
