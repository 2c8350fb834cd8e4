/*
 * Turns the raw card response into the list the view shows. loadData maps the GoldOfficialApi
 * observable: it returns null for a failed or empty response, and otherwise prunes the response's
 * own card list in place and numbers the cards. The request and the mapping run on the io
 * scheduler, and results are delivered on the Android main thread.
 */
package com.quavatro.cyvozo.business.gold.official.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Iterator;

import rx.functions.Func1;
import rx.Observable;

public class GoldOfficialModelImpl implements GoldOfficialModel {
    @Override
    public Observable<ArrayList<HomeRecCard>> loadData(int entryPage) {
        return GoldOfficialApi.request(entryPage)
                .map(new Func1<HttpResponse2<HomeRecResultModel>, ArrayList<HomeRecCard>>() {
                    @Override
                    public ArrayList<HomeRecCard> call(HttpResponse2<HomeRecResultModel> response) {
                        // A missing or unsuccessful response emits a null list rather than an
                        // error, so the subscriber's onNext still runs.
                        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
                            return null;
                        }
                        HomeRecResultModel model = response.getResultEntity();
                        if (model.cards == null) {
                            return null;
                        }
                        ArrayList<HomeRecCard> cards = model.cards;
                        Iterator<HomeRecCard> iterator = cards.iterator();
                        int i = 1;
                        while (iterator.hasNext()) {
                            HomeRecCard card = iterator.next();
                            // Cards without a cover or data cannot be rendered, so they are
                            // dropped before any position is assigned.
                            if (card == null || card.cover == null || card.data == null) {
                                iterator.remove();
                                continue;
                            }

                            //过滤掉跳转给狼人杀的入口
                            if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker)
                                    && card.data.ticker.get(0) != null
                                    && TextUtils.equals(card.data.ticker.get(0).link, "inke://pname=werewolf")) {
                                iterator.remove();
                                continue;
                            }

                            // Only cover styles 1 to 5 are kept; for example, style 0 or style 6
                            // is removed.
                            int style = card.cover.style;
                            //表示不能解析的卡片
                            if (style < 1 || style > 5) {
                                iterator.remove();
                            }
                            // position counts up from 1. Cards dropped by the null or ticker
                            // checks above continue before this line and do not take a number.
                            card.position = i++;
                        }
                        return cards;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
