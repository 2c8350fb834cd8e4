package com.quavatro.cyvozo.business.kingcard;

/** Told when the carrier's free-data card state of the device changes. */
public interface KingCardListener {
    void onKingCardChanged();
}
