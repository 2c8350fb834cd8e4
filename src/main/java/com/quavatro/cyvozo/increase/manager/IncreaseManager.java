package com.quavatro.cyvozo.increase.manager;

import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;
import com.quavatro.cyvozo.increase.user.link.StartupLinkHandler;
import com.quavatro.cyvozo.increase.user.singlecard.SingleCardHandler;
import com.quavatro.cyvozo.increase.user.taskcenter.TaskStatusChangeListener;
import com.wellara.conn.core.msgcenter.MsgObserver;
import com.wellara.conn.session.DownlinkCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The user's growth messages from the message server (the startup link, the recommended anchor
 * card, task changes): while started, each entry of a message's "ms" list goes to the handler
 * of its "tp".
 */
public class IncreaseManager {

    private static final IncreaseManager INSTANCE = new IncreaseManager(Arrays.asList(
            new StartupLinkHandler(), new SingleCardHandler(), new TaskStatusChangeListener()));

    private final List<? extends BaseIncreaseHandler<?>> handlers;
    private final MsgObserver observer = this::dispatch;
    private boolean started;

    protected IncreaseManager(List<? extends BaseIncreaseHandler<?>> handlers) {
        this.handlers = handlers;
    }

    public static IncreaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            DownlinkCenter.getInstance().addObserver(observer);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            DownlinkCenter.getInstance().removeObserver(observer);
        }
    }

    private void dispatch(JSONObject message) {
        JSONArray entries = message == null ? null : message.optJSONArray("ms");
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            for (BaseIncreaseHandler<?> handler : handlers) {
                if (handler.handle(entry)) {
                    break;
                }
            }
        }
    }
}
