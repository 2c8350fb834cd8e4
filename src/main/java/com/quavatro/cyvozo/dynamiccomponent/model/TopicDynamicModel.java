/*
 * Loads topic feed pages and live-now lists. getTopicList reads the paging cursor from the shared
 * FeedListCache and requests the next page for a topic and tag. Its map step then writes the
 * returned offset and has_more flag back to the cache, which hasMore reads. Passing isPlaceReqTag
 * as false resets the cursor first, so the request starts from offset 0. getLiveNowList is
 * independent and only unwraps its response.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.SimpleReqFeedListModel;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedListCache;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.functions.Func1;
import rx.Observable;

// Paging state of the topic feed list is kept in FeedListCache under list type 5.
public class TopicDynamicModel {
  public enum Mode {
    NONE,
    LINE,
    GRID;
  }

  /**
   * Resets the shared entry to offset "0" with hasMore true; every other reader of list type 5
   * sees the reset as well.
   */
  private void clearCache() {
    SimpleReqFeedListModel simpleReqFeedListModel = new SimpleReqFeedListModel();
    simpleReqFeedListModel.offset = "0";
    simpleReqFeedListModel.hasMore = true;
    FeedListCache.INSTANCE.putFeedList(5, simpleReqFeedListModel);
  }

  public Observable<DynamicUserTopicListEntity> getTopicList(boolean isPlaceReqTag, int topic, int tag) {
    Log.i("feature-619-feed", "DynamicTopicCenterModel: reqDynamicListData: " + topic + " " + tag);
    if (!isPlaceReqTag) {
      clearCache();
    }
    SimpleReqFeedListModel simpleReqFeedListModel = FeedListCache.INSTANCE.getFeedList(5);
    // The cached offset is parsed with Integer.valueOf, so it must be a decimal integer string;
    // with no cache entry the request starts at 0.
    return DynamicNetManager.fetchTopicFeeds(topic, tag, Integer.valueOf(simpleReqFeedListModel == null ? "0" : simpleReqFeedListModel.offset).intValue()).observeOn(rx.schedulers.Schedulers.computation()).map(new Func1<HttpResponse2<DynamicUserTopicListEntity>, DynamicUserTopicListEntity>() {
      public DynamicUserTopicListEntity call(HttpResponse2<DynamicUserTopicListEntity> httpResponse2) {
        if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
          return null;
        }
        DynamicUserTopicListEntity entity = httpResponse2.getResultEntity();
        SimpleReqFeedListModel simpleReqFeedListModel = FeedListCache.INSTANCE.getFeedList(5);
        if (simpleReqFeedListModel == null) {
          simpleReqFeedListModel = new SimpleReqFeedListModel();
        }
        // A response offset of 0 is not stored, so the previous cursor stays. For example, a
        // stored "20" with a response offset of 0 keeps "20", while a response offset of 40 stores
        // "40".
        if (!TextUtils.equals(String.valueOf(entity.offset), "0")) {
          simpleReqFeedListModel.offset = String.valueOf(entity.offset);
        }
        simpleReqFeedListModel.hasMore = entity.has_more == 1;
        FeedListCache.INSTANCE.putFeedList(5, simpleReqFeedListModel);
        return httpResponse2.getResultEntity();
      }
    });
  }

  public boolean hasMore() {
    SimpleReqFeedListModel simpleReqFeedListModel = FeedListCache.INSTANCE.getFeedList(5);
    // With no cache entry this reports true, so the first load is allowed.
    return simpleReqFeedListModel == null || simpleReqFeedListModel.hasMore;
  }

  public Observable<LiveNowPublishResultModel> getLiveNowList(int type) {
    return LiveNetManager.getLiveNowPublish(type).observeOn(rx.schedulers.Schedulers.computation()).map(new Func1<HttpResponse2<LiveNowPublishResultModel>, LiveNowPublishResultModel>() {
      public LiveNowPublishResultModel call(HttpResponse2<LiveNowPublishResultModel> httpResponse2) {
        // Null, failed or empty responses are emitted as null rather than as errors.
        if (httpResponse2 == null || !httpResponse2.isSuccess() || httpResponse2.getResultEntity() == null) {
          return null;
        }
        return httpResponse2.getResultEntity();
      }
    });
  }
}
