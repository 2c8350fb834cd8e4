/*
 * Contract for a component that listens to link-user events, takes a club presenter, reports
 * whether video is ready, and can be shown or hidden.
 */
package com.quavatro.cyvozo.business.video.multi;

import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;

public interface MultiAudioLinkContract extends AudioRoomLinkUserListener {

    void setClubPresenter(AudioClubPresenter audioClubPresenter);

    boolean isVideoReady();

    void show();

    void hide();
}
