/*
 * Callback contract for link-user events: slot and seat selection, seat actions that default to
 * nothing, position changes, a link status query and disconnect.
 */
package com.quavatro.cyvozo.business.audio.union.listener;

import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;

public interface UnionLinkUserCallback {

    void onLinkSelected(MicSlotEntity linkInfo);

    void onSeatSelected(MicSlotEntity linkInfo, int seat);

    default void onSeatAction(MicSlotEntity linkInfo, int seat,int action){};

    void onPositionChanged(int position);

    boolean isLinked();


    void onDisconnect();

}
