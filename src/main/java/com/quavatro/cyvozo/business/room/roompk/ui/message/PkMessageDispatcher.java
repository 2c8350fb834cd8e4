/*
 * Receives room events through onMessage, keeps only those of type "s.pb", and walks the "ms"
 * array of each one. Every element becomes a typed entity or plain strings according to its "tp"
 * tag, and the result goes to one of two listeners. Invitation, reminder and match-failure tags go
 * to the notice listener. In-match tags such as income, result, streak, ranking, bet and resource
 * go to the event listener, and the start tags go to both. Most deliveries happen on the calling
 * thread, while the occupy-screen tag and the three staged tags are posted to the Android main
 * thread. Tags whose listener is unset are dropped, not queued.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitedFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingRejectEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetRespEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFirstBloodEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKFogEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKIncomeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRStageEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartOccupyScreenEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PkNewFunRemider;
import com.quavatro.cyvozo.business.room.roompk.entity.PkResourceEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddressChangeEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkEventListener;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkNoticeListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 解析Pk消息并将其转发给监听者
 */
public class PkMessageDispatcher extends RoomEventObserver {

    /**
     * Target for in-match events, set through setPkListener. The main-thread notify methods read
     * it again when they run, so the listener present at run time, not at scheduling time, gets
     * those events.
     */
    private PkEventListener pkListener;
    /**
     * Target for the "nft", "opi", "piua" and "pkmf" tags and, together with pkListener, for the
     * start tags. It may stay null, and every branch that uses it tests for that.
     */
    private PkNoticeListener inviteListener;

    public PkMessageDispatcher() {
    }

    public void setPkListener(PkEventListener pkEventListener) {
        // Only this setter routes its argument through PkAssertions.ensureState; setInviteListener
        // stores whatever it gets, including null.
        PkAssertions.ensureState(pkEventListener != null);
        pkListener = pkEventListener;
    }

    public void setInviteListener(PkNoticeListener listener) {
        inviteListener = listener;
    }

    @Override
    public void onMessage(String type, JSONObject jso) {
        // An empty type or a null payload ends handling before any parsing.
        if (StringUtils.isEmpty(type) || jso == null) {
            return;
        }

        JSONObject jsonB = jso.optJSONObject("b");
        int code = -1;
        String callback = null;
        if (jsonB != null) {
            code = jsonB.optInt("err", -1);
            callback = jsonB.optString("c", null);
        }

        // The type comparison ignores case, so "S.PB" also dispatches; every other type is ignored
        // by this class.
        if ("s.pb".equalsIgnoreCase(type)) {
            dispatchMessages(jso);
        }
    }

