/*
 * Drives the sign-in dialog. loadSignIn fetches the sign-in data, picks one of two task lists
 * depending on model.canSignIn(), stores it in items and pushes the resulting state to the
 * SignInView. setCurrentIndex sends a check-in for the item at an index when its status is 1; on
 * success it sets that item's status to 2 and updates the views. Every request subscription goes
 * into one CompositeSubscription, which reload clears.
 */
package com.quavatro.cyvozo.increase.signin.presenter;

import android.view.View;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.increase.signin.domain.SignInTracker;
import com.quavatro.cyvozo.increase.signin.entity.SignInBean;
import com.quavatro.cyvozo.increase.signin.model.SignInModel;
import com.quavatro.cyvozo.increase.signin.ui.SignInContract;
import com.quavatro.cyvozo.increase.signin.ui.SignInEntryView;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 签到Presenter
 */
public class SignInPresenter implements SignInContract.Presenter {
    /**
     * Receives all UI updates; the constructor calls bindPresenter on it, so it must not be null.
     */
    private final SignInContract.SignInView callback;

    private SignInModel model;

    /**
     * Empty until loadSignIn succeeds, then replaced as a whole; getTaskCount, getItem and both
     * index lookups read it.
     */
    private List<SignInBean.TasksBean.TypeBean.ItemsBean> items = new ArrayList<>();

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Optional entry view, set through setView and hidden after a successful check-in.
     */
    private SignInEntryView view;

    public SignInPresenter(SignInContract.SignInView callback, SignInModel model) {
        this.callback = callback;
        this.model = model;
        this.callback.bindPresenter(this);
    }

    @Override
    public void setCurrentIndex(int index) {
        // Only indices 0..size-1 pass; with 3 items, indices 3 and -1 are ignored.
        if (index <= items.size() - 1 && index >= 0) {

            SignInBean.TasksBean.TypeBean.ItemsBean item = items.get(index);

            // Null items and any status other than 1 are ignored, so an item already set to 2 is
            // not checked in twice.
            if (item != null && item.status == 1) {

                SignInTracker.trackRecClick(item,model);

                Subscription subscribe = model.requestCheckIn(item).subscribe(new DefaultSubscriber<HttpResponse<BaseModel>>("CheckIn") {
                    @Override
                    public void onNext(HttpResponse<BaseModel> result) {
                        handleCheckIn(result);
                    }

                    public void handleCheckIn(HttpResponse<BaseModel> result) {
                        super.onNext(result);
                        if (result != null && result.getResultEntity() != null && result.isSuccess()) {
                            SignInTracker.trackSuccessShow(model);
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                            // A later loadSignIn can replace items while this request is running,
                            // so the index is checked again before use.
                            if (index > items.size() - 1) {
                                return;
                            }
                            // The status is updated locally without reloading, so getCurrentIndex
                            // skips this item from now on.
                            items.get(index).status = 2;
                            if (callback != null) {
                                callback.setTaskIndex(index);
                                callback.setEnabled(true);
                            }
                        } else {
                            // A failed response toasts its error code and message; a null result
                            // shows nothing.
                            if (result != null)
                                ToastUtils.show(result.getErrorCode() + " " + result.getErrorMessage());
                        }
                    }
                });
                subscriptions.add(subscribe);
            }
        }
    }

    public void loadSignIn() {
        Subscription subscribe = model.requestSignIn().subscribe(new DefaultSubscriber<HttpResponse<SignInBean>>("SignIn") {
            @Override
            public void onNext(HttpResponse<SignInBean> result) {
                handleSignIn(result);
            }

            public void handleSignIn(HttpResponse<SignInBean> result) {
                if (result == null || result.getResultEntity() == null || !result.isSuccess())
                    return;
                // canSignIn true selects tasks._$10, otherwise tasks._$2; if the chosen list is
                // missing or empty, items keeps its previous value.
                if (model.canSignIn()) {
                    Optional.ofNullable(result.getResultEntity())
                            .map(bean -> bean.tasks)
                            .map(tasks -> tasks._$10)
                            .filter(bean -> !CollectionUtils.isEmpty(bean.items))
                            .ifPresent(bean -> {
                                items = bean.items;
                            });
                } else {
                    Optional.ofNullable(result.getResultEntity())
                            .map(bean -> bean.tasks)
                            .map(tasks -> tasks._$2)
                            .filter(bean -> !CollectionUtils.isEmpty(bean.items))
                            .ifPresent(bean -> {
                                items = bean.items;
                            });
                }
                // When no list was ever loaded, this shows a parse-error toast and closes the
                // dialog.
                if (CollectionUtils.isEmpty(items)) {
                    ToastUtils.show("数据解析错误");
                    callback.dismissDialog();
                    return;
                }

                // Keeps the last index with status 1, while getCurrentIndex returns the first;
                // statuses [1,0,1] give 2 here and 0 there, and -1 when none match.
                int currentIndex = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == null) {
                        continue;
                    }
                    if (items.get(i).status ==1) {
                        currentIndex = i;
                    }
                }

                if (callback != null) {
                    callback.dismissDialog();
                    callback.setLoading(model.canSignIn());
                    // Both the loading flag and the message depend on canSignIn.
                    callback.showMessage(model.canSignIn() ? "hi~老朋友，新手礼包是给新手宝宝的噢" : "连续签到，可以获得更高的奖励噢");
                    // Check-in stays enabled only when no item has status 1; setCount receives the
                    // last status-1 index or -1.
                    callback.setEnabled(getCurrentIndex() == -1);
                    callback.setCount(currentIndex);
                }
            }
        });
        subscriptions.add(subscribe);
    }

    @Override
    public int getTaskCount() {
        return items.size();
    }

    @Override
    public SignInBean.TasksBean.TypeBean.ItemsBean getItem(int index) {
        // Unlike setCurrentIndex, this has no range check, so callers must keep index below
        // getTaskCount().
        return items.get(index);
    }

    @Override
    public void reload() {
        // Only unsubscribes pending requests and fetches nothing; a cleared CompositeSubscription
        // still accepts later adds.
        subscriptions.clear();
    }

    @Override
    public SignInModel getModel() {
        return model;
    }

    @Override
    public int getCurrentIndex() {
        for (int i = 0; i < items.size(); i ++) {
            SignInBean.TasksBean.TypeBean.ItemsBean item = items.get(i);
            if (item == null) {
                continue;
            }
            if(item.status == 1){
                return i;
            }
        }
        return -1;
    }


    public void setView(SignInEntryView view) {
        this.view = view;
    }
}
