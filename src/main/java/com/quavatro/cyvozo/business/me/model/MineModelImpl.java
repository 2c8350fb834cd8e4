/*
 * Backs the profile screen by starting Rx requests and pushing their results into the presenter's
 * view: user info, account balances, the invite-entry switch and task-center data. All of these
 * subscriptions share one CompositeSubscription, which showErrorView cancels. It also supplies the
 * dynamic item list in three ways, each as an Observable the presenter subscribes to. requestItems
 * fetches from the network and caches the result per uid. requestMoreItems reads that per-uid
 * cache, and requestRefreshItems parses a bundled asset file. Every view call is guarded against
 * the presenter's weakly held view having been collected.
 */
package com.quavatro.cyvozo.business.me.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.domain.MineNetManager;
import com.quavatro.cyvozo.business.me.domain.SelfCenterCache;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.entity.SelfCenterCacheModel;
import com.quavatro.cyvozo.business.me.presenter.MinePresenter;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MineModelImpl implements MineDynamicItemsView {
    /**
     * Set only when a switch response is valid and carries a non-empty link; any other response
     * leaves the previous value in place.
     */
    private String linkUrl = "";
    private MinePresenter presenter;
    /**
     * Collects every request this model starts so they can be cancelled together; once
     * unsubscribed, an RxJava 1 CompositeSubscription immediately unsubscribes anything added
     * later, so requests made on this instance after showErrorView are cancelled at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public MineModelImpl(MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // The logged-in uid selects whose user record is fetched; the response reaches the view
        // through userInfoCallback, not through the subscriber.
        int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        Subscription subscription = LegacyApiFacade
                .fetchUserResult(userInfoCallback, id)
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserInfo()"));

        subscriptions.add(subscription);
    }

    @Override
    public void hideLoading() {
        //账号金额统计
        Subscription subscription = ServiceLocator.getInstance().getService(UserInfoService.class)
                .getAccountInfo()
                .doOnNext(accountCallback)
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserStatisticInfo()"));

        subscriptions.add(subscription);
    }

    @Override
    public void showEmptyView() {
        SwitchInfoService service = ServiceLocator.getInstance().getService(SwitchInfoService.class);
        // Without a switch service nothing is requested and the view's invite entry is left as it
        // was.
        if (service != null) {
            Subscription subscription = service.getSwitchStatus()
                    .doOnNext(s -> handleInviteSwitch(s))
                    .subscribe(new DefaultSubscriber("MyViewModelImplinviteFriends"));
            subscriptions.add(subscription);
        }
    }

    /**
     * Shows the invite entry only when the response succeeded, has an entity and info, is_valid is
     * exactly "1" and link_url is non-empty; for example is_valid "1" with link_url "" hides it,
     * as does any failure or missing field.
     */
    private void handleInviteSwitch(HttpResponse2<SwitchResultModel> s) {
        if (s != null && s.isSuccess() && s.getResultEntity() != null && s.getResultEntity().info != null) {
            if ("1".equals(s.getResultEntity().info.is_valid)) {
                if (TextUtils.isEmpty(s.getResultEntity().info.link_url)) {
                    // getView returns null once the weakly held view has been collected, so every
                    // view call here is guarded.
                    if (this.presenter != null && this.presenter.getView() != null){
                        this.presenter.getView().showInviteSwitch(false);
                    }
                }else {
                    linkUrl = s.getResultEntity().info.link_url;
                    if (this.presenter != null && this.presenter.getView() != null){
                        this.presenter.getView().showInviteSwitch(true);
                    }

                }
            } else {
                if (this.presenter != null && this.presenter.getView() != null) {
                    this.presenter.getView().showInviteSwitch(false);
                }
            }
        }else {
            if (this.presenter != null && this.presenter.getView() != null){
                this.presenter.getView().showInviteSwitch(false);
            }
        }
    }

    @Override
    public void showErrorView() {
        if(subscriptions != null) {
            // Cancels all requests started by this model; the presenter calls this from destroy.
            subscriptions.unsubscribe();
        }
    }

    /**
     * Handles the account response on whatever thread getAccountInfo emits on; nothing happens
     * unless the response succeeded, has an account and dm_error is 0.
     */
    private Action1<HttpResponse2<UserAccountResultModel>> accountCallback = new Action1<HttpResponse2<UserAccountResultModel>>() {
        @Override
        public void call(HttpResponse2<UserAccountResultModel> responseMessage) {
            handleAccountResult(responseMessage);
        }

        public void handleAccountResult(HttpResponse2<UserAccountResultModel> responseMessage) {
            if (responseMessage.isSuccess()) {
                UserAccountResultModel resultModel = responseMessage.getResultEntity();
                if (resultModel != null && resultModel.account != null && resultModel.dm_error == 0) {

                    if (MineModelImpl.this.presenter != null && MineModelImpl.this.presenter.getView() != null) {
                        // A pattern with no grouping separator and up to 11 optional fraction
                        // digits prints gold plainly, dropping trailing zeros: 1234.5 gives
                        // "1234.5" and 100.0 gives "100".
                        DecimalFormat df = new DecimalFormat("###################.###########");
                        String gold = df.format(resultModel.account.gold);
                        // Only silver is shortened with formatCount; point and cash_money are
                        // passed through unchanged.
                        MineModelImpl.this.presenter.getView().setAccountInfo(gold, formatCount(resultModel.account.silver),
                                resultModel.account.point, resultModel.account.cash_money);
                    }
                    //更新缓存
                    SelfCenterCacheModel cacheModel = SelfCenterCache.getInstance().getCacheModel();
                    // The cache is updated even when the view is gone; only gold and point are
                    // copied into it.
                    if (cacheModel != null) {
                        cacheModel.gold_count = resultModel.account.gold;
                        cacheModel.point_count = resultModel.account.point;
                    }
                }
            }
        }
    };

    /**
     * Any non-null success response is shown as success with its result entity as is; onFail
     * reports failure with no data.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> responseMessage) {
            handleUserInfo(responseMessage);
        }

        @Override
        public void onFail(int code, String msg) {
            if (MineModelImpl.this.presenter != null && MineModelImpl.this.presenter.getView() != null) {

                MineModelImpl.this.presenter.getView().showUserInfo(false, null);
            }
        }

        public void handleUserInfo(HttpResponse2<UserResultModel> responseMessage) {
            if (MineModelImpl.this.presenter != null && MineModelImpl.this.presenter.getView() != null && responseMessage != null) {
                MineModelImpl.this.presenter.getView().showUserInfo(true, responseMessage.getResultEntity());
            }
        }

    };

    /**
     * Shortens a count with Chinese units, truncating rather than rounding: 99999 gives "99999",
     * 123456 gives 12.3456 and so "12.3万", 2500000 gives "250万", 150000000 gives "1.5亿",
     * 12345678900 gives "123亿", and anything from 99900000000 up gives "999+亿". Negative values
     * fall into the first branch and are truncated toward zero by the int cast.
     */
    private String formatCount(double totalCount) {
        String money;
        if (totalCount < 100000) {         //数量不足十万
            money = String.valueOf((int) totalCount);
        } else if (totalCount >= 100000 && totalCount < 1000000) {        //是否是十万到一百万之间
            // "###.0" always prints one fraction digit, so 100000 becomes "10.0万".
            final DecimalFormat df = new DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            String shortNumber = df.format(totalCount / 10000);
            money = shortNumber + "万";
        } else if (totalCount >= 1000000 && totalCount < 100000000) {
            int number = (int) (totalCount / 10000);
            money = number + "万";
        } else if (totalCount >= 100000000 && totalCount < 10000000000L) {  //是否是1亿到100亿之间
            final DecimalFormat df = new DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            String shortNumber = df.format(totalCount / 100000000);
            money = shortNumber + "亿";
        } else if (totalCount < 99900000000L) {
            final int number = (int) (totalCount / 100000000);
            money = number + "亿";
        } else {
            money = "999+亿";
        }

        return money;
    }

    @Override
    public void onRefreshComplete() {
        // Task-center data is shown through handleTaskCenterSurplus; nothing else is done with it.
        Subscription subscription = MineNetManager.getTaskCenterSurplus()
                .doOnNext(s -> handleTaskCenterSurplus(s))
                .subscribe(new DefaultSubscriber("MyViewModelImpl -> getTaskCenterSurplus"));
        subscriptions.add(subscription);
    }

    private void handleTaskCenterSurplus(HttpResponse2<TaskCenterSurplusModel> s) {
        // Results are dropped once the view is gone; only a successful response with an entity
        // reaches it.
        if(presenter.getView() == null) {
            return;
        }
        if (s != null && s.isSuccess() && s.getResultEntity() != null) {
                presenter.getView().showTaskCenterSurplus(s.getResultEntity());
        }
    }

    /**
     * Prefix of the per-user cache key; the uid is appended, so uid 42 uses
     * "MY_TAB_CONFIG_ITEMS42" and each account keeps its own items.
     */
    private static final String MY_TAB_CONFIG_ITEMS = "MY_TAB_CONFIG_ITEMS";

    @Override
    public Observable<MineDynamicItemsEntity> requestItems() {
        // Goes to the network; a successful result is also written to the per-uid cache for
        // requestMoreItems to read later.
        return fetchDynamicItemsFromNet();
    }

    @Override
    public Observable<MineDynamicItemsEntity> requestMoreItems() {
        // The uid is read when this method is called, not when the Observable is subscribed, so
        // the key is fixed at call time.
        final int userId = ServiceLocator.getInstance().getService(LoginService.class)
                .getUid();
        final String key = MY_TAB_CONFIG_ITEMS + userId;
        // The cache is read on the io scheduler and the result is delivered on the main thread;
        // the emission is null when nothing is cached, and the presenter treats null as a cache
        // miss.
        return Observable.just(key)
                .subscribeOn(Schedulers.io())
                .map(MineModelImpl::parseCachedItems)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static MineDynamicItemsEntity parseCachedItems(String key) {
        return Pickles.getDefaultPickle().get(key, MineDynamicItemsEntity.class);
    }

    @Override
    public Observable<MineDynamicItemsEntity> requestRefreshItems() {
        final String fileName = "my_tab_config.json";
        // Parses the bundled asset on the io scheduler and delivers on the main thread, the same
        // threading as the cache read.
        return Observable.just(fileName)
                .subscribeOn(Schedulers.io())
                .map(this::parseAssetItems)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private MineDynamicItemsEntity parseAssetItems(String fileName) {
        String json = readAssetFile(fileName);
        // An empty string means the read failed or the file is empty; null is then emitted instead
        // of attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, MineDynamicItemsEntity.class);
    }

    private Observable<MineDynamicItemsEntity> fetchDynamicItemsFromNet() {
        // Failed or null responses are filtered out, so nothing is emitted for them. The uid used
        // for the cache key is looked up when the item arrives, not when the request starts.
        return MineNetManager.getMineDynamicItems()
                .filter(MineModelImpl::isResultOk)
                .map(response -> response.getResultEntity())
                .doOnNext(new Action1<MineDynamicItemsEntity>() {
                    @Override
                    public void call(MineDynamicItemsEntity dynamicItemsEntity) {
                        cacheItems(dynamicItemsEntity);
                    }

                    private void cacheItems(MineDynamicItemsEntity dynamicItemsEntity) {
                        int userId = ServiceLocator.getInstance().getService(LoginService.class)
                                .getUid();
                        Pickles.getDefaultPickle().put(MY_TAB_CONFIG_ITEMS + userId, dynamicItemsEntity);
                    }
                });
    }

    /**
     * Returns a boxed Boolean so it can serve as the filter function above.
     */
    private static Boolean isResultOk(HttpResponse2 response) {
        return response != null && response.isSuccess();
    }

    /**
     * Reads the whole asset in 1024-char chunks using the platform default charset. Any
     * IOException, such as a missing file, is printed and yields "". The reader stays null if open
     * fails, and is otherwise closed in finally on both paths.
     */
    private String readAssetFile(String fileName) {
        BufferedReader reader = null;
        try {
            InputStream inputStream = AppContext.getContext()
                    .getAssets()
                    .open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder res = new StringBuilder();
            char[] buff = new char[1024];
            int len;
            while ((len = reader.read(buff)) != -1) {
                res.append(buff, 0, len);
            }
            return res.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return "";
    }
}
