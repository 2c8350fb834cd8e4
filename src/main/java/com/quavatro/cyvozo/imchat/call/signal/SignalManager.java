/*
 * Filters the downlink JSON stream for social signals and turns call messages into app actions.
 * register and unregister add and remove the singleton's observer on DownlinkCenter.
 * dispatchMessage keeps only envelopes whose "b" object has ev equal to s.social, then walks the
 * "ms" array. It forwards vc_status entries to CallLauncher and posts vc_msglock entries as
 * MsgLockEvent.
 */
package com.quavatro.cyvozo.imchat.call.signal;

import android.text.TextUtils;

import com.wellara.conn.core.msgcenter.MsgObserver;
import com.wellara.conn.session.DownlinkCenter;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.imchat.call.event.MsgLockEvent;
import com.quavatro.cyvozo.imchat.call.net.socket.ChatRelation;
import com.quavatro.cyvozo.imchat.call.service.CallLauncher;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignalManager extends Observable {
    /**
     * Created once in the constructor and reused, so unregister removes the same reference that
     * register added.
     */
    private MsgObserver listener;

    private SignalManager() {
        listener = this:: dispatchMessage;
    }

    private void dispatchMessage(JSONObject data) {
        if (!isSocialEvent(data)) return;
        int userid = data.optInt("userid");
        JSONArray array = data.optJSONArray("ms");
        if (array == null) return;
        // Each entry is handled on its own, and null entries or unknown tp values are skipped
        // without stopping the loop. userid comes from the envelope and defaults to 0 when it is
        // absent.
        for (int i = 0; i < array.length(); i++) {
            JSONObject message = array.optJSONObject(i);
            if (message == null) continue;
            String tp = message.optString("tp");
            if ("vc_status".equals(tp)) {
                IKLog.info("paidvoice", "vc_status:" + message.toString());
                CallLauncher.sendStatusChange(message.optInt("status"),message.optString("c"));
            } else if ("vc_msglock".equals(tp)) {
                IKLog.info("paidvoice", "vc_msglock:" + message.toString());
                EventBus.getDefault().post(new MsgLockEvent(userid, new ChatRelation(message)));
            }
        }
    }

    public void register() {
        DownlinkCenter.getInstance().addObserver(listener);
    }

    public void unregister() {
        DownlinkCenter.getInstance().removeObserver(listener);
    }

    public static SignalManager getInstance() {
        return SignalManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    private static class SignalManagerHolder {
        private static final SignalManager INSTANCE = new SignalManager();
    }

    private boolean isSocialEvent(JSONObject body) {
        // A missing "b" object maps to an empty string, so that message fails the check instead of
        // throwing.
        return TextUtils.equals("s.social", Optional.ofNullable(body.optJSONObject("b")).map(flag -> getEventName(flag)).orElse(""));
    }

    private static String getEventName(JSONObject data) {
        return data.optString("ev");
    }
}
