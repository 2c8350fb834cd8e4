package com.quavatro.cyvozo.mechanism.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * Deprecated bus that first posts each message to the main thread, then calls sticky listeners
 * there and queues non-sticky ones for one background thread.
 */
@Deprecated
public class MessageDispatcher {
    /**
     * The constant instance of class.
     */
    private static MessageDispatcher instance;

    /**
     * The Main msg handler executed in UI thread as  a default handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so sticky listeners are always called on the UI thread.
            getInstance().deliver(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * The Listeners.
     */
    private final Map<Integer, ArrayList<ListenerEntry>> listenersByWhat
            = new Hashtable<Integer, ArrayList<ListenerEntry>>();

    /**
     * The Dispatch queue.
     */
    private final LinkedList<ListenerEntry> queue = new LinkedList<ListenerEntry>();

    /**
     * The Object used to notify dispatch thread.
     */
    private final Object lock = new Object();

    /**
     * The thread used to dispatch messages in background.
     */
    private final Thread dispatchThread = new Thread("DistributeThread") {
        // Single consumer: non-sticky listeners run one after another in queue order on this
        // thread.
        @Override
        public void run() {
            ThreadPools.prepareCurrentThread();

            try {
                while (true) {
                    // The emptiness check runs outside the queue lock, so the removal happens
                    // under it.
                    if (!queue.isEmpty()) {
                        ListenerEntry entry = null;

                        synchronized (queue) {
                            entry = queue.getFirst();
                            queue.removeFirst();
                        }

                        try {
                            entry.getListener().handleMessage(entry.getWhat(), entry.getArg1(), entry.getArg2(), entry.getPayload());
                        }
                        catch (Throwable ignore) {
                            ignore.printStackTrace();
                        }
                        // Clears the payload so the queued entry no longer holds a reference to
                        // it.
                        entry.setPayload(null);
                    } else {
                        // The emptiness is checked again under the lock, so a notify sent
                        // before the wait is not missed.
                        synchronized (lock) {
                            if (queue.isEmpty()) {
                                lock.wait();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private MessageDispatcher() {
        // Priority 3 is below the default 5, so background dispatch yields to normal threads.
        dispatchThread.setPriority(3);

        synchronized (dispatchThread) {
            if (!dispatchThread.isAlive()) {
                dispatchThread.start();
            }
        }
    }

    /**
     * Synchronized so that only one dispatcher and one dispatch thread are ever created.
     */
    public static synchronized MessageDispatcher getInstance(){
        if(instance == null){
            instance = new MessageDispatcher();
        }

        return instance;
    }

    /**
     * Post.
     *
     * @param what the msg what id
     * @param arg1 the int param #1
     * @param arg2 the int param #2
     * @param payload the msg obj
     */
    public void post(int what, int arg1, int arg2, Object payload) {
        // A plain Message is used, so any payload object is passed through unchanged.
        Message msg = new Message();

        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = payload;

        mainHandler.sendMessage(msg);
    }

    /**
     * Deliver.
     *
     * @param what the msg what id
     * @param arg1 the int param #1
     * @param arg2 the int param #2
     * @param payload the msg obj
     */
    private void deliver(int what, int arg1, int arg2, Object payload) {
        if (listenersByWhat == null) {
            return;
        }

        // locate listeners
        ArrayList<ListenerEntry> listeners = listenersByWhat.get(what);

        if (listeners == null) {
            return;
        }

        // delivers to listeners
        int count = listeners.size();                            // number of listeners

        // Copies the matching entries first, so listeners that register or unregister during
        // delivery do not disturb this loop.
        ArrayList<ListenerEntry> receiver = new ArrayList<ListenerEntry>();        // listeners to call with current msg

        //@formatter:off
        for (int i = 0; i < count; ++i) {
            ListenerEntry entry = listeners.get(i);

            if (entry.getWhat() == what) {
                receiver.add(entry);
            }
        }

        //@formatter:on
        for (ListenerEntry entry : receiver) {
            if (entry.getWhat() == what) {
                if (entry.isSticky()) { // call immediately with same thread
                    try {
                        entry.getListener().handleMessage(what, arg1, arg2, payload);
                    }
                    catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }
                }
                else { // delivers messages in dispatch thread (asynchronous)
                    // Non-sticky delivery copies the entry, so each queued message carries its own
                    // args and payload.
                    ListenerEntry nentry =
                            new ListenerEntry(entry.getWhat(), entry.getListener(), entry.isSticky());

                    nentry.arg1 = arg1;
                    nentry.arg2 = arg2;
                    nentry.setPayload(payload);

                    synchronized (queue) {
                        queue.add(nentry);
                    }

                    try {
                        synchronized (lock) {
                            lock.notify();          // trigger dispatch thread
                        }
                    }
                    catch (Exception ignore) {
                        // ignored
                    }
                }
            }
        }
    }

    /**
     * Register.
     *
     * @param what the what
     * @param listener the listener
     * @param sticky the sticky
     * @return boolean
     */
    public boolean register(int what, MessageListener listener, boolean sticky) {
        ListenerEntry entry = new ListenerEntry(what, listener, sticky);
        ArrayList<ListenerEntry> listeners = listenersByWhat.get(what);

        if (listeners != null) {
            int count = listeners.size();

            for (int i = 0; i < count; ++i) {
                if (entry.matches(listeners.get(i))) {
                    return false;
                }
            }

            listeners.add(entry);
        }
        else {
            listeners = new ArrayList<ListenerEntry>();

            listeners.add(entry);
            listenersByWhat.put(what, listeners);
        }

        return true;
    }

    /**
     * Register that always with sticky mode.
     *
     * @param what the what
     * @param listener the listener
     * @return boolean
     */
    public boolean register(int what, MessageListener listener) {
        return register(what, listener, true);
    }

    /**
     * Unregister.
     *
     * @param what the what
     * @param listener the listener
     */
    public void unregister(int what, MessageListener listener) {
        ArrayList<ListenerEntry> listeners = listenersByWhat.get(what);

        if (listeners != null) {
            int count = listeners.size();

            for (int i = 0; i < count; i++) {
                ListenerEntry entry = listeners.get(i);

                if (entry.getWhat() == what && entry.getListener() == listener) {
                    listeners.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * The type Listener entry.
     */
    private class ListenerEntry {
        private int what = 0;
        private int arg1 = 0;
        private int arg2 = 0;
        private MessageListener listener = null;
        private boolean sticky = false;
        private Object payload = null;

        /**
         * Instantiates a new Listener entry.
         *
         * @param what the what
         * @param listener the listener
         * @param sticky the sticky
         */
        public ListenerEntry(int what, MessageListener listener, boolean sticky) {
            this.what = what;
            this.listener = listener;
            this.sticky = sticky;
        }

        /**
         * Gets what.
         *
         * @return the what
         */
        public int getWhat() {
            return what;
        }

        /**
         * Gets arg 1.
         *
         * @return the arg 1
         */
        public int getArg1() {
            return arg1;
        }

        /**
         * Gets arg 2.
         *
         * @return the arg 2
         */
        public int getArg2() {
            return arg2;
        }

        /**
         * Gets listener.
         *
         * @return the listener
         */
        public MessageListener getListener() {
            return listener;
        }

        /**
         * Is sticky boolean.
         *
         * @return the boolean
         */
        public boolean isSticky() {
            return sticky;
        }

        /**
         * Sets payload.
         *
         * @param payload the payload
         */
        private void setPayload(Object payload) {
            this.payload = payload;
        }

        /**
         * Gets payload.
         *
         * @return the payload
         */
        private Object getPayload() {
            return payload;
        }

        /**
         * Determine if a entry matches with this.
         *
         * @param entry the entry
         * @return the boolean
         */
        public boolean matches(ListenerEntry entry) {
            return entry.getWhat() == what && entry.getListener() == listener;
        }
    }
}
