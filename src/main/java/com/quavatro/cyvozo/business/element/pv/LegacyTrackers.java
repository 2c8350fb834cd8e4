package com.quavatro.cyvozo.business.element.pv;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.g.Rc4Util;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverElement;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicAppGrab;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFollowDislikeShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackOperCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardDislikeShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardPress;

import java.util.ArrayList;

@Deprecated
public final class LegacyTrackers implements ProguardKeep {
    public static final int ROOM_MAX_POSITION = 100;

    private LegacyTrackers() {
    }

    public static void sendCardClickLog(String tabKey, HomeRecCard card) {
        sendCardClickLog(tabKey, card, "");
    }

    public static void sendCardClickLog(String tabKey, HomeRecCard card, String obj_id) {
        TrackRecCardClick trackRecCardClick = getTrackRecCardClick(tabKey, card, obj_id);
        if (trackRecCardClick != null) {
            TrackDispatcher.track(trackRecCardClick);
        }
    }

    public static TrackRecCardClick getTrackRecCardClick(String tab_key, HomeRecCard card, String obj_id) {
        if (card == null || card.cover == null) {
            return null;
        }

        TrackRecCardClick trackRecCardClick = new TrackRecCardClick();
        trackRecCardClick.tab_key = tab_key;
        trackRecCardClick.pos = String.valueOf(card.position);
        if (card.data != null) {
            trackRecCardClick.card_token = card.data.token;
        }
        int style = card.cover.style;
        trackRecCardClick.obj_type = String.valueOf(style);
        switch (style) {
            case 1:
            case 2:
            case 17:
                if (card.data != null && card.data.live_info != null) {
                    LiveModel live = card.data.live_info;
                    trackRecCardClick.obj_id = live.id;
                    trackRecCardClick.token = live.token;
                    if (live.creator != null) {
                        trackRecCardClick.obj_uid = String.valueOf(live.creator.id);
                    }
                }
                break;
            case 3:
                if (card.data != null && card.data.channel != null) {
                    trackRecCardClick.obj_key = card.data.channel.tab_key;
                    trackRecCardClick.token = card.data.token;
                }
                break;
            case 4:
                if (card.data != null && card.data.channel != null) {
                    trackRecCardClick.obj_key = card.data.channel.tab_key;
                    trackRecCardClick.token = card.data.token;

                    setClickChannelCard(trackRecCardClick, card.data.channel.cards);
                }
                break;
            case 5:
                if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker)) {
                    trackRecCardClick.token = card.data.token;
                    TickerModel tickerModel = card.data.ticker.get(0);
                    if (tickerModel != null) {
                        trackRecCardClick.obj_id = tickerModel.link;
                    }
                }
                break;
            case 6:
                trackRecCardClick.obj_id = obj_id;

