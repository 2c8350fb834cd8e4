/*
 * Callback that reports a voice event with its source view and type.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.record;

import android.view.View;

interface IssueVoiceCallback {
    void onVoiceEvent(View view, IssueVoiceRecordView.VoiceType voiceType);
}
