/*
 * Requests a topic's configuration with a GET built from an annotated parameter class whose
 * topic_id field carries the topic id. The response is parsed into TopicConfigEntity, and the
 * caller's callback is passed through to HttpRequester.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.entity.TopicConfigEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import rx.Observable;

public class TopicModelImpl implements TopicConfigSource {
  /**
   * The annotation supplies the url builder and the "FEED_TOPIC_GET_TOPIC" url key for requests
   * built from this class.
   */
  @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "FEED_TOPIC_GET_TOPIC")
  private static class TopicConfigParam extends ParamEntity {
    String topic_id;
  }

  @Override
  public Observable<HttpResponse2<TopicConfigEntity>> fetchTopicConfig(String topicId, HttpCallback<HttpResponse2<TopicConfigEntity>> callback) {
    TopicConfigParam topicConfigParam = new TopicConfigParam();
    topicConfigParam.topic_id = topicId;
    return HttpRequester.requestGet(topicConfigParam, new HttpResponse2(TopicConfigEntity.class), callback, (byte) 0);
  }
}
