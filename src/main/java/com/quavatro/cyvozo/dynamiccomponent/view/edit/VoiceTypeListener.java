/*
 * Reports which voice type was tapped, together with the tapped view.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.view.View;

public interface VoiceTypeListener {
    void onVoiceTypeSelected(View view, VideoVoiceRecordView.VoiceType voiceType);
}
