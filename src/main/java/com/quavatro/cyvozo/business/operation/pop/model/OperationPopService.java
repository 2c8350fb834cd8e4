/*
 * Wraps the operation popup requests from OperationNetManager in Rx pipelines and forwards state
 * calls to the TabPopupManager singleton. fetchPopupsThenPoll makes one request to learn the
 * polling interval, then switches to pollPopups, which fetches at once and then every interval.
 * Each of those fetches runs fetchPopups, which restores the persisted shown list, drops unusable
 * responses and merges the rest into the manager. Callers then use takeTabPopup to get a popup and
 * saveTabCache to persist what was shown.
 */
package com.quavatro.cyvozo.business.operation.pop.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.operation.pop.model.api.OperationNetManager;
import com.quavatro.cyvozo.business.operation.pop.model.api.ParsedResponse;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationPopModel;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OperationPopService {
    private static final String TAG = "b";

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static OperationPopService instance;

    public static OperationPopService getInstance() {
        if (instance == null) {
            synchronized (OperationPopService.class) {
                if (instance == null) {
                    instance = new OperationPopService();
                }
            }
        }
        return instance;
    }

    public void initTabStates(List<TabCategory> tabs) {
        TabPopupManager.getInstance().initTabStates(tabs);
    }

    public Observable<ParsedResponse<OperationPopModel>> fetchPopups(HttpCallback<ParsedResponse<OperationPopModel>> callback) {
        return OperationNetManager.getOperationWindow(callback)
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<ParsedResponse<OperationPopModel>>() {
                    @Override
                    public void call(ParsedResponse<OperationPopModel> element) {
                        // Runs before the filter, so even a failed response triggers the restore.
                        // The restore itself only reads preferences while the in-memory shown map
                        // is empty.
                        TabPopupManager.getInstance().restoreShownPopups();
                    }
                })
                .filter(new Func1<ParsedResponse<OperationPopModel>, Boolean>() {
                    @Override
                    public Boolean call(ParsedResponse<OperationPopModel> element) {
                        // Responses that are null, unsuccessful, without a result or without
                        // popups are dropped. Subscribers receive nothing for them, and
                        // handleOperationModel never sees a null list.
                        return element != null
                                && element.isSuccess()
                                && element.getResultEntity() != null
                                && element.getResultEntity().popups != null;
                    }
                })
                .doOnNext(new Action1<ParsedResponse<OperationPopModel>>() {
                    @Override
                    public void call(ParsedResponse<OperationPopModel> element) {
                        TabPopupManager.getInstance().handleOperationModel(element.getResultEntity());
                    }
                });
    }

    public Observable<ParsedResponse<OperationPopModel>> pollPopups(HttpCallback<ParsedResponse<OperationPopModel>> callback) {
        // The period is read once, when this method builds the interval, so later setPollingTime
        // calls from handleOperationModel do not change a running poll. The first tick fires at 0
        // s.
        return Observable.interval(0L, TabPopupManager.getInstance().getPollingTime(), TimeUnit.SECONDS)
                .onBackpressureBuffer(1000L)
                .onBackpressureDrop()
                .flatMap(new Func1<Long, Observable<ParsedResponse<OperationPopModel>>>() {
                    @Override
                    public Observable<ParsedResponse<OperationPopModel>> call(Long element) {
                        // flatMap starts a fetch on each tick without waiting for the previous
                        // one, so slow requests can overlap.
                        return fetchPopups(callback);
                    }
                });
    }

    public Observable<ParsedResponse<OperationPopModel>> fetchPopupsThenPoll(HttpCallback<ParsedResponse<OperationPopModel>> callback) {
        // This first request is not merged into the manager. It only sets the polling time, which
        // setPollingTime raises to at least 10 s (5 becomes 10, 30 stays 30).
        return OperationNetManager.getOperationWindow(callback)
                .filter(new Func1<ParsedResponse<OperationPopModel>, Boolean>() {
                    @Override
                    public Boolean call(ParsedResponse<OperationPopModel> element) {
                        return element != null
                                && element.isSuccess()
                                && element.getResultEntity() != null
                                && element.getResultEntity().popups != null;
                    }
                })
                .doOnNext(new Action1<ParsedResponse<OperationPopModel>>() {
                    @Override
                    public void call(ParsedResponse<OperationPopModel> element) {
                        TabPopupManager.getInstance().setPollingTime(element.getResultEntity().polling_time);
                    }
                })
                .flatMap(new Func1<ParsedResponse<OperationPopModel>, Observable<ParsedResponse<OperationPopModel>>>() {
                    @Override
                    public Observable<ParsedResponse<OperationPopModel>> call(ParsedResponse<OperationPopModel> element) {
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.info("SHF--initRequestOperationRequest---> " + TabPopupManager.getInstance().getPollingTime());
                        }
                        // The earlier doOnNext sets the time, so pollPopups reads the new value
                        // here. The interval's first tick fetches again, so the first merged data
                        // comes from the second request. A failed or filtered first response means
                        // polling never starts.
                        return pollPopups(callback);
                    }
                });

    }

    public OperationDetailModel takeTabPopup(String tabKey) {
        // takeNextPopup also marks the tab and saves the shown list when it returns a popup.
        return TabPopupManager.getInstance().takeNextPopup(tabKey);
    }

    public void saveTabCache() {
        TabPopupManager.getInstance().saveShownPopups();
    }
}
