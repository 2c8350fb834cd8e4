/*
 * Pages through a user's feed posts and converts them to list items. The feedType given at
 * construction picks the FeedListCache entry that holds the offset and has-more flag. loadList
 * reads that cursor, requests the next page, reports request timing and records totals per
 * keyword; parseList then writes the new cursor back and builds items. Calling loadList with
 * isPlaceReqTag false resets the cursor and the accumulated items. The mode and whether the
 * keyword is empty decide the item type and whether year divider rows are added; currentYear
 * carries across pages so a divider is not repeated for the same year.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.SimpleReqFeedListModel;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.manager.FeedListCache;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserDynamicModel {
    public enum Mode {
        NONE,
        LINE,
        GRID
    }

    /**
     * Key for this list's entry in FeedListCache; models created with the same value share paging
     * state.
     */
    private int feedType;

    /**
     * Last keyword passed to loadList; an empty string selects the year-divided layout in
     * parseList.
     */
    private String keyword;

    /**
     * Every page's raw entries are appended here, including entries later skipped when building
     * items; only clearCache empties it.
     */
    private ArrayList<DynamicMessageListDataEntity> items = new ArrayList<>();

    /**
     * While the mode is NONE, parseList stores each page in items but emits null instead of list
     * items.
     */
    private UserDynamicModel.Mode mode = UserDynamicModel.Mode.NONE;

    /**
     * Filled by recordCounts with the totals from the latest successful response.
     */
    private HashMap<String, Integer> keywordCounts = new HashMap<>();

    /**
     * Created on first use in buildItemsWithYear and then reused for every entry.
     */
    private Calendar calendar;

    /**
     * Year of the most recent divider. It starts at the current year, so posts from this year get
     * no divider before them.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    public UserDynamicModel(int feedType) {
        this.feedType = feedType;
    }

    /**
     * Returns 0 for keys that were never recorded.
     */
    public int getCount(String key) {
        Integer count = keywordCounts.get(key);
        return count == null ? 0 : count;
    }

    /**
     * Starts the list over: the cursor goes back to offset "0" with hasMore true, and the
     * accumulated items are dropped.
     */
    private void clearCache() {
        SimpleReqFeedListModel simpleReqFeedListModel = new SimpleReqFeedListModel();
        simpleReqFeedListModel.offset = "0";
        simpleReqFeedListModel.hasMore = true;
        FeedListCache.INSTANCE.putFeedList(feedType, simpleReqFeedListModel);

        items.clear();
    }

    public Observable<List<ItemData>> loadList(boolean isPlaceReqTag, int uid, String keyword) {
        this.keyword = keyword;
        SimpleReqFeedListModel simpleReqFeedListModel;

        if (!isPlaceReqTag) {
            clearCache();
        }

        simpleReqFeedListModel = FeedListCache.INSTANCE.getFeedList(feedType);
        // Without a cache entry, the first page is requested from offset "0".
        String offset = simpleReqFeedListModel == null ? "0" : simpleReqFeedListModel.offset;

        // Taken before the request is built, so the reported duration covers the whole request.
        final long before = System.currentTimeMillis();
        UserDynamicModel self = this;
        // The steps run in order: timing is reported first, then counts are recorded, then the
        // page is parsed; each doOnNext sees the raw response.
        return DynamicNetManager.fetchUserFeeds(offset, uid, keyword)
                // tracking
                .doOnNext(new Action1<HttpResponse2<DynamicMessageListEntity>>() {
                    public void call(HttpResponse2<DynamicMessageListEntity> response) {
                        reportTimeline(before, response);
                    }
                })
                // record counts
                .doOnNext(new Action1<HttpResponse2<DynamicMessageListEntity>>() {
                    public void call(HttpResponse2<DynamicMessageListEntity> response) {
                        recordCounts(response);
                    }

                    public void recordCounts(HttpResponse2<DynamicMessageListEntity> response) {
                        if ((response != null) && response.isSuccess() && (response.getResultEntity() != null)) {
                            int videoCount = response.getResultEntity().video_total;
                            int dynamicCount = response.getResultEntity().all_total;

                            // The keyword entry and "video" both receive video_total, and
                            // "Dynamic" receives all_total. For example, video_total 4 and
                            // all_total 10 with keyword "x" give getCount("x") = 4 and
                            // getCount("Dynamic") = 10.
                            keywordCounts.put(keyword, videoCount);
                            keywordCounts.put("video", videoCount);
                            keywordCounts.put("Dynamic", dynamicCount);
                        }
                    }
                })
                // parse
                .map(new Func1<HttpResponse2<DynamicMessageListEntity>, List<ItemData>>() {
                    @Override
                    public List<ItemData> call(HttpResponse2<DynamicMessageListEntity> result) {
                        return self.parseList(result);
                    }
                });
    }

    private static void reportTimeline(long before, HttpResponse2<DynamicMessageListEntity> response) {
        DynamicTrackReporter.reportFeedRequest("FEED_USER_TIMELINE", before, response);
    }

    private List<ItemData> parseList(HttpResponse2<DynamicMessageListEntity> response) {
        // Null, failed or empty responses emit null and leave the cursor untouched.
        if ((response == null) || !response.isSuccess() || (response.getResultEntity() == null)) {
            return null;
        }

        DynamicMessageListEntity entity = response.getResultEntity();

        SimpleReqFeedListModel simpleReqFeedListModel = FeedListCache.INSTANCE.getFeedList(feedType);
        if (simpleReqFeedListModel == null) {
            simpleReqFeedListModel = new SimpleReqFeedListModel();
        }
        // A returned offset of "0" is not stored, so the earlier cursor stays; any other value
        // replaces it.
        if (!TextUtils.equals(entity.offset, "0")) {
            simpleReqFeedListModel.offset = entity.offset;
        }
        simpleReqFeedListModel.hasMore = entity.has_more == 1;

        FeedListCache.INSTANCE.putFeedList(feedType, simpleReqFeedListModel);

        // The cursor is saved before this check, so an empty page still updates hasMore.
        if (CollectionUtils.isEmpty(entity.data)) {
            return Collections.emptyList();
        }

        items.addAll(entity.data);
        if (mode == UserDynamicModel.Mode.NONE) {
            return null;
        }

        // An empty keyword uses type 2 with year dividers; otherwise GRID uses type 1 and LINE
        // uses type 2, without dividers.
        if ("".equals(keyword)) {
            return buildItemsWithYear(2, entity.data);
        }

        return buildItems(mode == UserDynamicModel.Mode.GRID ? 1 : 2, entity.data);
    }

    private List<ItemData> buildItemsWithYear(int type, ArrayList<DynamicMessageListDataEntity> dataEntities) {
        List<ItemData> itemDatas = new ArrayList<>();

        for (DynamicMessageListDataEntity entity : dataEntities) {
            // Entries missing feed_info, content or user are skipped, as are entries the converter
            // returns null for.
            if ((entity == null) || (entity.feed_info == null) || (entity.feed_info.content == null)
                    || (entity.feed_info.user == null)) {
                continue;
            }

            ItemData item = DynamicItemConverter.createMessageItem(type, entity.feed_info);
            if (item == null) {
                continue;
            }

            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            // create_at is in seconds, so it is multiplied by 1000L for Date, which also keeps the
            // product in long arithmetic.
            calendar.setTime(new Date(entity.feed_info.create_at * 1000L));
            int year = calendar.get(Calendar.YEAR);

            // 3000 is the year divider row, inserted whenever the year changes
            if (year != currentYear) {
                // With currentYear at Y and posts from Y, Y and Y-1, only the third post gets a
                // divider row, carrying Y-1 and placed right before it; currentYear then becomes
                // Y-1.
                itemDatas.add(new ItemData(3000, year));
                currentYear = year;
            }

            // The wrapper's distance, token and tags are copied onto feed_info after the item is
            // built.
            entity.feed_info.distance = entity.distance;
            entity.feed_info.token = entity.token;
            entity.feed_info.tags = entity.tags;

            itemDatas.add(item);
        }

        return itemDatas;
    }

    /**
     * Applies the same filtering and field copying as buildItemsWithYear, but adds no year
     * dividers.
     */
    private List<ItemData> buildItems(int type, ArrayList<DynamicMessageListDataEntity> dataEntities) {
        List<ItemData> itemDatas = new ArrayList<>();

        for (DynamicMessageListDataEntity entity : dataEntities) {
            if ((entity == null) || (entity.feed_info == null) || (entity.feed_info.content == null)
                    || (entity.feed_info.user == null)) {
                continue;
            }

            ItemData item = DynamicItemConverter.createMessageItem(type, entity.feed_info);
            if (item == null) {
                continue;
            }

            entity.feed_info.distance = entity.distance;
            entity.feed_info.token = entity.token;
            entity.feed_info.tags = entity.tags;

            itemDatas.add(item);
        }
        return itemDatas;
    }

    public boolean hasMore() {
        SimpleReqFeedListModel simpleReqFeedListModel = FeedListCache.INSTANCE.getFeedList(feedType);
        // With no cache entry this reports true, so loading is allowed before any response has
        // arrived.
        return (simpleReqFeedListModel == null) || simpleReqFeedListModel.hasMore;
    }

    /**
     * Takes effect on the next parsed page; pages parsed while the mode is NONE are only
     * accumulated.
     */
    public void setMode(UserDynamicModel.Mode mode) {
        this.mode = mode;
    }
}
