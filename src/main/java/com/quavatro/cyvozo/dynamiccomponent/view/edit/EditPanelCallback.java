/*
 * Operations the host provides to an edit panel: the video editor and parent view, handlers for
 * music, voice-record, cover and voice taps, music and original-voice volume, a dub-clearing
 * confirmation and a play-type switch.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.view.View;

import com.quavatro.meelivevideo.meishe.FastVideoEditor;

public interface EditPanelCallback {
    FastVideoEditor getFastVideoEditor();

    View getParentView();

    void onClickToIssumeActivity();

    void onClickToMusicActivity();

    void onClickToVoiceRecord();

    void onCoverClick();

    void onVoiceClick();

    void setIsAdjustVolume(boolean isAdjust);

    void setMusicVolume(float volume);

    void setOriginVoiceVolume(float volume);

    void showCleanVoiceDubConfirm(boolean isFromView);

    void switchPlayType(int playType);
}
