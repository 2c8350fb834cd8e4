/*
 * Parses the text of received protocol messages as JSON and hands each accepted object to
 * registered MsgObserver instances through a java.util.Observable. dispatchFiltered applies the
 * caller's condition to each parsed object before notifying. dispatchMessage passes a condition
 * that accepts everything.
 */
package com.wellara.conn.core.msgcenter;

import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

import java.util.Observable;

import org.json.JSONObject;

import xin.banana.function.Condition;

// 负责消息的分发
public class MsgCenter {

    private final MsgObservable observers = new MsgObservable();

    /**
     * 将业务方的监听器添加进来
     */
    public void addObserver(MsgObserver observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(MsgObserver observer) {
        observers.deleteObserver(observer);
    }

    /**
     * 将接收到的消息过滤后分发，只将满足条件的消息分发到observe中
     */
    public final void dispatchFiltered(InkeProtocol msg, Condition<JSONObject> f) {
        Utils2.parseJson(msg.text, abc -> {
            boolean dispatch = f.test(abc);
            if (dispatch) {
                notifyMessage(abc);
            } else {
                Logger.logInfo("MsgCenter", "发现gid不一致的消息");
            }
        });
    }


    public final void dispatchMessage(InkeProtocol msg) {
        dispatchFiltered(msg, MsgCenter::alwaysAccept);
    }

    protected void notifyMessage(JSONObject json) {
        // Observable only notifies after setChanged, and notifyObservers clears the flag, so each
        // message needs its own setChanged call.
        observers.setChanged();
        observers.notifyObservers(json);
    }

    private static boolean alwaysAccept(JSONObject ignore) {
        return true;
    }


    /**
     * Observable.setChanged is protected, and this public override lets MsgCenter call it on the
     * field.
     */
    static class MsgObservable extends Observable {
        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }
    }
}
