/*
 * Turns hall events into tracking beans and sends each one through TrackDispatcher.track. Most
 * methods copy their arguments into a single bean. The two card-exposure methods walk a list of
 * HomeRecCard and add one Info per card, choosing which fields to fill from cover.style. A null or
 * empty list sends nothing, and null cards or cards without a cover are skipped. The operator-card
 * report numbers positions by order in the list it builds; the recommendation report uses each
 * card's own position and page and can expand one card into many entries.
 */
package com.quavatro.cyvozo.business.hall.track;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.friend.tab.entity.HallPublicLiveEntity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallChannel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMain;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabRefresh;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallViewHistory;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackOperCardShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardShow;

import java.util.ArrayList;
import java.util.List;

public class HallTrackReporter {

    /**
     * 点击首页频道
     *
     * @param pos     点击位置
     * @param tab_key 频道id
     * @param enter   频道类型
     */
    public static void reportChannel(int pos, String tab_key, String enter) {
        TrackHallChannel track_bean = new TrackHallChannel();
        track_bean.pos = String.valueOf(pos);
        track_bean.tab_key = tab_key;
        track_bean.enter = enter;
        TrackDispatcher.track(track_bean);
    }

    /**
     * 运营推荐位卡片曝光
     *
     * @param tab_key 页面 key
     */
    public static void reportOperCardShow(List<HomeRecCard> list, long record, String tab_key) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        TrackOperCardShow trackOperCardShow = new TrackOperCardShow();
        trackOperCardShow.duration_ms = String.valueOf(record);
        trackOperCardShow.page_key = tab_key;
        ArrayList<TrackOperCardShow.Info> listInfo = new ArrayList<>();
        // The list is attached before it is filled, so the entries added below are included when
        // the bean is sent.
        trackOperCardShow.infos = listInfo;

