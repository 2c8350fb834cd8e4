package com.quavatro.cyvozo.mechanism.model;

/**
 * A notice for the room screens (posted on the event bus): changeView names the module that
 * answers it ("manager" shows it 5 seconds late), hostHeadVisible is the dialog's title and
 * titleText its message.
 */
public class VoiceSubscription {
    public String changeView;
    public String hostHeadVisible;
    public String titleText;

    public VoiceSubscription(String changeView, String hostHeadVisible, String titleText) {
        this.changeView = changeView;
        this.hostHeadVisible = hostHeadVisible;
        this.titleText = titleText;
    }
}
