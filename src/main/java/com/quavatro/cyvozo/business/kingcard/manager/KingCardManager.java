package com.quavatro.cyvozo.business.kingcard.manager;

import com.quavatro.cyvozo.business.kingcard.KingCardListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The carrier's free-data card state of the device: whether the SIM is such a card and whether its
 * free data is on. The carrier's SDK that reports it is not part of the app, so the state stays
 * "not a card user" until it is set; listeners are told of each change.
 */
public class KingCardManager {

    private static final KingCardManager INSTANCE = new KingCardManager();

    private final CopyOnWriteArrayList<KingCardListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean kingCardUser;
    private volatile boolean freeFlowEnabled;

    public static KingCardManager getInstance() {
        return INSTANCE;
    }

    public void addListener(KingCardListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(KingCardListener listener) {
        listeners.remove(listener);
    }

    public boolean isKingCardUser() {
        return kingCardUser;
    }

    public boolean isFreeFlowEnabled() {
        return freeFlowEnabled;
    }

    /** Takes the state the carrier reports and tells the listeners when it changed. */
    public void setState(boolean kingCardUser, boolean freeFlowEnabled) {
        boolean changed = this.kingCardUser != kingCardUser || this.freeFlowEnabled != freeFlowEnabled;
        this.kingCardUser = kingCardUser;
        this.freeFlowEnabled = freeFlowEnabled;
        if (changed) {
            for (KingCardListener listener : listeners) {
                listener.onKingCardChanged();
            }
        }
    }
}