    private void dispatchMessages(JSONObject jsonObject) {
        // Each payload carries its messages in the "ms" array; a missing or empty array leaves
        // nothing to deliver.
        JSONArray jsonArray = jsonObject.optJSONArray("ms");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        int size = jsonArray.length();
        JSONObject ms = null;

        // Elements are handled in array order, so synchronous listeners see events in the order
        // they appear in the array.
        for (int i = 0; i < size; ++i) {
            ms = jsonArray.optJSONObject(i);
            // Non-object entries are skipped rather than ending the loop, so one bad element does
            // not drop the rest.
            if (ms == null) {
                continue;
            }
            String tp = ms.optString("tp");

            // A missing "tp" reads as an empty string and the element is skipped; tags matched by
            // no branch below fall through without any action.
            if (StringUtils.isEmpty(tp)) {
                continue;
            }
            // Each branch compares "tp" case-insensitively, and most drop the message without
            // parsing when their listener is null.
            if ("nft".equalsIgnoreCase(tp)) {
                IKLog.info("新功能提示  TP_NEW_FUNTION_TIPS : %s", ms.toString());
                if (inviteListener != null) {
                    // The whole element's JSON text is parsed into the entity type; "opi" and
                    // "piua" below use the same approach.
                    PkNewFunRemider object = JsonUtils.fromJson(ms.toString(), PkNewFunRemider.class);
                    inviteListener.onNewFunReminder(object);
                }
            } else if ("opi".equalsIgnoreCase(tp)) {
                IKLog.info("被邀请 TP_INVITED_FRIEND : %s", ms.toString());
                if (inviteListener != null) {
                    InvitedFriendsEntity object = JsonUtils.fromJson(ms.toString(), InvitedFriendsEntity.class);
                    inviteListener.onInvitedFriends(object);
                }
            } else if ("piua".equalsIgnoreCase(tp)) {
                IKLog.info("邀请未获回复 TP_INVITED_FRIEND_REJECT : %s", ms.toString());
                if (inviteListener != null) {
                    InvitingRejectEntity object = JsonUtils.fromJson(ms.toString(), InvitingRejectEntity.class);
                    inviteListener.onInvitingReject(object);
                }
            } else if ("pkmf".equalsIgnoreCase(tp)) {
                IKLog.info("匹配失败 TP_PK_MATCH_FAILED : %s", ms.toString());
                if (inviteListener != null) {
                    // A match failure carries only the text in "c", which goes to onText as a
                    // plain string.
                    String c = ms.optString("c");
                    inviteListener.onText(c);
                }
            } else if ("pkst".equalsIgnoreCase(tp) || "league_start".equalsIgnoreCase(tp)) {
                // Both tags share this handler and the same entity type; "pkdom" further down
                // repeats the same steps.
                PKStartEntity pkStartEntity = JsonUtils.fromJson(ms.toString(), PKStartEntity.class);
                PkAssertions.ensureFormat(pkStartEntity != null,
                        "pkStartEntity must not be null ");
                pkStartEntity = PkAssertions.requireNonNull(pkStartEntity);

                // When the parsed entity is null at this point, the element is skipped and the
                // loop moves on to the next one.
                if (pkStartEntity == null) {
                    continue;
                }
                // The entity is flagged with isFromConn before delivery, and the notice listener
                // receives it before the event listener.
                pkStartEntity.isFromConn = true;
                if (inviteListener != null) {
                    inviteListener.onPkStart(pkStartEntity);
                }
                if (pkListener != null) {
                    pkListener.onStart(pkStartEntity);
                }
            } else if ("pki".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb 收入变化 TP_PK_INCOME : %s", ms.toString());
                if (pkListener != null) {
                    // Income is delivered first, then first blood, and both only when pkListener
                    // is set.
                    PKIncomeEntity object = (PKIncomeEntity) JsonUtils.fromJson(ms.toString(), (Type) PKIncomeEntity.class);
                    // When the bean parse leaves income null or empty, the "income" field is
                    // parsed again as a list of PKReward. If the entity itself is null, both this
                    // step and onIncome are skipped.
                    if(object != null && (object.income == null || object.income.isEmpty())){
                        //如果数据不完整
                        object.income = JsonUtils.parseList(ms.optString("income"), PKReward.class);
                    }
                    if (object != null) {
                        pkListener.onIncome(object);
                    }

                    // First blood sits in a nested "first_blood" object of the same message, and
                    // optString yields its JSON text. It is delivered only when it parses to a
                    // non-null entity, whether or not income was delivered.
                    PKFirstBloodEntity firstBlood = JsonUtils.fromJson(ms.optString("first_blood"), PKFirstBloodEntity.class);
                    if (firstBlood != null) {
                        pkListener.onFirstBlood(firstBlood);
                    }
                }
            } else if ("pkt".equalsIgnoreCase(tp)) {
                IKLog.info("提示 TP_PK_TIP : %s", ms.toString());
                if (pkListener != null) {
                    String c = ms.optString("c");
                    // messageType is the type field re-read from the same message, so it always
                    // holds this message's "pkt" value with its original letter case.
                    String messageType = ms.optString("tp");
                    // The text in "c" is passed together with the tag.
                    pkListener.onMessagePair(c, messageType);
                }
            } else if ("pked".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk结束 TP_PK_EDN : %s", ms.toString());
                if (pkListener != null) {
                    // The end entity and, in the next branch, the push-address entity are each
                    // parsed from the whole element and forwarded as is.
                    PKEndEntity object = JsonUtils.fromJson(ms.toString(), PKEndEntity.class);
                    pkListener.onEnd(object);
                }
            } else if ("vpss".equalsIgnoreCase(tp)) {
                IKLog.info("推流地址切换 TP_PK_VPSS : %s", ms.toString());
                if (pkListener != null) {
                    PushAddressChangeEntity object = JsonUtils.fromJson(ms.toString(), PushAddressChangeEntity.class);
                    pkListener.onPushAddressChange(object);
                }
            } else if ("pkr".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk结果 TP_PKING_RESULT : %s", ms.toString());
                if (pkListener != null) {
                    // A non-null "rank_info" selects the detailed path. Result, countdown, streak
                    // and ranking go to onResultDetail in one call, and the continue skips the
                    // separate onResult, onResultCountdown and onStreak calls below.
                    PKSubRankingMedalEntity leagueRankingInfo = JsonUtils.fromJson(ms.optString("rank_info"), PKSubRankingMedalEntity.class);
                    if (leagueRankingInfo != null) {
                        // The result comes from the nested "result" object, while the countdown
                        // entity is parsed from the whole element.
                        PKResultEntity result = JsonUtils.fromJson(ms.optString("result"), PKResultEntity.class);
                        PKResultCDEntity resultCountdown = JsonUtils.fromJson(ms.toString(), PKResultCDEntity.class);

                        if (resultCountdown != null) {
                            // The countdown text depends on the winner. A winner of 0 picks the
                            // tie string, while a winner of 1, any other non-zero value, or a
                            // missing result picks the penalty string.
                            resultCountdown.message = AppContext.getString((result == null || result.winner != 0) ? R.string.pk_result_countdown_penalty : R.string.pk_result_countdown_tie);
                        }

                        PKStreakEntity streak = JsonUtils.fromJson(ms.optString("streak"), PKStreakEntity.class);
                        // Any of result, countdown or streak may be null here; only the ranking
                        // info has been checked.
                        pkListener.onResultDetail(result, resultCountdown, streak, leagueRankingInfo);
                        continue;
                    }

                    // Without ranking info, three separate calls follow: onResult always,
                    // onResultCountdown only for a non-null countdown, and onStreak only for a
                    // non-null streak.
                    PKResultEntity result = JsonUtils.fromJson(ms.optString("result"), PKResultEntity.class);
                    pkListener.onResult(result);

                    PKResultCDEntity resultCountdown = JsonUtils.fromJson(ms.toString(), PKResultCDEntity.class);
                    if (resultCountdown != null) {
                        // This makes the same tie-or-penalty choice as the detailed path, and the
                        // text is set before the countdown is delivered.
                        resultCountdown.message = (result == null || result.winner != 0) ? AppContext.getString(R.string.pk_result_countdown_penalty) : AppContext.getString(R.string.pk_result_countdown_tie);
                        pkListener.onResultCountdown(resultCountdown);
                    }
                    PKStreakEntity streak = JsonUtils.fromJson(ms.optString("streak"), PKStreakEntity.class);
                    if (streak != null) {
                        pkListener.onStreak(streak);
                    }
                }
            } else if ("pk_round_rank".equalsIgnoreCase(tp)) {
                IKLog.info("当贡献榜发生改变时， 需要推送长链接消息给直播间内的用户：%s", ms.toString());
                if (pkListener != null) {
                    // The ranking list model is parsed from the whole element.
                    PKRankingListModel rankListModel = JsonUtils.fromJson(ms.toString(), PKRankingListModel.class);
                    pkListener.onRankingList(rankListModel);
                }
            } else if ("pk_ratio_req".equalsIgnoreCase(tp)) {
                IKLog.info("邀请对赌：%s", ms.toString());
                if (pkListener != null) {
                    // The bet-invite entity is built directly from fields rather than by JSON
                    // parsing. optInt gives 0 when "timeout" is missing or not numeric.
                    String ratio = ms.optString("ratio");
                    int timeout = ms.optInt("timeout");
                    PKBetInviteEntity rankListModel = new PKBetInviteEntity(ratio, timeout);
                    pkListener.onBetInvite(rankListModel);
                }
            } else if ("pk_ratio_rsp".equalsIgnoreCase(tp)) {
                IKLog.info("邀请答复：%s", ms.toString());
                if (pkListener != null) {
                    // The response pairs the ratio with the answer in "ans".
                    String ratio = ms.optString("ratio");
                    String ans = ms.optString("ans");
                    PKBetRespEntity rankListModel = new PKBetRespEntity(ratio, ans);
                    pkListener.onBetResponse(rankListModel);
                }
            } else if ("pk_ratio_sync".equalsIgnoreCase(tp)) {
                IKLog.info("被邀请者接受邀请后给所有人同步奖池比例：%s", ms.toString());
                if (pkListener != null) {
                    // The synced ratio goes to onMessage as a bare string.
                    String betPercent = ms.optString("ratio");
                    pkListener.onMessage(betPercent);
                }
            } else if ("pk_energy_toast".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb 下发toast内容：%s", ms.toString());
                if (pkListener != null) {
                    // The toast text in "content" goes to onNotice.
                    String content = ms.optString("content");
                    pkListener.onNotice(content);
                }
            } else if ("pk_ratio_default".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk对赌下发默认比率", ms.toString());
                if (pkListener != null) {
                    // The default ratio is forwarded through onWarning.
                    String defaultRatio = ms.optString("ratio");
                    pkListener.onWarning(defaultRatio);
                }
            } else if ("pk_mvp_resource".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk下发惩罚资源", ms.toString());
                if (pkListener != null) {
                    // The resource id and URL are read as two strings and passed as a pair to
                    // onNoticePair.
                    String resouceId = ms.optString("resouce_id");
                    String resourceUrl = ms.optString("resource_url");
                    pkListener.onNoticePair(resouceId, resourceUrl);
                }
            } else if ("pkc".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk连胜", ms.toString());
                if (pkListener != null) {
                    // The streak comes from the nested "streak" object and is forwarded to
                    // onStreak as parsed.
                    PKStreakEntity pkStreakEntity = JsonUtils.fromJson(ms.optString("streak"), PKStreakEntity.class);
                    pkListener.onStreak(pkStreakEntity);
                }
            } else if ("c_pkrevengews".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk复仇邀请", ms.toString());
                if (pkListener != null) {
                    // The revenge confirmation is read from the nested "info" object, and only a
                    // non-null result reaches onRevengeConfirm.
                    RevengetConfirm revengeConfirm = JsonUtils.fromJson(ms.optString("info"), RevengetConfirm.class);
                    PkAssertions.ensureState(revengeConfirm != null);
                    if (revengeConfirm != null) {
                        pkListener.onRevengeConfirm(revengeConfirm);
                    }
                }
            } else if ("pkrs".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk复仇入口", ms.toString());
                if (pkListener != null) {
                    String c = ms.optString("c");
                    PkAssertions.ensureState(c != null);
                    // Only non-empty text in "c" reaches onError; an absent key reads as empty and
                    // is dropped.
                    if (!TextUtils.isEmpty(c)) {
                        pkListener.onError(c);
                    }
                }
            } else if ("pkrws".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk胜方资源", ms.toString());
                if (pkListener != null) {
                    // The resource entity is parsed from the whole element.
                    PkResourceEntity res = JsonUtils.fromJson(ms.toString(), PkResourceEntity.class);
                    pkListener.onResource(res);
                }
            } else if ("occupy_screen".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb pk霸屏时刻到来", ms.toString());
                PkAssertions.ensureState(pkListener != null);
                PkAssertions.ensureState(ms != null);
                if (pkListener != null) {
                    PKStartOccupyScreenEntity entity = JsonUtils.fromJson(ms.toString(), PKStartOccupyScreenEntity.class);
                    PkAssertions.ensureState(entity != null);
                    if (entity != null) {
                        // Delivery is posted to the Android main thread through a new worker from
                        // AndroidSchedulers. onStartOccupyScreen therefore runs later, possibly
                        // after this loop has finished, and not on the calling thread.
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyOccupyScreen(entity));
                    }
                }
            } else if ("pkdom".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb 开启三局两胜玩法霸屏阶段", ms.toString());
                // "pkdom" is handled like "pkst": parse, skip on null, set isFromConn, then notify
                // the notice listener before the event listener.
                PKStartEntity pkStartEntity = JsonUtils.fromJson(ms.toString(), PKStartEntity.class);
                PkAssertions.ensureFormat(pkStartEntity != null,
                        "pkStartEntity must not be null ");
                pkStartEntity = PkAssertions.requireNonNull(pkStartEntity);
                if (pkStartEntity == null) {
                    continue;
                }
                pkStartEntity.isFromConn = true;
                if (inviteListener != null) {
                    inviteListener.onPkStart(pkStartEntity);
                }
                if (pkListener != null) {
                    pkListener.onStart(pkStartEntity);
                }
            } else if ("pkfog".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb 开启三局两胜玩法迷雾阶段", ms.toString());
                // Stage tags are parsed even when no listener is set; the listener test happens on
                // the main thread inside the notify method.
                PKFogEntity fogEntity = JsonUtils.fromJson(ms.toString(), PKFogEntity.class);
                AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyFogStage(fogEntity));
            } else if ("pkkill".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb 开启三局两胜玩法斩杀阶段", ms.toString());
                // "pkkill" reuses PKFogEntity and is delivered through onFogClosed instead of
                // onFog.
                PKFogEntity fogEntity = JsonUtils.fromJson(ms.toString(), PKFogEntity.class);
                AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyKillStage(fogEntity));
            } else if ("pkr_stage".equalsIgnoreCase(tp)) {
                IKLog.info("lzbb 开启三局两胜玩法战局结果", ms.toString());
                PKRStageEntity pkrStageEntity = JsonUtils.fromJson(ms.toString(), PKRStageEntity.class);
                // The stage result is posted the same way and reaches onStage on the main thread.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyStageResult(pkrStageEntity));
            }
        }
    }

    /**
     * Runs on the main thread and is scheduled only after the dispatch branch has found a non-null
     * entity.
     */
    private void notifyOccupyScreen(PKStartOccupyScreenEntity entity) {
        pkListener.onStartOccupyScreen(entity);
    }

    /**
     * These notify methods read pkListener when they run, so a listener replaced or cleared after
     * scheduling decides whether and where delivery happens.
     */
    private void notifyFogStage(PKFogEntity entity) {
        if (pkListener != null) pkListener.onFog(entity);
    }

    private void notifyKillStage(PKFogEntity entity) {
        if (pkListener != null) pkListener.onFogClosed(entity);
    }

    private void notifyStageResult(PKRStageEntity entity) {
        if (pkListener != null) pkListener.onStage(entity);
    }
}