        for (HomeRecCard card : list) {
            if (card == null || card.cover == null) {
                continue;
            }
            TrackOperCardShow.Info info = new TrackOperCardShow.Info();
            int style = card.cover.style;
            info.obj_type = String.valueOf(card.cover.style);
            // Positions are 1-based and count only the cards that are kept. If the second card is
            // skipped, the third card gets pos "2".
            info.pos = String.valueOf(listInfo.size() + 1);
            if (card.data != null) {
                info.card_token = card.data.token;
            }
            // Styles 1 and 2 read live_info, style 3 reads the channel, style 4 reads the channel
            // plus its first live, and style 5 reads the first ticker. Any other style keeps only
            // obj_type, pos and card_token.
            switch (style) {
                case 1:
                case 2:
                    if (card.data == null || card.data.live_info == null) {
                        break;
                    }
                    LiveModel model = card.data.live_info;
                    info.obj_id = model.id;
                    info.token = model.token;
                    // An empty live_type is reported as "live". A room that
                    // LiveTypeUtils.isSpecialRoom accepts is reported as "radio", which overrides
                    // the type.
                    if (TextUtils.isEmpty(model.live_type)) {
                        info.live_type = "live";
                    } else {
                        info.live_type = model.live_type;
                    }
                    if (LiveTypeUtils.isSpecialRoom(model)) {
                        info.live_type = "radio";
                    }
                    if (model.creator != null) {
                        info.obj_uid = String.valueOf(model.creator.id);
                    }
                    break;
                case 3:
                    if (card.data == null || card.data.channel == null) {
                        break;
                    }
                    info.token = card.data.token;
                    info.obj_key = card.data.channel.tab_key;
                    break;
                case 4:
                    if (card.data == null || card.data.channel == null) {
                        break;
                    }
                    info.token = card.data.token;
                    info.obj_key = card.data.channel.tab_key;
                    ArrayList<LiveModel> cards = card.data.channel.cards;
                    if (CollectionUtils.isEmpty(cards)) {
                        break;
                    }
                    LiveModel liveModel = cards.get(0);
                    if (liveModel == null) {
                        break;
                    }
                    info.obj_id = liveModel.id;
                    // Without a creator, the entry keeps token, obj_key and obj_id but gets no
                    // live_type or obj_uid.
                    if (liveModel.creator == null) {
                        break;
                    }
                    if (TextUtils.isEmpty(liveModel.live_type)) {
                        info.live_type = "live";
                    } else {
                        info.live_type = liveModel.live_type;
                    }
                    if (LiveTypeUtils.isSpecialRoom(liveModel)) {
                        info.live_type = "radio";
                    }
                    info.obj_uid = String.valueOf(liveModel.creator.id);
                    break;
                case 5:
                    if (card.data == null || CollectionUtils.isEmpty(card.data.ticker)) {
                        break;
                    }
                    info.token = card.data.token;
                    TickerModel tickerModel = card.data.ticker.get(0);
                    if (tickerModel != null) {
                        // The first ticker's link is sent as obj_id; later tickers are ignored.
                        info.obj_id = tickerModel.link;
                    }
                    break;


                default:
                    break;

            }
            // Every card that has a cover is added, even when a break above left most of its
            // fields unset.
            listInfo.add(info);
        }
        TrackDispatcher.track(trackOperCardShow);
    }

    /**
     * 进入首页大厅
     */
    public static void reportHallMain() {
        TrackHallMain track_bean = new TrackHallMain();
        TrackDispatcher.track(track_bean);
    }

    /**
     * 频道刷新
     *
     * @param tab_key   频道id
     * @param load_type 刷新方式
     */
    public static void reportTabRefresh(String tab_key, String load_type) {
        TrackHallTabRefresh track_bean = new TrackHallTabRefresh();
        track_bean.tab_key = tab_key;
        track_bean.load_type = load_type;
        TrackDispatcher.track(track_bean);
    }

    /**
     * 卡片曝光
     */
    public static void reportRecCardShow(ArrayList<HomeRecCard> list, long record, String tab_key, String city) {

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        TrackRecCardShow track_bean = new TrackRecCardShow();
        track_bean.duration_ms = String.valueOf(record);
        track_bean.tab_key = tab_key;
        track_bean.city = city;

        ArrayList<TrackRecCardShow.Info> listInfo = new ArrayList<>();
        for (HomeRecCard card : list) {
            if (card == null || card.cover == null) {
                continue;
            }
            TrackRecCardShow.Info info = new TrackRecCardShow.Info();
            int style = card.cover.style;
            info.obj_type = String.valueOf(card.cover.style);
            // Unlike the operator report, pos and page come from the card itself, not from its
            // order in the list.
            info.pos = String.valueOf(card.position);
            info.page = String.valueOf(card.page);
            // Online-user text is sent only for this one tab key.
            if ("1C2076736E3D02B6".equals(tab_key) && card.data != null && card.data.live_info != null) {
                info.online_users = card.data.live_info.real_number_text;
            }
            // Style 9 is reported with obj_type "5", while the style variable still holds 9 for
            // the branches below.
            if (card.cover.style == 9) {
                info.obj_type = "5";
            }
            // 样式 12、15 的卡片不上报
            if (style == 12 || style == 15) {
                continue;
            }

            if (card.data != null) {
                info.card_token = card.data.token;
            }
            // is_text defaults to "0"; only styles 1 and 2 replace it, with the posd tag text.
            info.is_text = "0";
            if (style == 9) {
                // Style 9 sends a fixed obj_id and no live fields.
                info.obj_id = "fortune_list";
            } else if (style == 24) {
                // 每个直播各上报一条
                if (card.data != null && card.data.infos != null) {
                    // Each live gets its own info, copied from the card-level fields.
                    for (HallPublicLiveEntity liveEntity : card.data.infos) {
                        // A null live_info skips only that live. Each entry takes the live's id,
                        // the creator id or "", and the raw live_type, without the normalization
                        // used for styles 1, 2 and 4.
                        LiveModel model = liveEntity.live_info;
                        if (model == null) {
                            continue;
                        }

                        TrackRecCardShow.Info liveInfo = new TrackRecCardShow.Info();
                        liveInfo.obj_type = info.obj_type;
                        liveInfo.pos = info.pos;
                        liveInfo.page = info.page;
                        liveInfo.online_users = info.online_users;
                        liveInfo.card_token = info.card_token;
                        liveInfo.is_text = info.is_text;
                        liveInfo.obj_id = model.id;
                        if (model.creator != null) {
                            liveInfo.obj_uid = String.valueOf(model.creator.id);
                        } else {
                            liveInfo.obj_uid = "";
                        }
                        liveInfo.live_type = model.live_type;
                        listInfo.add(liveInfo);
                    }

                }

                // The style-24 card itself is never added, only its per-live entries. A card with
                // no lives therefore contributes nothing.
                continue;
            } else {
                switch (style) {
                    case 1:
                    case 2:
                        if (card.cover.tags != null && card.cover.tags.posd != null && !TextUtils.isEmpty(card.cover.tags.posd.text)) {
                            info.is_text = card.cover.tags.posd.text;
                        }
                        if (card.data == null || card.data.live_info == null) {
                            break;
                        }
                        LiveModel model = card.data.live_info;
                        info.obj_id = model.id;
                        info.token = model.token;
                        info.distance = model.distance;
                        // Normalization runs in order: an empty type becomes "normal", then an
                        // audio room becomes "audiolive", a make-friend audio room
                        // "audiolive#audiopal", and an audio club "residentlive". Each later match
                        // overwrites the earlier one, so a live that passes all three checks ends
                        // as "residentlive".
                        if (TextUtils.isEmpty(model.live_type)) {
                            info.live_type = "normal";
                        } else {
                            info.live_type = model.live_type;
                        }
                        if (LiveTypeUtils.isAudioRoom(model)) {
                            info.live_type = "audiolive";
                        }
                        if (model.isMakeFriendAudio()) {
                            info.live_type = "audiolive#audiopal";
                        }
                        if (model.isAudioClub()) {
                            info.live_type = "residentlive";
                        }

                        if (model.creator != null) {
                            info.obj_uid = String.valueOf(model.creator.id);
                        }
                        break;
                    case 3:

                        if (card.data == null || card.data.channel == null) {
                            break;
                        }
                        // Style 3 sends only the channel tab key, while the operator report also
                        // sends the token.
                        info.obj_key = card.data.channel.tab_key;
                        break;

                    case 4:
                        if (card.data == null || card.data.channel == null) {
                            break;
                        }
                        info.obj_key = card.data.channel.tab_key;
                        ArrayList<LiveModel> cards = card.data.channel.cards;
                        if (CollectionUtils.isEmpty(cards)) {
                            break;
                        }
                        LiveModel liveModel = cards.get(0);
                        if (liveModel == null) {
                            break;
                        }
                        info.obj_id = liveModel.id;
                        // As in the operator report, a missing creator leaves live_type and
                        // obj_uid unset but keeps obj_id.
                        if (liveModel.creator == null) {
                            break;
                        }
                        if (TextUtils.isEmpty(liveModel.live_type)) {
                            info.live_type = "normal";
                        } else {
                            info.live_type = liveModel.live_type;
                        }
                        if (LiveTypeUtils.isAudioRoom(liveModel)) {
                            info.live_type = "audiolive";
                        }
                        if (liveModel.isMakeFriendAudio()) {
                            info.live_type = "audiolive#audiopal";
                        }
                        if (liveModel.isAudioClub()) {
                            info.live_type = "residentlive";
                        }
                        info.obj_uid = String.valueOf(liveModel.creator.id);
                        break;
                    case 5:
                        if (card.data == null || CollectionUtils.isEmpty(card.data.ticker)) {
                            break;
                        }
                        TickerModel tickerModel = card.data.ticker.get(0);
                        if (tickerModel != null) {
                            info.obj_id = tickerModel.link;
                        }
                        break;

                    default:
                        break;
                }
            }

            listInfo.add(info);
        }
        // The list is attached after filling, so the bean goes out with every collected entry,
        // which is empty if all cards were skipped.
        track_bean.infos = listInfo;
        TrackDispatcher.track(track_bean);
    }

    /**
     * 频道展示
     *
     * @param tab_key 频道id
     */
    public static void reportTabVisit(String tab_key, String gender, String city, String location) {
        // Only tab_key, city and gender are set on the bean.
        TrackHallTabVisit track_bean = new TrackHallTabVisit();
        track_bean.tab_key = tab_key;
        track_bean.city = city;
        track_bean.gender = gender;
        TrackDispatcher.track(track_bean);
    }


    /**
     * 查看大厅历史
     */
    public static void reportViewHistory() {
        TrackHallViewHistory track_bean = new TrackHallViewHistory();
        TrackDispatcher.track(track_bean);
    }

}
