/*
 * Builds FM analytics events and hands them to TrackDispatcher. The two show methods take a
 * visible position range and an adapter, move onto the RxJava io scheduler through a one-item
 * Observable, walk the adapter data from first to last (capped at the list size), turn each card
 * into a TrackRecCardShow.Info and send the range as one batched event. The hall variant builds
 * its entries with the shared buildCardInfo. Click and play events are built and sent directly on
 * the calling thread. Any exception while a show event is built is caught and printed, so that
 * batch is dropped.
 */
package com.quavatro.cyvozo.business.fm.model;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fm.view.adapter.FmHallMainAdapter;
import com.quavatro.cyvozo.business.fm.view.adapter.ThemeAdapter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioFmPlay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardShow;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.Observable;

/**
 * FM tracking reporter.
 */
public class FmTrackReporter {

    /**
     * Track channel page card show (recommendation list).
     */
    public static void trackChannelCardsShow(int first, final int last, final String tabKey,
                                              final String title, final ThemeAdapter adapter) {
        // just(1) emits one value only so the work runs on the io thread; the emitted 1 is cast
        // back but never used in the event.
        Observable
                .just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object id) {
                        sendChannelCardsShow((Integer) id);
                    }

                    private void sendChannelCardsShow(Integer id) {
                        try {
                            TrackRecCardShow track = new TrackRecCardShow();
                            track.tab_key = tabKey;
                            track.infos = new ArrayList<TrackRecCardShow.Info>();
                            HomeRecCard card = null;
                            // The range is inclusive at both ends and capped by the data size, so
                            // first=0, last=5 on a list of 4 cards reports positions 0 through 3.
                            for (int i = first; i <= last && i < adapter.getData().size(); i++) {
                                card = (HomeRecCard) adapter.getData().get(i);
                                TrackRecCardShow.Info cardInfo = new TrackRecCardShow.Info();
                                // obj_type is filled whenever the card has a cover, even when
                                // live_info is missing.
                                if (card != null && card.cover != null) {
                                    cardInfo.obj_type = String.valueOf(card.cover.style);
                                }
                                // Without live_info, the entry keeps only obj_type (or nothing),
                                // yet it is still added below, so every position in the range
                                // yields one entry.
                                if (card != null && card.data != null && card.data.live_info != null) {
                                    // The channel path reports room_id as obj_id, while
                                    // buildCardInfo reports live_info.id.
                                    cardInfo.obj_id = String.valueOf(card.data.live_info.room_id);
                                    cardInfo.obj_uid = card.data.live_info.creator != null
                                            ? String.valueOf(card.data.live_info.creator.id) : "0";
                                    // obj_key here is the page title passed in, not the cover's
                                    // tabkey used by buildCardInfo.
                                    cardInfo.obj_key = title;
                                    cardInfo.live_type = card.data.live_info.live_type;
                                    cardInfo.pos = String.valueOf(i);
                                    if (card.cover.tags.posd != null) {
                                        cardInfo.is_text = card.cover.tags.posd.text;
                                    } else {
                                        // Channel events send an empty is_text when there is no
                                        // posd tag; buildCardInfo leaves it null instead.
                                        cardInfo.is_text = "";
                                    }
                                    cardInfo.page = String.valueOf(card.page);
                                    cardInfo.token = card.data.live_info.token;
                                    // Show events always send an empty card_token.
                                    cardInfo.card_token = "";
                                    cardInfo.distance = card.data.live_info.distance;
                                }
                                track.infos.add(cardInfo);
                            }
                            // The whole visible range goes out as a single event.
                            TrackDispatcher.track(track);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Track fm hall page card show (recommendation list).
     */
    public static void trackHallCardsShow(int first, final int last, final String tabKey,
                                           final String title, final FmHallMainAdapter adapter) {
        Observable
                .just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object id) {
                        sendHallCardsShow((Integer) id);
                    }

                    private void sendHallCardsShow(Integer id) {
                        try {
                            TrackRecCardShow track = new TrackRecCardShow();
                            track.tab_key = tabKey;
                            track.infos = new ArrayList<TrackRecCardShow.Info>();
                            HomeRecCard card = null;
                            for (int i = first; i <= last && i < adapter.getData().size(); i++) {
                                card = adapter.getData().get(i);
                                // Style 25: one card holding a list of stations
                                if (card.cover.style == 25) {
                                    // pos for each station is its index inside the card, not the
                                    // adapter position, so a style-25 card at position 2 holding 3
                                    // stations adds entries with pos 0, 1 and 2.
                                    if (!CollectionUtils.isEmpty(card.data.fms)) {
                                        for (int j = 0; j < card.data.fms.size(); j++) {
                                            track.infos.add(buildCardInfo(card.data.fms.get(j), j));
                                        }
                                    }
                                } else if (card.cover.style == 28) {
                                    // Style 28: a single card
                                    track.infos.add(buildCardInfo(card, i));
                                }
                            }
                            TrackDispatcher.track(track);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Build TrackRecCardShow.Info from HomeRecCard (shared logic for trackHallCardsShow).
     */
    private static TrackRecCardShow.Info buildCardInfo(HomeRecCard card, int position) {
        // pos and card_token are set even for a null card; every other field is filled only when
        // its source object is present.
        TrackRecCardShow.Info cardInfo = new TrackRecCardShow.Info();
        cardInfo.pos = String.valueOf(position);
        cardInfo.card_token = "";
        if (card != null && card.cover != null) {
            cardInfo.obj_type = String.valueOf(card.cover.style);
        }
        if (card != null) {
            // page is copied for any non-null card, before the live_info check.
            cardInfo.page = String.valueOf(card.page);
            if (card.data != null && card.data.live_info != null) {
                cardInfo.obj_id = String.valueOf(card.data.live_info.id);
                cardInfo.token = card.data.live_info.token;
                cardInfo.distance = card.data.live_info.distance;
                cardInfo.obj_uid = card.data.live_info.creator != null
                        ? String.valueOf(card.data.live_info.creator.id) : "0";
                cardInfo.live_type = card.data.live_info.live_type;
            }
            if (card.cover != null) {
                // obj_key comes from the cover's own tabkey.
                cardInfo.obj_key = card.cover.tabkey;
                if (card.cover.tags != null && card.cover.tags.posd != null) {
                    cardInfo.is_text = card.cover.tags.posd.text;
                }
            }
        }
        return cardInfo;
    }

    /**
     * Track card click (hall/channel card item click).
     */
    public static void trackCardClick(String tabKey, HomeRecCard card, int position) {
        // Unlike the show events, the click event is built and dispatched on the caller's thread.
        TrackRecCardClick trackRecCardClick = new TrackRecCardClick();
        trackRecCardClick.tab_key = tabKey;
        trackRecCardClick.pos = String.valueOf(position);
        if (card != null) {
            if (card.cover != null) {
                trackRecCardClick.obj_type = String.valueOf(card.cover.style);
                trackRecCardClick.title = card.cover.title;
                trackRecCardClick.obj_key = card.cover.tabkey;
            }
            if (card.data != null && card.data.live_info != null) {
                trackRecCardClick.obj_id = String.valueOf(card.data.live_info.id);
                // Both token and card_token are taken from card.data.token, not from
                // live_info.token as in the show events.
                trackRecCardClick.token = card.data.token;
                trackRecCardClick.card_token = card.data.token;
                // Without a creator, obj_uid stays unset, whereas the show events send "0".
                if (card.data.live_info.creator != null) {
                    trackRecCardClick.obj_uid = String.valueOf(card.data.live_info.creator.id);
                }
            }
        }
        TrackDispatcher.track(trackRecCardClick);
    }

    /**
     * Track fm play action.
     */
    public static void trackRadioFmPlay(String liveId, String liveUid, String action) {
        // The values are copied as given and sent on the caller's thread.
        TrackRadioFmPlay trackRadioFmPlay = new TrackRadioFmPlay();
        trackRadioFmPlay.live_id = liveId;
        trackRadioFmPlay.live_uid = liveUid;
        trackRadioFmPlay.action = action;
        TrackDispatcher.track(trackRadioFmPlay);
    }
}
