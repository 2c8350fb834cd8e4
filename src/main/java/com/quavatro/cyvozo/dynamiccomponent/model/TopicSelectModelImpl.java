/*
 * Turns the publish-topic response into the list of selectable topics. An unsuccessful response,
 * or one without a result entity, becomes null; otherwise null entries are removed from the
 * entity's own list and that same list is emitted. No scheduler is set, so the mapping runs on
 * whichever thread emits the response.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.contract.TopicSelectContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.Iterator;

//  用户选择话题
public class TopicSelectModelImpl implements TopicSelectContract.TopicSelectModel {
    @Override
    public Observable<ArrayList<DynamicTopicSelectEntity>> loadTopics() {
        return TopicSelectApi.fetchTopicSelect().map(new Func1<HttpResponse2<DynamicTopicListSelectEntity>, ArrayList<DynamicTopicSelectEntity>>() {
            public ArrayList<DynamicTopicSelectEntity> call(HttpResponse2<DynamicTopicListSelectEntity> httpResponse2) {
                if (!httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
                    return null;
                }
                ArrayList<DynamicTopicSelectEntity> arrayList = httpResponse2.getResultEntity().data;
                // Removing through the iterator lets the list be filtered in place without a
                // ConcurrentModificationException.
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    if (((DynamicTopicSelectEntity) iterator.next()) == null) {
                        iterator.remove();
                    }
                }
                return arrayList;
            }
        });
    }
}
