/*
 * Builds and sends two kinds of cover tracking events for a hall card at a given list position and
 * tab: a show event (TrackRecCoverShow) and a cover-in event (TrackLiveCoverIn). Two of the four
 * static entry points take an Optional CardData; the other two take an Optional HomeRecCard and
 * unwrap its data field first. Each entry point fills the card token, live token, live id and
 * creator id by chaining map calls over private one-field getters, ending in an empty-string
 * fallback from orElse. Cover-in events also carry the HallConfig timestamp. Each call sends
 * exactly one event through TrackDispatcher.track, and the class keeps no state between calls.
 */
package com.quavatro.cyvozo.business.hall.preview;

import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.config.HallConfig;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCoverIn;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCoverShow;

class HallCoverTracker {

    /**
     * Reports that a card came into view; the event type is shared with reportRecCardShow, so both
     * show paths produce the same event shape.
     */
    static void reportCardShow(Optional<CardData> liveInfo, int layoutPosition, String tab_key) {
        TrackRecCoverShow show = new TrackRecCoverShow();
        // card_token is the card's own token; it is a different field from token below, which
        // comes from the nested live_info model.
        show.card_token = liveInfo.map(HallCoverTracker::getCardToken).orElse("");
        show.token = liveInfo.map(HallCoverTracker::getLiveInfoForToken).map(HallCoverTracker::getLiveToken).orElse("");
        show.live_id = liveInfo.map(HallCoverTracker::getLiveInfoForId).map(HallCoverTracker::getLiveId).orElse("");
        // The creator id is an Integer and is turned into text last, so a creator id of 1024 is
        // sent as "1024".
        show.live_uid = liveInfo.map(HallCoverTracker::getLiveInfoForUid).map(HallCoverTracker::getCreator)
                .map(HallCoverTracker::getCreatorId).map(String::valueOf).orElse("");
        // The adapter position is sent as text, so layoutPosition 3 becomes "3".
        show.pos = String.valueOf(layoutPosition);
        // tab_key is copied as given, with no empty-string fallback, so a null argument stays null
        // in the event.
        show.tab_key = tab_key;

        // Sent only after every field is set; the event object is not touched again afterwards.
        TrackDispatcher.track(show);
    }

    /**
     * Each private getter below reads exactly one field from its argument and does no null check
     * of its own.
     */
    private static String getCardToken(CardData data) {
        return data.token;
    }

    private static String getLiveToken(LiveModel model) {
        return model.token;
    }

    /**
     * This getter and the next two like it all return the same live_info field; each one feeds a
     * separate chain (token, id, creator).
     */
    private static LiveModel getLiveInfoForToken(CardData data) {
        return data.live_info;
    }

    private static String getLiveId(LiveModel model) {
        return model.id;
    }

    private static LiveModel getLiveInfoForId(CardData data) {
        return data.live_info;
    }

    /**
     * Returns the boxed id, which the caller converts with String.valueOf.
     */
    private static Integer getCreatorId(UserModel model) {
        return model.id;
    }

    private static UserModel getCreator(LiveModel model) {
        return model.creator;
    }

    private static LiveModel getLiveInfoForUid(CardData data) {
        return data.live_info;
    }

    /**
     * Same card fields as reportCardShow, plus a timestamp; the field assignments are independent
     * of each other, so their order does not matter.
     */
    static void reportLiveCoverIn(Optional<CardData> liveInfo, int layoutPosition, String tab_key) {
        // The timestamp comes from HallConfig, not from the current clock: the time the shown hall
        // tab became visible.
        String time = HallConfig.getInstance().getTimestamp();
        TrackLiveCoverIn in = new TrackLiveCoverIn();
        in.live_id = liveInfo.map(HallCoverTracker::getCardLiveInfo).map(HallCoverTracker::getLiveIdCover).orElse("");
        in.live_uid = liveInfo.map(HallCoverTracker::getLiveInfoUidCover).map(HallCoverTracker::getCreatorCover)
                .map(HallCoverTracker::getCreatorIdCover).map(String::valueOf).orElse("");
        in.card_token = liveInfo.map(HallCoverTracker::getCardTokenCover).orElse("");
        in.token = liveInfo.map(HallCoverTracker::getLiveInfoTokenCover).map(HallCoverTracker::getLiveTokenCover).orElse("");
        in.pos = String.valueOf(layoutPosition);
        in.tab_key = tab_key;
        // Uses the value read at the top of the method, so the whole event carries a single
        // timestamp.
        in.timestamp = time;

        // One cover-in event per call.
        TrackDispatcher.track(in);
    }

    private static String getLiveIdCover(LiveModel model) {
        return model.id;
    }

    /**
     * Getters in this group repeat the show-path getters field for field but are used only by
     * reportLiveCoverIn.
     */
    private static LiveModel getCardLiveInfo(CardData data) {
        return data.live_info;
    }

    private static Integer getCreatorIdCover(UserModel model) {
        return model.id;
    }

    private static UserModel getCreatorCover(LiveModel model) {
        return model.creator;
    }

    private static LiveModel getLiveInfoUidCover(CardData data) {
        return data.live_info;
    }

    private static String getCardTokenCover(CardData data) {
        return data.token;
    }

    private static String getLiveTokenCover(LiveModel model) {
        return model.token;
    }

    private static LiveModel getLiveInfoTokenCover(CardData data) {
        return data.live_info;
    }