                if (card.data != null) {
                    trackRecCardClick.token = card.data.token;
                }
                break;
            default:
                return trackRecCardClick;
        }

        if (style == 5 || style == 2 || style == 3) {
            ArrayList<CoverElement> elements = card.cover.elements;
            if (!CollectionUtils.isEmpty(elements)) {
                CoverElement coverElement = elements.get(0);
                if (coverElement != null && !TextUtils.isEmpty(coverElement.text)) {
                    trackRecCardClick.title = coverElement.text;
                }
            }

        }

        return trackRecCardClick;
    }

    private static void setClickChannelCard(TrackRecCardClick trackRecCardClick, ArrayList<LiveModel> cards) {
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        LiveModel live = cards.get(0);
        if (live == null) {
            return;
        }

        trackRecCardClick.obj_id = live.id;

        if (live.creator == null) {
            return;
        }

        trackRecCardClick.obj_uid = String.valueOf(live.creator.id);
    }

    /**
     * 发送关注行为log
     */
    public static void sendFollowAction(int followUid,
                                        String from,
                                        String action,
                                        String id,
                                        String type,
                                        String actionscr,
                                        String page) {
        sendFollowAction(followUid, from, action, id, type, actionscr, page, "");
    }

    public static void sendFollowAction(int followUid,
                                        String from,
                                        String action,
                                        String id,
                                        String type,
                                        String actionscr,
                                        String page, String subtype) {
        TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
        trackFollowUserAction.action = action;
        trackFollowUserAction.follow_uid = String.valueOf(followUid);
        trackFollowUserAction.obj_id = id;
        trackFollowUserAction.role = actionscr;
        trackFollowUserAction.obj_type = type;
        trackFollowUserAction.pos = page;

        if ("srh_wh".equalsIgnoreCase(from)) {
            trackFollowUserAction.pos = "wh";
            trackFollowUserAction.obj_type = "srh";
        } else if ("result_otheruc".equalsIgnoreCase(from)) {
            trackFollowUserAction.pos = "result_otheruc";
            trackFollowUserAction.obj_type = "srh";
        } else if ("srh_rec".equalsIgnoreCase(from)) {
            trackFollowUserAction.pos = "list";
            trackFollowUserAction.obj_type = "srh";
        } else if ("mess".equalsIgnoreCase(from) || "mess_list".equalsIgnoreCase(from)) {
            trackFollowUserAction.obj_type = "mess";
        } else if ("1".equalsIgnoreCase(type)) {
            if (StringUtils.isEmpty(subtype)) {
                trackFollowUserAction.obj_type = "live";
            } else {
                if (subtype.equals("friendlive")) {
                    trackFollowUserAction.obj_type = "mlive";
                } else if (subtype.equals("normal_live")) {
                    trackFollowUserAction.obj_type = "live";
                } else {
                    trackFollowUserAction.obj_type = subtype;
                }
            }
        } else if ("2".equalsIgnoreCase(type)) {
            trackFollowUserAction.obj_type = "record";
        } else if ("feed".equalsIgnoreCase(type)) {
            trackFollowUserAction.obj_type = "feed";
        } else if ("4".equalsIgnoreCase(page)) {
            trackFollowUserAction.obj_type = "game_guide";
        } else if ("friendlive".equals(subtype)) {
            trackFollowUserAction.obj_type = "mlive";
        } else if ("otheruc".equalsIgnoreCase(from)) {
            trackFollowUserAction.obj_type = "otheruc";
        }

        TrackDispatcher.track(trackFollowUserAction);
    }

    public static void sendFollowActionNew(int followUid,
                                           String action,
                                           String objid,
                                           String objtype,
                                           String role,
                                           String page) {
        sendFollowActionNew(followUid, action, objid, objtype, role, page, null);
    }

    /**
     * 发送关注行为log
     */
    public static void sendFollowActionNew(int followUid,
                                           String action,
                                           String objid,
                                           String objtype,
                                           String role,
                                           String page,
                                           String token) {
        TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
        trackFollowUserAction.action = action;
        trackFollowUserAction.follow_uid = String.valueOf(followUid);
        trackFollowUserAction.obj_type = objtype;
        trackFollowUserAction.obj_id = objid;
        trackFollowUserAction.role = role;
        trackFollowUserAction.pos = page;

        if (null != token) {
            trackFollowUserAction.token = token;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("sendFollowActionNew() trackFollowUserAction=%s", JsonUtils.toJson(trackFollowUserAction));
        }

        TrackDispatcher.track(trackFollowUserAction);
    }


    // 推送开关统计
    public static void sendPushSwitchLog(boolean flag) {
    }


    public static void sendPackagesCommonLog(String status, String packages) {
        String rc4Key = "YOUR_RC4_KEY";
        // Encrypt the package list before reporting it
        String rc4Encrypt = Rc4Util.rc4EncryptHex(packages, rc4Key);
        packages = RsaUtil.unshiftLetters(rc4Encrypt);

        TrackBasicAppGrab trackBasicAppGrab = new TrackBasicAppGrab();
        trackBasicAppGrab.status = status;
        trackBasicAppGrab.list = packages;

        TrackDispatcher.track(trackBasicAppGrab);
    }

    public static void sendRecCardPressLog(String tab_key, String pos) {
        TrackRecCardPress trackRecCardPress = new TrackRecCardPress();
        trackRecCardPress.tab_key = tab_key;
        trackRecCardPress.pos = pos;

        TrackDispatcher.track(trackRecCardPress);
    }

    public static void sendRecCardDislikePv(String tab_key, String live_id, String live_uid, String pos, String token) {
        TrackRecCardDislikeShow item = new TrackRecCardDislikeShow();
        item.tab_key = tab_key;
        item.live_id = live_id;
        item.live_uid = live_uid;
        item.pos = pos;
        item.token = token;

        TrackDispatcher.track(item);
    }

    public static void sendFollowDislikePv(String dislike, String live_id, String live_uid, String pos, String token) {
        TrackHallFollowDislikeShow item = new TrackHallFollowDislikeShow();
        item.dislike = dislike;
        item.live_id = live_id;
        item.live_uid = live_uid;
        item.pos = pos;
        item.token = token;

        TrackDispatcher.track(item);
    }

    public static void sendOperCardClickLog(String tabKey, HomeRecCard card) {
        if (card == null || card.cover == null) {
            return;
        }

        TrackOperCardClick trackOperCardClick = new TrackOperCardClick();
        trackOperCardClick.tab_key = tabKey;
        trackOperCardClick.pos = String.valueOf(card.position);
        if (card.cover.tags != null
                && card.cover.tags.posa != null) {
            CoverTag.PosATag coverElement = card.cover.tags.posa;
            trackOperCardClick.title = coverElement.text;
        }
        int style = card.cover.style;
        trackOperCardClick.obj_type = String.valueOf(style);
        switch (style) {
            case 1:
            case 2:
                if (card.data != null && card.data.live_info != null) {
                    LiveModel live = card.data.live_info;
                    trackOperCardClick.obj_id = live.id;
                    trackOperCardClick.token = live.token;
                    if (live.creator != null) {
                        trackOperCardClick.obj_uid = String.valueOf(live.creator.id);
                    }
                }
                break;
            case 3:
                if (card.data != null && card.data.channel != null) {
                    trackOperCardClick.token = card.data.token;
                    trackOperCardClick.obj_key = card.data.channel.tab_key;
                }
                break;
            case 4:
                if (card.data != null && card.data.channel != null) {
                    trackOperCardClick.token = card.data.token;
                    trackOperCardClick.obj_key = card.data.channel.tab_key;

                    ArrayList<LiveModel> cards = card.data.channel.cards;
                    if (CollectionUtils.isEmpty(cards)) {
                        break;
                    }

                    LiveModel live = cards.get(0);
                    if (live == null) {
                        break;
                    }

                    trackOperCardClick.obj_id = live.id;

                    if (live.creator != null) {
                        trackOperCardClick.obj_uid = String.valueOf(live.creator.id);
                    }
                }
                break;
            case 5:
                if (card.data != null && !CollectionUtils.isEmpty(card.data.ticker)) {
                    trackOperCardClick.token = card.data.token;

                    TickerModel tickerModel = card.data.ticker.get(0);
                    if (tickerModel != null) {
                        trackOperCardClick.obj_id = tickerModel.link;
                    }
                }
                break;
            default:
                break;
        }

        TrackDispatcher.track(trackOperCardClick);
    }
}
