/*
 * Fetches a channel's hall items and later refreshes the live data of a visible slice of them.
 * fetchHomePage builds the shared items list. fetchRelateLives reads live ids from that list, and
 * its response overwrites those entries in place. rangeStart and rangeEnd carry the requested
 * slice from the request to the response mapping, so fetchHomePage must have filled items first.
 */
package com.quavatro.cyvozo.business.room.channel;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 频道123数据逻辑处理
 */
public class ChannelDataSource implements ChannelContract.DataSource {

    /**
     * Inclusive bounds of the last relate request, read again when its response is mapped.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;
    /**
     * The one list instance returned by every successful page load. Relate updates change its
     * entries in place, so the list already handed to the presenter and view changes too.
     */
    private ArrayList<HallItemModel> items = new ArrayList<>();

    //拉取首页
    @Override
    public Observable<ArrayList<HallItemModel>> fetchHomePage(String tabKey) {

        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        int gender;
        // The server gets the user's gender plus one, so a stored 0 is sent as 1 and the value 0
        // is reserved for a logged-out or missing user.
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin() && user != null) {
            //性别
            gender = user.gender + 1;
        } else {
            gender = 0;
        }

        // Results are mapped on the main thread, so items is rebuilt there.
        return SearchApi.getInstance()
                .searchThemeByInterest(tabKey, gender)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1() {
                    @Override
                    public Object call(Object httpResponse) {
                        return toItemList((HttpResponse2<HomePageResultModel>) httpResponse);
                    }

                    public ArrayList<HallItemModel> toItemList(HttpResponse2<HomePageResultModel> result) {
                        if (result.isSuccess() && result.getResultEntity() != null) {
                            HomePageResultModel model = result.getResultEntity();
                            // A non-zero dm_error counts as failure. The resulting null reaches
                            // the presenter, which calls onEmpty.
                            if (model == null || model.dm_error != 0) {
                                return null;
                            }

                            // An empty lives list clears the old items here, before buildItems
                            // runs.
                            if (CollectionUtils.isEmpty(model.lives)) {
                                if (items != null) {
                                    items.clear();
                                }
                            }
                            return buildItems(model);
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<Boolean> fetchRelateLives(int startIndex, int endIndex) {
        // Returns null rather than an Observable when nothing is loaded or an index is negative,
        // and the presenter treats null as no work. endIndex must also be below items.size(),
        // because each index in the range is read.
        if (items == null
                || items.size() == 0
                || startIndex < 0
                || endIndex < 0) {
            return null;
        }
        rangeStart = startIndex;
        rangeEnd = endIndex;
        StringBuilder relateId = new StringBuilder();
        // Ids are joined in range order with commas, so range 2..4 gives "id2,id3,id4". The order
        // matters because the response is matched back by position.
        for (int i = rangeStart; i <= rangeEnd; i++) {
            String id = items.get(i).live.id;
            if (i == rangeEnd) {
                relateId.append(id);
            } else {
                relateId.append(id).append(",");
            }
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("relateIds:" + relateId.toString());
        }

        return fetchLivesByIds(relateId.toString());
    }

    private Observable<Boolean> fetchLivesByIds(String ids) {

        return LiveClickStateManager.getInstance()
                .requestHomePage(ids, 1)
                .map(new Func1() {
                    @Override
                    public Object call(Object httpResponse) {
                        return toRelateResult((HttpResponse2<HomePageResultModel>) httpResponse);
                    }

                    // The range comes from the fields when the response is mapped, not when the
                    // request was made. A newer request sent before this response arrives
                    // therefore changes which entries are written.
                    public Boolean toRelateResult(HttpResponse2<HomePageResultModel> response) {
                        if (response.isSuccess()) {

                            HomePageResultModel entity = response.getResultEntity();
                            ArrayList<LiveModel> touchItems = entity == null ? null : entity.lives;
                            // The response must hold at least as many lives as the range is long.
                            // Its first entry replaces items[rangeStart], the next replaces
                            // items[rangeStart+1], and so on; range 2..4, for example, needs three
                            // lives. A shorter list updates nothing and yields false.
                            if (touchItems != null && touchItems.size() >= rangeEnd - rangeStart + 1) {
                                for (int i = rangeStart; i <= rangeEnd; i++) {
                                    items.get(i).live = touchItems.get(i - rangeStart);
                                }
                                return true;
                            } else {
                                return false;
                            }

                        } else return false;
                    }
                });
    }

    /**
     * 根据homeModel 生成 HallItemModel 用于封面墙显示
     */
    private ArrayList<HallItemModel> buildItems(HomePageResultModel model) {

        // A non-positive expiry is replaced in the model with 30 before items are built.
        if (model.expire_time <= 0) {
            // 默认为30s过期
            model.expire_time = 30;
        }


        // When lives is null, items is returned without being rebuilt here.
        if (model.lives != null) {
            items.clear();
            int currentIndex = 0;

            for (LiveModel live : model.lives) {
                // Lives without a creator, or with creator id 0, are dropped, and positions count
                // only the kept entries starting from 1. For example, [A(id 0), B, C] gives B
                // position 1 and C position 2. Each kept live is also marked status 1.
                if (live.creator == null || live.creator.id == 0) {
                    continue;
                }
                HallItemModel item = new HallItemModel();
                item.type = 0;
                live.status = 1;
                item.live = live;
                item.position = ++currentIndex;
                items.add(item);

            }
        }
        return items;
    }
}
