/*
 * Source of a topic's configuration: implementations return an observable HTTP response for the
 * topic and also take a callback typed to the same response.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.entity.TopicConfigEntity;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/******************
 * Description: 话题配置数据加载接口
 ******************/
public interface TopicConfigSource {
    rx.Observable<HttpResponse2<TopicConfigEntity>> fetchTopicConfig(String topic, HttpCallback<HttpResponse2<TopicConfigEntity>> callback);
}