    /**
     * Variant of reportCardShow for a HomeRecCard; every chain first steps into homeRecCard.data,
     * then follows the same CardData paths.
     */
    static void reportRecCardShow(Optional<HomeRecCard> homeRecCard, int layoutPosition, String tab_key) {
        TrackRecCoverShow show = new TrackRecCoverShow();
        // Card token path: HomeRecCard.data, then CardData.token.
        show.card_token = homeRecCard.map(HallCoverTracker::getRecCardData1).map(HallCoverTracker::getCardDataToken).orElse("");
        // Live token path: HomeRecCard.data, then live_info, then LiveModel.token.
        show.token = homeRecCard.map(HallCoverTracker::getRecCardData2).map(HallCoverTracker::getLiveInfoRec).map(HallCoverTracker::getLiveTokenRec).orElse("");
        show.live_id = homeRecCard.map(HallCoverTracker::getRecCardData3).map(HallCoverTracker::getLiveInfoRec2).map(HallCoverTracker::getLiveIdRec).orElse("");
        // Creator path: data, then live_info, then creator, then id, converted to text.
        show.live_uid = homeRecCard.map(HallCoverTracker::getRecCardData4).map(HallCoverTracker::getLiveInfoRec3)
                .map(HallCoverTracker::getCreatorRec).map(HallCoverTracker::getCreatorIdRec).map(String::valueOf).orElse("");
        // The position is stringified the same way as in the CardData variant.
        show.pos = String.valueOf(layoutPosition);
        show.tab_key = tab_key;

        // Sent as the same TrackRecCoverShow type used by reportCardShow.
        TrackDispatcher.track(show);
    }

    /**
     * The numbered getRecCardData getters all return homeRecCard.data; each one is bound to a
     * single field chain.
     */
    private static CardData getRecCardData1(HomeRecCard homeRecCard2) {
        return homeRecCard2.data;
    }

    private static String getCardDataToken(CardData data) {
        return data.token;
    }

    private static String getLiveTokenRec(LiveModel model) {
        return model.token;
    }

    private static CardData getRecCardData2(HomeRecCard homeRecCard1) {
        return homeRecCard1.data;
    }

    private static LiveModel getLiveInfoRec(CardData data) {
        return data.live_info;
    }

    private static String getLiveIdRec(LiveModel model) {
        return model.id;
    }

    private static CardData getRecCardData3(HomeRecCard homeRecCard) {
        return homeRecCard.data;
    }

    private static LiveModel getLiveInfoRec2(CardData data) {
        return data.live_info;
    }

    private static Integer getCreatorIdRec(UserModel model) {
        return model.id;
    }

    private static UserModel getCreatorRec(LiveModel model) {
        return model.creator;
    }

    private static CardData getRecCardData4(HomeRecCard homeRecCard) {
        return homeRecCard.data;
    }

    private static LiveModel getLiveInfoRec3(CardData data) {
        return data.live_info;
    }

    /**
     * Cover-in counterpart for a HomeRecCard, mirroring reportLiveCoverIn after unwrapping data.
     */
    static void reportRecLiveCoverIn(Optional<HomeRecCard> homeRecCard, int layoutPosition, String tab_key) {
        // Taken once from HallConfig and stored in timestamp below.
        String time = HallConfig.getInstance().getTimestamp();
        TrackLiveCoverIn in = new TrackLiveCoverIn();
        // Live id path: data, then live_info, then id.
        in.live_id = homeRecCard.map(HallCoverTracker::getRecCardData5).map(HallCoverTracker::getLiveInfoRec4).map(HallCoverTracker::getLiveIdRec2).orElse("");
        in.live_uid = homeRecCard.map(HallCoverTracker::getRecCardData6).map(HallCoverTracker::getLiveInfoRec5)
                .map(HallCoverTracker::getCreatorRec2).map(HallCoverTracker::getCreatorIdRec2).map(String::valueOf).orElse("");
        // Card token path: data, then token.
        in.card_token = homeRecCard.map(HallCoverTracker::getRecCardData7).map(HallCoverTracker::getCardTokenRec).orElse("");
        in.token = homeRecCard.map(HallCoverTracker::getRecCardData8).map(HallCoverTracker::getLiveInfoRec6).map(HallCoverTracker::getLiveTokenRec2).orElse("");
        in.pos = String.valueOf(layoutPosition);
        in.tab_key = tab_key;
        in.timestamp = time;

        // One cover-in event per call, as in the CardData variant.
        TrackDispatcher.track(in);
    }

    private static String getLiveIdRec2(LiveModel model) {
        return model.id;
    }

    private static CardData getRecCardData5(HomeRecCard homeRecCard) {
        return homeRecCard.data;
    }

    private static LiveModel getLiveInfoRec4(CardData data) {
        return data.live_info;
    }

    private static Integer getCreatorIdRec2(UserModel model) {
        return model.id;
    }

    private static UserModel getCreatorRec2(LiveModel model) {
        return model.creator;
    }

    private static CardData getRecCardData6(HomeRecCard homeRecCard) {
        return homeRecCard.data;
    }

    private static LiveModel getLiveInfoRec5(CardData data) {
        return data.live_info;
    }

    private static CardData getRecCardData7(HomeRecCard homeRecCard) {
        return homeRecCard.data;
    }

    private static String getCardTokenRec(CardData data) {
        return data.token;
    }

    private static CardData getRecCardData8(HomeRecCard homeRecCard) {
        return homeRecCard.data;
    }

    private static LiveModel getLiveInfoRec6(CardData data) {
        return data.live_info;
    }

    private static String getLiveTokenRec2(LiveModel model) {
        return model.token;
    }
}
