/*
 * Reports feed auto-click and auto-show tracking events for a content template, each carrying the
 * id of the content's first topic as text. The id comes from an Optional chain of small static
 * helpers: take the template's content, keep it only if its topic list is non-empty, then take the
 * first topic's id. If any step yields nothing, the id is an empty string. The show event also
 * carries the template type.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentTemplateEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicShortTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewAutoClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewAutoShow;

public class TopicTrackHelper {

    /**
     * 上报动态广场自动化数据 点击
     */
    public static void reportAutoClick(DynamicContentTemplateEntity entity) {
        TrackFeedNewAutoClick trackFeedNewAutoClick = new TrackFeedNewAutoClick();
        // Example: content with topics whose ids are 12 and 30 gives "12", and content with an
        // empty topic list gives "".
        trackFeedNewAutoClick.topic_id = Optional.of(entity).
                map(TopicTrackHelper::getContent).
                filter(TopicTrackHelper::hasTopic).
                map(TopicTrackHelper::getFirstTopic).
                map(TopicTrackHelper::getTopicId).
                map(Object::toString).
                orElse("");

        EventTracker.track(trackFeedNewAutoClick);
    }

    private static DynamicContentEntity getContent(DynamicContentTemplateEntity dynamicTemplate) {
        return dynamicTemplate.content;
    }

    private static Boolean hasTopic(DynamicContentEntity content) {
        return !CollectionUtils.isEmpty(content.topic);
    }

    private static DynamicShortTopicEntity getFirstTopic(DynamicContentEntity content) {
        return content.topic.get(0);
    }

    private static Integer getTopicId(DynamicShortTopicEntity firstTopic) {
        return firstTopic.topic_id;
    }


    /**
     * 上报动态广场自动化数据 见过
     */
    public static void reportAutoShow(DynamicContentTemplateEntity entity) {
        TrackFeedNewAutoShow trackFeedNewAutoShow = new TrackFeedNewAutoShow();
        // The show path has its own copies of the helpers and starts from ofNullable. type is
        // template_type as text, so 3 gives "3".
        trackFeedNewAutoShow.topic_id = Optional.ofNullable(entity).
                map(TopicTrackHelper::getShowContent).
        filter(TopicTrackHelper::getShowHasTopic).
                map(TopicTrackHelper::getShowFirstTopic).
                map(TopicTrackHelper::getShowTopicId).
                map(Object::toString).
                orElse("");
        trackFeedNewAutoShow.type = "" + entity.template_type;
        EventTracker.track(trackFeedNewAutoShow);
    }

    private static DynamicContentEntity getShowContent(DynamicContentTemplateEntity dynamicTemplate) {
        return dynamicTemplate.content;
    }

    private static Boolean getShowHasTopic(DynamicContentEntity content) {
        return !CollectionUtils.isEmpty(content.topic);
    }

    private static DynamicShortTopicEntity getShowFirstTopic(DynamicContentEntity content) {
        return content.topic.get(0);
    }

    private static Integer getShowTopicId(DynamicShortTopicEntity firstTopic) {
        return firstTopic.topic_id;
    }
}
