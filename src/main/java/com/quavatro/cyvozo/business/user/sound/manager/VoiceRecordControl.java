/*
 * Recording lifecycle contract: start, pause, continue, cancel, and end, where end returns the
 * recorded file path.
 */
package com.quavatro.cyvozo.business.user.sound.manager;

public interface VoiceRecordControl {

    public void startRecord();

    public void pauseRecord();

    public void continueRecord();

    public void cancelRecord();

    public String endRecord();

}
