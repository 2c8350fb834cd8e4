package com.wellara.conn.core.msgcenter;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Receives each downlink JSON object that a MsgCenter dispatches.
 */
public interface MsgObserver extends Observer {

    void onNewMsg(JSONObject json);

    @Override
    default void update(Observable o, Object arg) {
        onNewMsg((JSONObject) arg);
    }
}
