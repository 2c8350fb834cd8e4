package com.quavatro.cyvozo.business.user.edit.main.event;

/**
 * A tag removed from the user's tags: its text and where it was removed from (the chosen list or
 * the feature tags).
 */
public class DeleteTagEvent {
    public final String tag;
    public final String from;

    public DeleteTagEvent(String tag, String from) {
        this.tag = tag;
        this.from = from;
    }
}
