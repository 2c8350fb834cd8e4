/*
 * Parses room messages for the link feature and forwards them to an EdenLinkHandler. onMessage
 * reads an optional error code and text from the "b" body and shows toasts for the "c.trw" reply.
 * It sends "s.pb" and "s.m" payloads to handleLinkMessages, which walks the "ms" array and
 * dispatches each entry by its "tp" type, deserialising it with JsonUtils into the matching model.
 * While no listener is set, messages are still logged and toasted but nothing is forwarded.
 */
package com.quavatro.cyvozo.business.audio.eden.room.link;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel;
import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class EdenLinkMessageObserver extends RoomEventObserver {
    /**
     * Target for parsed messages; when null, every forward is skipped.
     */
    private EdenLinkHandler listener;

    public void setListener(EdenLinkHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(String method, JSONObject data) {
        IKLog.verbose("EdenLinkMessageObserver", "onMessage: " + data.toString());
        ClubLogger.log("EdenLinkMessageObserver", "Receive::" + data.toString());

        // Parse response error if exists
        int errCode = -1;
        String errMsg = "";
        // errCode stays -1 when there is no "b" object or no "err" key, so neither the 904 branch
        // nor the 0 branch runs.
        JSONObject bodyJO = data.optJSONObject("b");
        if (bodyJO != null) {
            errCode = bodyJO.optInt("err", -1);
            // errMsg is null when "c" is missing, and it is shown as-is in the balance toast.
            errMsg = bodyJO.optString("c", null);
        }

        // Method names are compared case-insensitively; any other method is ignored.
        if ("c.trw".equalsIgnoreCase(method)) {
            ClubLogger.log("EdenLinkMessageObserver", "c.trw response " + errCode + errMsg);
            // 904 means insufficient balance: the server text is shown, then the recharge flow
            // starts when a listener is set, as in the branches below.
            if (errCode == 904) {
                // insufficient balance
                // Need recharge
                ToastUtils.show(errMsg);
                if (listener != null) {
                    listener.onNoMoney();
                }
            } else if (errCode == 0) {
                // A zero error code shows the localized renew-success toast.
                ToastUtils.show(AppContext.getString(R.string.str_eden_renew_success));
            }
        } else if ("s.pb".equalsIgnoreCase(method)) {
            // Both methods carry the same "ms" array format and share one parser.
            handleLinkMessages(data);
        } else if ("s.m".equalsIgnoreCase(method)) {
            handleLinkMessages(data);
        }
    }

    private void handleLinkMessages(JSONObject data) {
        JSONArray jsonArray = data.optJSONArray("ms");
        // A missing or empty "ms" array ends parsing.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        int jsonArrayLength = jsonArray.length();
        for (int i = 0; i < jsonArrayLength; i++) {
            JSONObject msgJsonObj = jsonArray.optJSONObject(i);
            // Non-object entries and entries with an empty type are skipped, so one bad entry does
            // not stop the rest.
            if (msgJsonObj == null) continue;
            String messageType = msgJsonObj.optString("tp");  //消息类型
            if (StringUtils.isEmpty((CharSequence) messageType)) continue;
            // End-of-link messages are only logged; no handler call follows.
            if ("le".equalsIgnoreCase(messageType) ||
                    "link_end".equalsIgnoreCase(messageType)) {
                IKLog.info("EdenLinkMessageObserver 结束上麦变动消息，" +
                        " type : %s json : %s", messageType, msgJsonObj.toString());
            } else if ("toast".equalsIgnoreCase(messageType)) {
                String messageToastText = msgJsonObj.optString("text");
                // Empty toast text shows nothing.
                if (!TextUtils.isEmpty(messageToastText)) {
                    ToastUtils.show(messageToastText);
                }
            } else if ("rhl_u".equalsIgnoreCase(messageType)) {//同步上麦
                IKLog.info("EdenLinkMessageObserver 同步连麦列表及流地址，" +
                        " type : %s json : %s", messageType, msgJsonObj.toString());
                // Each entry is re-serialised and parsed into its model class; EdenLinkManager
                // then posts the result to the main thread.
                if (listener != null) {
                    //同步连麦列表 包含连麦流地址
                    listener.onLinkUpdate(JsonUtils.fromJson(msgJsonObj.toString(), EdenLinkModel.class));
                }
            } else if ("rtime".equalsIgnoreCase(messageType)) {//上麦剩余时间
                IKLog.info("EdenLinkMessageObserver" +
                        "上麦剩余时间，" +
                        " type : %s json : %s", messageType, msgJsonObj.toString());
                if (listener != null) {
                    // The handler ignores a remain_time of zero or less.
                    listener.onRemainTime(JsonUtils.fromJson(msgJsonObj.toString(), SocialLinkRemainTimeMessage.class));
                }
            } else if ("prw".equalsIgnoreCase(messageType)) {//续费提示
                IKLog.info("EdenLinkMessageObserver" +
                        "续费提示，" +
                        " type : %s json : %s", messageType, msgJsonObj.toString());
                if (listener != null) {
                    listener.onCostRemind(JsonUtils.fromJson(msgJsonObj.toString(), SocialLinkCostRemindMessage.class));
                }
            } else if ("homie_muted_user".equalsIgnoreCase(messageType)) {//用户开关静广播
                IKLog.info("EdenLinkMessageObserver " +
                        "用戶静广播，" +
                        " type : %s json : %s", messageType, msgJsonObj.toString());
                if (listener != null) {
                    // In EdenLinkManager, the parsed mute flag sets the left slot's mute state.
                    listener.onMute(JsonUtils.fromJson(msgJsonObj.toString(), SocialMuteMessage.class));
                }
            }
        }
    }
}
