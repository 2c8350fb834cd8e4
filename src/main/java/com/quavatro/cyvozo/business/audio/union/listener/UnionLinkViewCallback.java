/*
 * Contract a link-slot view implements so callers can update mute state, link value and speaking
 * status and read back the bound MicSlotEntity; only these four are required. Every other hook,
 * including bindLinkInfo, horn and hat display, GVG user clicks and the link, seat and mic
 * lifecycle events, defaults to doing nothing, so implementers override just what they show.
 */
package com.quavatro.cyvozo.business.audio.union.listener;

import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameLinkDataModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameUserModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;

public interface UnionLinkViewCallback {

    default void clearLink() {
    }

    default void showHorn(int type, String url) {
    }

    default void bindLinkInfo(MicSlotEntity linkInfo) {
    }

    default void onGvgUserClick(MicSlotEntity linkInfo, ClubGvgGameUserModel gvgGameUserModel) {
    }

    default void showHatImage(String url, int position) {
    }

    default void setHeadShown(boolean shown) {
    }

    void setMuteState(int isMute);

    default void clearHorn() {
    }

    MicSlotEntity getLinkInfo();

    default void onLinkStart() {
    }

    default void onLinkEnd() {
    }

    default void onSeatChanged() {
    }

    default void onMicStateChanged() {
    }

    default void setClubGvgGameLinkDataModel(ClubGvgGameLinkDataModel clubGvgGameLinkDataModel) {
    }

    void setLinkValueText(int linkValue);

    void setStatus(boolean status);
}
