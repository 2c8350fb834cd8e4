/*
 * Reports to the server which feeds a user has viewed, either one feed at a time or every
 * qualifying feed in a visible list range, and avoids repeating reports per source. Each known
 * fromType maps to its own static list of feed IDs. An ID is appended only after the server
 * answers with success, so failed reports stay eligible for a later attempt. Range reports select
 * feeds by their resolved item type, drop IDs already recorded, and send the rest in one batch
 * request. The delayed variant waits one second and then reads the visible positions from the
 * layout manager.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedViewReporter {


    /**
     * Single shared instance, created when the class is loaded; the constructor is private, so
     * this is the only one.
     */
    private static final FeedViewReporter instance;

    static {
        instance = new FeedViewReporter();

    }


    /**
     * Per-source records of successfully reported feed IDs; being static, they last for the whole
     * process and are shared by every caller.
     */
    private static LinkedList<Long> reportedJbeIds = new LinkedList();
    private static LinkedList<Long> reportedGuanzhuaIds = new LinkedList();
    private static LinkedList<Long> reportedDetailIds = new LinkedList();
    private static LinkedList<Long> reportedUcIds = new LinkedList();
    private static LinkedList<Long> reportedTopicHotIds = new LinkedList();
    private static LinkedList<Long> reportedTopicNewIds = new LinkedList();


    public static FeedViewReporter getInstance() {
        return instance;
    }

    private FeedViewReporter() {

    }


    /**
     * A null or non-numeric ID becomes -1, which reportFeedId then rejects.
     */
    public void reportFeedView(String fromType, String feed_id) {
        long feedId;
        try {
            feedId = Long.parseLong(feed_id);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            feedId = -1;
        }
        reportFeedId(fromType, feedId);
    }


    /**
     * 上报单个Feed
     */
    private void reportFeedId(String fromType, long feedId) {
        IKLog.verbose("ReportFeedViewUtils", "reportFeedView fromType:" + fromType + " feed_id: " + feedId);
        // Nothing is sent for an empty source, a non-positive ID, a source with no list, or an ID
        // already recorded for that source.
        if (TextUtils.isEmpty(fromType) || feedId <= 0) {
            return;
        }
        final LinkedList<Long> reportedIds = getIdList(fromType);
        if (reportedIds == null) {
            return;
        }
        if (reportedIds.contains(feedId)) {
            return;
        }
        sendFeedReport(reportedIds, feedId);
    }

    private void sendFeedReport(final LinkedList<Long> reportedIds, final long feedId) {
        // A failed HTTP response is mapped to null, and onFeedReported treats that as failure and
        // records nothing.
        DynamicNetManager.viewSingleFeed(feedId)
                .map(FeedViewReporter::parseFeedResponse)
                .doOnNext(model -> onFeedReported(reportedIds, feedId, model))
                .subscribe(new DefaultSubscriber("reportFeedView"));
    }

    private static BaseModel parseFeedResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            IKLog.verbose("ReportFeedViewUtils", "reportFeedView failed");
            return null;
        }
        return (BaseModel) response.getResultEntity();
    }

    private static void onFeedReported(LinkedList reportedIds, long feedId, BaseModel model) {
        if (model == null || !model.isSuccess()) {
            IKLog.verbose("ReportFeedViewUtils", "reportFeedView failed");
            return;
        }
        reportedIds.addLast(feedId);
        IKLog.verbose("ReportFeedViewUtils", "reportFeedView success");
    }


    /**
     * Unknown sources return null; the single path then sends nothing, while the range path still
     * sends the batch but records none of its IDs.
     */
    private LinkedList<Long> getIdList(String fromType) {
        switch (fromType) {
            case "uc":
                return reportedUcIds;
            case "feed_detail":
                return reportedDetailIds;
            case "GUANZHUA_feed":
                return reportedGuanzhuaIds;
            case "feed_new_topic_new":
                return reportedTopicNewIds;
            case "feed_new_topic_hot":
                return reportedTopicHotIds;
            case "00520190823JBE00":
                return reportedJbeIds;
            default:
                return null;
        }
    }

    /**
     * Item types that always count as viewed when they fall inside a reported range.
     */
    public boolean isReportableFeed(DynamicMessageEntity model) {
        int itemType = DynamicItemConverter.resolveFeedItemType(model);
        switch (itemType) {
            case 1000:
            case 1003:
            case 1004:
                return true;
            default:
                return false;
        }
    }

    /**
     * Item types that count inside a range only while NetworkPolicy allows auto play.
     */
    public boolean isExposedFeed(DynamicMessageEntity model) {
        int itemType = DynamicItemConverter.resolveFeedItemType(model);
        switch (itemType) {
            case 1001:
            case 1002:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns -1 for a null or non-numeric ID, the same marker that reportFeedRange filters on.
     */
    public Long parseFeedId(String feed_id) {
        long feedId;
        try {
            feedId = Long.parseLong(feed_id);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            feedId = -1;
        }
        return feedId;
    }

    /**
     * 上报曝光Feed
     */
    private void reportFeedRange(int first, int last, List<ItemData> dynamicModels, String fromType) {

        ArrayList<Long> feedIds = new ArrayList<>();
        // Positions past the end of the list are skipped, so a range wider than the data is
        // harmless: for 10 items and range 8..12, only positions 8 and 9 are checked.
        for (int i = first; i <= last; i++) {
            DynamicMessageEntity dynamicDTO = null;
            if (dynamicModels.size() > i) {
                DynamicMessageEntity entity = DynamicItemConverter.getTopicFeedEntity(dynamicModels.get(i));
                if (entity != null) {
                    dynamicDTO = entity;
                }
            }
            boolean exposed = false;
            if (dynamicDTO != null) {
                boolean reportableFeed = FeedViewReporter.getInstance().isReportableFeed(dynamicDTO);
                boolean autoPlay = NetworkPolicy.isAutoPlayAllowed() &&
                        FeedViewReporter.getInstance().isExposedFeed(dynamicDTO);
                if (reportableFeed || autoPlay) {
                    exposed = true;
                }
                long feedId = FeedViewReporter.getInstance().parseFeedId(dynamicDTO.feed_id);
                // Only the -1 marker is dropped here; other non-positive IDs are kept.
                if (feedId != -1 && exposed) {
                    feedIds.add(feedId);
                }
            }
        }

        IKLog.verbose("ReportFeedViewUtils", "reportFeedView first：" + first + " last：" + last + "fromType:" + fromType);

        if (CollectionUtils.isEmpty(feedIds)) {
            return;
        }

        final LinkedList<Long> reportedIds = getIdList(fromType);

        // Removes IDs already recorded for this source; when the source has no list, every
        // collected ID is kept.
        Iterator<Long> iterator = feedIds.iterator();
        while (iterator.hasNext()) {
            Long feedId = iterator.next();
            if (reportedIds != null) {
                if (reportedIds.contains(feedId)) {
                    iterator.remove();
                }
            }
        }

        // Stops when every collected ID was already reported, so no empty batch is sent.
        if (CollectionUtils.isEmpty(feedIds)) {
            return;
        }

        // One request carries all remaining IDs, and they are recorded together only when the
        // response succeeds.
        DynamicNetManager.viewMultiFeeds(feedIds)
                .map(FeedViewReporter::parseBatchResponse)
                .doOnNext(model -> onBatchReported(reportedIds, feedIds, model))
                .subscribe(new DefaultSubscriber("reportFeedView"));
    }

    private static BaseModel parseBatchResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            IKLog.verbose("ReportFeedViewUtils", "reportFeedView failed");
            return null;
        }
        return (BaseModel) response.getResultEntity();
    }

    private static void onBatchReported(LinkedList reportedIds, ArrayList feedIds, BaseModel model) {
        if (model == null || !model.isSuccess()) {
            IKLog.verbose("ReportFeedViewUtils", "reportFeedView failed");
            return;
        }
        if (reportedIds != null) {
            //noinspection unchecked
            reportedIds.addAll(feedIds);
        }
        IKLog.verbose("ReportFeedViewUtils", "reportFeedView success");
    }

    /**
     * Rejects negative or inverted ranges before scanning; the list itself may be shorter than
     * last.
     */
    public void reportExposure(final int first, final int last,
                               final List<ItemData> dynamicModels, String fromType) {
        if (first < 0 || last < 0 || first > last) {
            return;
        }

        reportFeedRange(first, last, dynamicModels, fromType);
    }

    public void reportExposureWithDelay(final List<ItemData> dynamicModels, String fromType, LinearLayoutManager layoutManager) {
        if (CollectionUtils.isEmpty(dynamicModels)) {
            return;
        }
        // Visible positions are read one second after this call, not at call time, and the range
        // work runs on the computation scheduler.
        rx.Observable.just("").delay(1L, TimeUnit.SECONDS).observeOn(rx.schedulers.Schedulers.computation())
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        reportExposureAfterDelay((String) o);
                    }

                    public void reportExposureAfterDelay(String s) {
                        int first;
                        int last;
                        if (layoutManager == null) {
                            return;
                        }
                        first = layoutManager.findFirstVisibleItemPosition();
                        last = layoutManager.findLastVisibleItemPosition();

                        // findFirstVisibleItemPosition returns -1 when no item is visible, so it
                        // is raised to 0; a last position below 0 then ends the report.
                        first = Math.max(first, 0);

                        if (last < 0 || first > last) {
                            return;
                        }

                        reportFeedRange(first, last, dynamicModels, fromType);
                    }
                })
                .subscribe(new DefaultSubscriber("reportExposureFeedViewDelay"));
    }

}
